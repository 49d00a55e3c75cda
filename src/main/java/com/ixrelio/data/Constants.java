package com.ixrelio.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixrelio.data.device.AppPreferences;

/**
 * App-wide constants and the foreground flag.
 */
public final class Constants {

    /**
     * Stroke of the circles drawn round a place on the Google map.
     */
    public static final int COLOR_GREY = 0xFF9E9E9E;
    /**
     * Fill of those circles.
     */
    public static final int COLOR_TRANSLUCENT_BLUE = 0x331296DB;

    /**
     * True while a screen of the app is in the foreground.
     */
    public static boolean isInForeground;

    private Constants() {
    }

    /**
     * True when a server session is stored, i.e. the user has signed in.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(new AppPreferences(context).getAccessToken());
    }
}
