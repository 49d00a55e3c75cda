/*
 * Stand-in for AMap's MapView (com.amap.api.maps). The served 3dmap SDK (6.9.4) calls AMap's own
 * hosts (its network location starts with the map's location layer), which no run here may do, and
 * under Robolectric its own marker code fails. The map's view: an empty FrameLayout that holds one
 * AMap, to be handed the activity's lifecycle calls; getMap works after onCreate and before
 * onDestroy.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap map;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new AMap(this);
        }
    }

    /**
     * Throws IllegalStateException before onCreate and after onDestroy.
     */
    public AMap getMap() {
        if (map == null) {
            throw new IllegalStateException("MapView.onCreate was not called, or the view is destroyed");
        }
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean isResumed() {
        return resumed;
    }
}
