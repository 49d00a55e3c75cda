package com.ixrelio.data.remote;

import android.content.Context;

import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.model.LocationType;

/**
 * A position sent to or received from the server. Positions taken in China are GCJ02, elsewhere
 * WGS84.
 */
public class UsageLocation {
    public Double latitude;
    public Double longitude;
    public Float accuracy;
    public LocationType locationType;

    public UsageLocation(Context context, Double latitude, Double longitude, Float accuracy) {
        this(context, latitude, longitude);
        this.accuracy = accuracy;
    }

    public UsageLocation(Context context, Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationType = new AppPreferences(context).isInChina() ? LocationType.GCJ02 : LocationType.WGS84;
    }
}
