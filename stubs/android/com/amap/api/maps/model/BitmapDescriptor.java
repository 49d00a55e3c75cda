/*
 * Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model). The served 3dmap SDK (6.9.4)
 * calls AMap's own hosts (its network location starts with the map's location layer), which no run
 * here may do, and under Robolectric its own marker code fails. Names an icon image by its drawable
 * resource; recycle() frees it, after which it must not be drawn again.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{resource " + resourceId + (recycled ? ", recycled}" : "}");
    }
}
