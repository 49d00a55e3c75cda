/*
 * Stand-in for AMap's Circle (com.amap.api.maps.model). The served 3dmap SDK (6.9.4) calls AMap's
 * own hosts (its network location starts with the map's location layer), which no run here may do,
 * and under Robolectric its own marker code fails. A circle on an AMap, made by AMap.addCircle
 * (radius in metres).
 */
package com.amap.api.maps.model;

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
