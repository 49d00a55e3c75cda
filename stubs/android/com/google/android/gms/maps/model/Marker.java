/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model). play-services-maps 17, the
 * version served here, is androidx-based and does not fit this support-library app. A marker on a
 * GoogleMap, made by GoogleMap.addMarker; the map shows at most one marker's info window at a time.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The map's record of which marker shows its info window.
     */
    public interface InfoWindowHolder {
        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final InfoWindowHolder map;
    private final BitmapDescriptor icon;
    private final float alpha;
    private LatLng position;
    private String title;
    private String snippet;

    public Marker(InfoWindowHolder map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.alpha = options.getAlpha();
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
        map.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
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
}
