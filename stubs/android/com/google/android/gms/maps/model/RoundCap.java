/*
 * Stand-in for Google Maps' RoundCap (com.google.android.gms.maps.model). play-services-maps 17,
 * the version served here, is androidx-based and does not fit this support-library app. A round
 * line end.
 */
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
