/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model). play-services-maps
 * 17, the version served here, is androidx-based and does not fit this support-library app. Where
 * the camera looks: target and zoom level.
 */
package com.google.android.gms.maps.model;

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
