/*
 * Wire form of one safety zone: SSID, MAC address, zone type and location. It is built either from
 * explicit values or by copying a SafetyZone model.
 */
package com.ixrelio.data.remote;

import android.content.Context;

import com.ixrelio.model.SafetyZone;

public class SafetyZonePayload {
    public String ssid;
    public String macAddress;
    public SafetyZone.SafetyZoneType zoneType;
    public UsageLocation location;

    public SafetyZonePayload(String ssid, String macAddress, SafetyZone.SafetyZoneType zoneType, UsageLocation location) {
        this.ssid = ssid;
        this.macAddress = macAddress;
        this.zoneType = zoneType;
        this.location = location;
    }

    /**
     * Builds the location from latitude and longitude only, passing no accuracy, unlike the
     * lost-report location.
     */
    public SafetyZonePayload(Context context, SafetyZone safetyZone) {
        this.ssid = safetyZone.getSsid();
        this.macAddress = safetyZone.getMacAddress();
        this.zoneType = safetyZone.getType();
        this.location = new UsageLocation(context, safetyZone.getLatitude(), safetyZone.getLongitude());
    }
}
