/*
 * Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps). The served 3dmap SDK (6.9.4) calls
 * AMap's own hosts (its network location starts with the map's location layer), which no run here
 * may do, and under Robolectric its own marker code fails. Makes CameraUpdates.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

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
