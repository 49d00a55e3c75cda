/*
 * Stand-in for the AppLogger logging helper (app.logging), which no registry here serves. Writes
 * debug and error lines to android.util.Log under the tag "AppLogger".
 */
package app.logging;

import android.util.Log;

public final class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
