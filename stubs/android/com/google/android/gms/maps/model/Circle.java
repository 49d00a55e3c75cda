/*
 * Stand-in for Google Maps' Circle (com.google.android.gms.maps.model). play-services-maps 17, the
 * version served here, is androidx-based and does not fit this support-library app. A circle on a
 * GoogleMap, made by GoogleMap.addCircle (radius in metres).
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
