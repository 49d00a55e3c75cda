/*
 * Stand-in for AMap's CameraPosition (com.amap.api.maps.model). The served 3dmap SDK (6.9.4) calls
 * AMap's own hosts (its network location starts with the map's location layer), which no run here
 * may do, and under Robolectric its own marker code fails. Where the camera looks: target and zoom
 * level.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
