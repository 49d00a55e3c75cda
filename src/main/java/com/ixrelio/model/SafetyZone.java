package com.ixrelio.model;

import io.requery.Persistable;

/**
 * A place where the anti-loss alarm stays quiet: a Wi-Fi network (ssid and MAC address) or a
 * position. SafetyZoneEntity is its generated requery entity (table SafetyZone).
 */
public interface SafetyZone extends Persistable {

    int getId();

    /**
     * MAC address of the Wi-Fi network.
     */
    String getMacAddress();

    String getSsid();

    SafetyZoneType getType();

    Double getLatitude();

    Double getLongitude();

    /**
     * How often the zone was entered; the zones entered most come first.
     */
    int getCount();

    enum SafetyZoneType {
        wifi, location
    }
}
