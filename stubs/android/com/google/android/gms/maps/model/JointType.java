/*
 * Stand-in for Google Maps' JointType (com.google.android.gms.maps.model). play-services-maps 17,
 * the version served here, is androidx-based and does not fit this support-library app. How
 * polyline segments are joined.
 */
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int ROUND = 2;

    private JointType() {
    }
}
