/*
 * Stand-in for AMap's CameraUpdate (com.amap.api.maps). The served 3dmap SDK (6.9.4) calls AMap's
 * own hosts (its network location starts with the map's location layer), which no run here may do,
 * and under Robolectric its own marker code fails. A camera move: to a point at a zoom level, or to
 * fit bounds in the map view.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    /**
     * At zoom 0 the whole world is this many dp wide.
     */
    private static final double WORLD_DP = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update on a map view of the given size in px, with the zoom kept
     * within the map's limits. Fitting bounds on a view that has no size yet keeps the current
     * zoom.
     */
    CameraPosition applyTo(CameraPosition current, int widthPx, int heightPx, float density, float minZoom, float maxZoom) {
        if (bounds == null) {
            return new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        }
        float fitZoom = current.zoom;
        if (widthPx > 0 && heightPx > 0) {
            double lngShare = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latShare = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double widthWorlds = Math.max(1, widthPx - 2 * padding) / density / WORLD_DP;
            double heightWorlds = Math.max(1, heightPx - 2 * padding) / density / WORLD_DP;
            double zoomX = lngShare > 0 ? log2(widthWorlds / lngShare) : maxZoom;
            double zoomY = latShare > 0 ? log2(heightWorlds / latShare) : maxZoom;
            fitZoom = (float) Math.min(zoomX, zoomY);
        }
        return new CameraPosition(bounds.getCenter(), Math.max(minZoom, Math.min(maxZoom, fitZoom)));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
