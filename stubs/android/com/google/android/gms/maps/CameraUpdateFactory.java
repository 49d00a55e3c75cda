/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps). play-services-maps
 * 17, the version served here, is androidx-based and does not fit this support-library app. Makes
 * CameraUpdates.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0);
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit in the map view less padding
     * px on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, 0f, bounds, padding);
    }
}
