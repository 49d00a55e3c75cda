package com.ixrelio.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixrelio.R;

/**
 * Fills the launcher overlay of the home screen: its platform line shows the app's version name.
 */
public final class LauncherHelper {

    private LauncherHelper() {
    }

    public static void init(Activity activity) {
        TextView platform = activity.findViewById(R.id.tv_platform);
        try {
            platform.setText(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
