/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model). The served 3dmap SDK (6.9.4) calls AMap's
 * own hosts (its network location starts with the map's location layer), which no run here may do,
 * and under Robolectric its own marker code fails. A marker on an AMap, made by AMap.addMarker; the
 * map shows at most one marker's info window at a time. A removed marker is no longer on the map.
 */
package com.amap.api.maps.model;

public final class Marker {

    /**
     * The map that holds the markers and knows which one shows its info window.
     */
    public interface Holder {

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);
    }

    private final Holder map;
    private final BitmapDescriptor icon;
    private final float alpha;
    private final float zIndex;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean removed;

    public Marker(Holder map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.alpha = options.getAlpha();
        this.zIndex = options.getZIndex();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        if (!removed) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.remove(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getZIndex() {
        return zIndex;
    }
}
