package com.ixrelio.util;

import android.content.Context;

import rx.functions.Action1;

/**
 * The dialog calls of the AMap screens. They are the same dialogs as DialogUtils builds, so each
 * call is passed on to it.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void showDialog(Context context, String title, String message, String buttonText, boolean cancelable, Action1<Boolean> callback) {
        DialogUtils.showTitledDialog(context, title, message, buttonText, cancelable, callback);
    }

    public static void showMessageDialog(Context context, String message, String buttonText, boolean cancelable, Action1<Boolean> callback) {
        DialogUtils.showMessageDialog(context, message, buttonText, cancelable, callback);
    }
}
