package com.ixrelio.view.utils;

import com.ixrelio.R;
import com.ixrelio.model.Device;

/**
 * String resources for alert modes and for the device card states of DeviceIconUtils.
 */
public final class AlertModeStrings {

    private AlertModeStrings() {
    }

    /**
     * A null mode reads as DISABLED, as in the alert mode dialog.
     */
    public static int getStringRes(Device.AlertMode alertMode) {
        if (alertMode == Device.AlertMode.STATIC) {
            return R.string.alert_mode_static;
        }
        if (alertMode == Device.AlertMode.TRANSIT) {
            return R.string.alert_mode_transit;
        }
        return R.string.alert_mode_disabled;
    }

    /**
     * The three alert states share the texts of getStringRes.
     */
    public static int getText(DeviceIconUtils.DeviceStatus status) {
        switch (status) {
            case CONNECTING:
                return R.string.device_status_connecting;
            case ALERT_DISABLED:
                return getStringRes(Device.AlertMode.DISABLED);
            case ALERT_STATIC:
                return getStringRes(Device.AlertMode.STATIC);
            case ALERT_TRANSIT:
                return getStringRes(Device.AlertMode.TRANSIT);
            case DISCONNECTED:
            default:
                return R.string.device_status_disconnected;
        }
    }
}
