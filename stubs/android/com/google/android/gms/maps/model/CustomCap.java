/*
 * Stand-in for Google Maps' CustomCap (com.google.android.gms.maps.model). play-services-maps 17,
 * the version served here, is androidx-based and does not fit this support-library app. A line end
 * drawn with an icon; refWidth is the line width in px at which the icon shows at its own size.
 */
package com.google.android.gms.maps.model;

public final class CustomCap extends Cap {

    public final BitmapDescriptor bitmapDescriptor;
    public final float refWidth;

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }
}
