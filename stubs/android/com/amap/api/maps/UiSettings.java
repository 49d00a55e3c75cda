/*
 * Stand-in for AMap's UiSettings (com.amap.api.maps). The served 3dmap SDK (6.9.4) calls AMap's own
 * hosts (its network location starts with the map's location layer), which no run here may do, and
 * under Robolectric its own marker code fails. Which map controls are on; the stand-in draws none,
 * it keeps the settings.
 */
package com.amap.api.maps;

public final class UiSettings {

    private boolean compassEnabled;
    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
