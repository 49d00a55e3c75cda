package com.ixrelio.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaves the app for the home screen without finishing the calling activity.
 */
public final class LauncherUtils {

    private LauncherUtils() {
    }

    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
