/*
 * Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model). The served 3dmap SDK
 * (6.9.4) calls AMap's own hosts (its network location starts with the map's location layer), which
 * no run here may do, and under Robolectric its own marker code fails. Makes BitmapDescriptors.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
