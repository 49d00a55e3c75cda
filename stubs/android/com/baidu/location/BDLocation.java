/*
 * Stand-in for Baidu location's BDLocation (com.baidu.location), which no registry here serves. One
 * location fix as LocationClient reports it: latitude and longitude in degrees, as the platform
 * LocationManager gave them (no datum shift), and a type telling how it was found.
 */
package com.baidu.location;

public class BDLocation {

    /**
     * Found by satellite (the platform's GPS provider).
     */
    public static final int TypeGpsLocation = 61;
    /**
     * No fix could be had: the platform knows no last location.
     */
    public static final int TypeCriteriaException = 62;
    /**
     * Found through the network (any other platform provider).
     */
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private int locType = TypeCriteriaException;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
