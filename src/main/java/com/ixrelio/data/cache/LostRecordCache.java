package com.ixrelio.data.cache;

import com.ixrelio.data.device.DevicePreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The last lost time of each device, as the AMap screens read it.
 */
@Singleton
public class LostRecordCache {

    private final DevicePreferences devicePreferences;

    @Inject
    public LostRecordCache(DevicePreferences devicePreferences) {
        this.devicePreferences = devicePreferences;
    }

    /**
     * The last lost time in milliseconds, or -1 when none is stored.
     */
    public long getLostTime(String macAddress) {
        return devicePreferences.getLastLostTime(macAddress);
    }
}
