package com.ixrelio.util;

import android.text.TextUtils;

import com.ixrelio.model.Device;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;

/**
 * BLE device helpers.
 */
public final class BleDeviceUtils {

    private BleDeviceUtils() {
    }

    /**
     * The advertised name of the device, trimmed, or its MAC address when it advertises none.
     */
    public static String getBleDeviceLabel(RxBleDevice bleDevice) {
        String name = bleDevice.getName();
        return TextUtils.isEmpty(name) ? bleDevice.getMacAddress() : name.trim();
    }

    /**
     * True when the scanned device advertises the name of one of the app's tag brands.
     */
    public static boolean isRGuardianDevice(RxBleScanResult scanResult) {
        return Device.Brand.nameOf(scanResult.getBleDevice().getName()) != null;
    }
}
