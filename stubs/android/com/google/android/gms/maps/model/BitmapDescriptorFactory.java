/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model). play-
 * services-maps 17, the version served here, is androidx-based and does not fit this support-
 * library app. Makes BitmapDescriptors.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }
}
