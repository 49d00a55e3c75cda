package com.ixrelio.util;

import android.content.Context;
import android.location.LocationManager;
import android.text.format.DateFormat;

/**
 * Locale and location-setting checks of the AMap screens.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * True when the user's date format puts the month before the day.
     */
    public static boolean isMonthFirst(Context context) {
        for (char c : DateFormat.getDateFormatOrder(context)) {
            if (c == 'M' || c == 'd') {
                return c == 'M';
            }
        }
        return false;
    }

    /**
     * True when a location provider (satellite or network) is turned on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
