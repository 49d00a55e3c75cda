/*
 * Stand-in for AMap's MyLocationStyle (com.amap.api.maps.model). The served 3dmap SDK (6.9.4) calls
 * AMap's own hosts (its network location starts with the map's location layer), which no run here
 * may do, and under Robolectric its own marker code fails. How the map shows the phone's own
 * location: the update interval, the follow mode and the fill of the accuracy circle.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    /**
     * The location dot follows the phone without moving the camera to it (the screens also pass
     * it as the plain value 6).
     */
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    private long interval = 1000L;
    private int myLocationType = LOCATION_TYPE_FOLLOW_NO_CENTER;
    private int radiusFillColor;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int myLocationType) {
        this.myLocationType = myLocationType;
        return this;
    }

    public MyLocationStyle radiusFillColor(int radiusFillColor) {
        this.radiusFillColor = radiusFillColor;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
