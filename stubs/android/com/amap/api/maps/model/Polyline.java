/*
 * Stand-in for AMap's Polyline (com.amap.api.maps.model). The served 3dmap SDK (6.9.4) calls AMap's
 * own hosts (its network location starts with the map's location layer), which no run here may do,
 * and under Robolectric its own marker code fails. A line on an AMap, made by AMap.addPolyline.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final BitmapDescriptor customTexture;

    public Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
        this.customTexture = options.isUseTexture() ? options.getCustomTexture() : null;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    /**
     * The texture drawn along the line, or null when it is drawn in its colour.
     */
    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }
}
