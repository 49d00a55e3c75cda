package com.ixrelio.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The four names come from different screens and show the text the same way.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showWarning(Context context, String text) {
        show(context, text);
    }
}
