package com.ixrelio.util;

import android.text.TextUtils;

import com.polidea.rxandroidble.RxBleDevice;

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
}
