package com.ixrelio.view.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps. All three checks share one clock, so a tap accepted by any of them blocks
 * the others for the same interval.
 */
public final class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Starts one interval in the past, so the very first tap is always accepted.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    private ClickUtils() {
    }

    /**
     * True when at least 500 ms have passed since the last accepted tap; the tap then becomes the
     * last accepted one.
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isClickable() {
        return isClickAllowed();
    }

    public static boolean isValidClick() {
        return isClickAllowed();
    }
}
