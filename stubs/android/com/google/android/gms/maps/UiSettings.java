/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps). play-services-maps 17, the
 * version served here, is androidx-based and does not fit this support-library app. Which map
 * controls are on; the stand-in draws none, it keeps the settings.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
