package com.ixrelio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Modal progress dialog with a message. Some activities create it in a field initializer, before
 * the activity has a window or a theme, so the platform dialog is only built on the first show.
 * Showing again while it is visible just replaces the message and the cancelable flag.
 */
public class LoadingDialog {

    private final Context context;
    private ProgressDialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * Not cancelable by Back or an outside tap.
     */
    public void show(String message) {
        show(message, false);
    }

    public void show(String message, boolean cancelable) {
        ProgressDialog progress = getDialog();
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.show();
    }

    /**
     * Makes the dialog cancelable, with this listener, and shows it with its current message.
     */
    public void show(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
        ProgressDialog progress = getDialog();
        progress.setCancelable(true);
        progress.show();
    }

    public void showLoading(String message) {
        show(message);
    }

    public void showLoading(String message, boolean cancelable) {
        show(message, cancelable);
    }

    public void showMessage(String message) {
        show(message);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissLoading() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    private ProgressDialog getDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }
}
