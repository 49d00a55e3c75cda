/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps). play-services-maps 17, the
 * version served here, is androidx-based and does not fit this support-library app. A camera move:
 * to a point at a zoom level, or to fit bounds in the map view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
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
     * The camera after this update on a map view of the given size in px. Fitting bounds on a view
     * that has no size yet keeps the current zoom.
     */
    CameraPosition applyTo(CameraPosition current, int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        float fitZoom = current.zoom;
        if (widthPx > 0 && heightPx > 0) {
            double lngShare = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latShare = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double widthWorlds = Math.max(1, widthPx - 2 * padding) / density / WORLD_DP;
            double heightWorlds = Math.max(1, heightPx - 2 * padding) / density / WORLD_DP;
            double zoomX = lngShare > 0 ? log2(widthWorlds / lngShare) : MAX_ZOOM;
            double zoomY = latShare > 0 ? log2(heightWorlds / latShare) : MAX_ZOOM;
            fitZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        }
        return new CameraPosition(bounds.getCenter(), fitZoom);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
