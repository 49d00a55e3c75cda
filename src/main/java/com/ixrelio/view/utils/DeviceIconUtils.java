package com.ixrelio.view.utils;

import com.ixrelio.model.Device;

/**
 * Works out the state shown on a device card of the device list.
 */
public final class DeviceIconUtils {

    /**
     * Card state: the connection first, and for a connected device its alert mode.
     */
    public enum DeviceStatus {
        DISCONNECTED,
        CONNECTING,
        ALERT_DISABLED,
        ALERT_STATIC,
        ALERT_TRANSIT
    }

    private DeviceIconUtils() {
    }

    /**
     * A null device (a card not bound yet) counts as disconnected. A connected device without an
     * alert mode counts as alert disabled.
     */
    public static DeviceStatus getAlertStatus(Device device) {
        if (device == null) {
            return DeviceStatus.DISCONNECTED;
        }
        Device.ConnectionState state = device.getConnectionState();
        if (state == Device.ConnectionState.CONNECTING || device.isReconnecting()) {
            return DeviceStatus.CONNECTING;
        }
        if (state != Device.ConnectionState.CONNECTED) {
            return DeviceStatus.DISCONNECTED;
        }
        Device.AlertMode alertMode = device.getAlertMode();
        if (alertMode == Device.AlertMode.STATIC) {
            return DeviceStatus.ALERT_STATIC;
        }
        if (alertMode == Device.AlertMode.TRANSIT) {
            return DeviceStatus.ALERT_TRANSIT;
        }
        return DeviceStatus.ALERT_DISABLED;
    }
}
