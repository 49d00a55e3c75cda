/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model). play-services-
 * maps 17, the version served here, is androidx-based and does not fit this support-library app.
 * Names an icon image: a drawable resource, or the default marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /**
     * 0 for the default marker.
     */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return resourceId == 0 ? "BitmapDescriptor{default marker}" : "BitmapDescriptor{resource " + resourceId + "}";
    }
}
