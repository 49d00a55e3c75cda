/*
 * Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps). play-services-maps 17,
 * the version served here, is androidx-based and does not fit this support-library app. Nothing
 * needs loading for the stand-in map, so initialize only has to be callable.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
