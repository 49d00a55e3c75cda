package com.ixrelio.data;

/**
 * Colours of the circles drawn round a place on the AMap screens.
 */
public final class ThemeColors {

    public static final int CIRCLE_STROKE_COLOR = 0xFF9E9E9E;
    public static final int CIRCLE_FILL_COLOR = 0x331296DB;

    private ThemeColors() {
    }
}
