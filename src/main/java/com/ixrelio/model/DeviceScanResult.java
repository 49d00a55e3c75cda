package com.ixrelio.model;

import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;

/**
 * A BLE scan result of a tag to add, with whether to connect to it automatically.
 */
public class DeviceScanResult {
    private final RxBleScanResult scanResult;
    private final boolean autoConnect;

    public DeviceScanResult(RxBleScanResult scanResult, boolean autoConnect) {
        this.scanResult = scanResult;
        this.autoConnect = autoConnect;
    }

    public RxBleDevice getBleDevice() {
        return scanResult.getBleDevice();
    }

    public int getRssi() {
        return scanResult.getRssi();
    }

    public byte[] getScanRecord() {
        return scanResult.getScanRecord();
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }
}
