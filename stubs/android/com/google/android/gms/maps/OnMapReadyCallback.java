/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps). play-services-maps
 * 17, the version served here, is androidx-based and does not fit this support-library app. Told
 * when SupportMapFragment's GoogleMap is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
