/*
 * Stand-in for Google Maps' Cap (com.google.android.gms.maps.model). play-services-maps 17, the
 * version served here, is androidx-based and does not fit this support-library app. The shape drawn
 * at a polyline's start or end.
 */
package com.google.android.gms.maps.model;

public class Cap {

    Cap() {
    }
}
