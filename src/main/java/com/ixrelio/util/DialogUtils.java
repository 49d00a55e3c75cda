/*
 * Most public methods are thin entry points that end in one of three builders: showYesDialog for
 * one button, createYesOrNoDialog for two buttons and showImageDialog for the image dialogs. The
 * no-connection, input, fingerprint, anti-loss and alert-mode dialogs are built inline with
 * AlertDialog.Builder. Several methods are plain aliases that forward their arguments unchanged.
 * The list dialogs keep a list of values and a list of labels in the same order, so the tapped
 * index picks the value. setTitle is shared by both layout builders.
 */
package com.ixrelio.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelio.R;
import com.ixrelio.databinding.DialogYesBinding;
import com.ixrelio.databinding.DialogYesOrNoBinding;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.view.utils.AlertModeStrings;
import com.ixrelio.view.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Builds the app's dialogs. Message and confirm dialogs use the dialog_yes and dialog_yes_or_no
 * layouts. Their callback gets true for the confirm button and false for the cancel button, the
 * close icon or Back; the close icon is only shown when the dialog is cancelable.
 */
public final class DialogUtils {

    /**
     * Receives the text typed into showInputDialog when its confirm button is tapped.
     */
    public interface DialogInputCallback {
        void onInput(String text);
    }

    private DialogUtils() {
    }

    /**
     * Returns the dialog, already shown, so the caller can dismiss it later; there is no title.
     */
    public static AlertDialog showMessageDialog(Context context, String message, String buttonText, boolean cancelable, Action1<Boolean> callback) {
        return showYesDialog(context, null, message, buttonText, cancelable, callback);
    }

    /**
     * Same dialog as showMessageDialog, but the caller gets no handle to it.
     */
    public static void showDialog(Context context, String message, String buttonText, boolean cancelable, Action1<Boolean> callback) {
        showYesDialog(context, null, message, buttonText, cancelable, callback);
    }

    /**
     * A null title hides the title view, as in the untitled variants.
     */
    public static void showTitledDialog(Context context, String title, String message, String buttonText, boolean cancelable, Action1<Boolean> callback) {
        showYesDialog(context, title, message, buttonText, cancelable, callback);
    }

    /**
     * One button only: false means the dialog was closed without confirming.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, String confirmText, boolean cancelable, Action1<Boolean> callback) {
        return showYesDialog(context, null, message, confirmText, cancelable, callback);
    }

    /**
     * Two buttons: the cancel button reports false itself, and the close icon or Back report false
     * through the cancel listener.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, String confirmText, String cancelText, boolean cancelable, Action1<Boolean> callback) {
        DialogYesOrNoBinding binding = DialogYesOrNoBinding.inflate(LayoutInflater.from(context));
        AlertDialog dialog = createYesOrNoDialog(context, binding, null, message, confirmText, cancelText, cancelable, callback);
        // createYesOrNoDialog returns the dialog unshown, so it is shown here.
        dialog.show();
        return dialog;
    }

    /**
     * confirmColor is the text colour of the confirm button, e.g. Color.RED for a delete.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, String confirmText, String cancelText, boolean cancelable, int confirmColor, Action1<Boolean> callback) {
        DialogYesOrNoBinding binding = DialogYesOrNoBinding.inflate(LayoutInflater.from(context));
        // Set before createYesOrNoDialog, which only sets the button texts, so the colour
        // survives.
        binding.confirm.setTextColor(confirmColor);
        AlertDialog dialog = createYesOrNoDialog(context, binding, null, message, confirmText, cancelText, cancelable, callback);
        dialog.show();
        return dialog;
    }

    /**
     * Alias of the coloured showConfirmDialog that drops the returned dialog.
     */
    public static void showColorConfirmDialog(Context context, String message, String confirmText, String cancelText, boolean cancelable, int confirmColor, Action1<Boolean> callback) {
        showConfirmDialog(context, message, confirmText, cancelText, cancelable, confirmColor, callback);
    }

    /**
     * Alias of the two-button showConfirmDialog without a return value.
     */
    public static void showChoiceDialog(Context context, String message, String confirmText, String cancelText, boolean cancelable, Action1<Boolean> callback) {
        showConfirmDialog(context, message, confirmText, cancelText, cancelable, callback);
    }

    /**
     * Alias of the two-button showConfirmDialog.
     */
    public static AlertDialog showConfirmCancelDialog(Context context, String message, String confirmText, String cancelText, boolean cancelable, Action1<Boolean> callback) {
        return showConfirmDialog(context, message, confirmText, cancelText, cancelable, callback);
    }

    /**
     * Takes the cancel text before the confirm text. Links in the message (Html.fromHtml) open
     * when tapped.
     */
    public static void showDialog(Context context, String title, CharSequence message, String cancelText, String confirmText, boolean cancelable, Action1<Boolean> callback) {
        // The cancel text comes before the confirm text here, and createYesOrNoDialog gets them
        // swapped back into confirm, cancel order.
        DialogYesOrNoBinding binding = DialogYesOrNoBinding.inflate(LayoutInflater.from(context));
        // Without a link movement method, URL spans in the message draw as links but ignore taps;
        // setText in createYesOrNoDialog keeps the spans because message is a CharSequence.
        binding.content.setMovementMethod(LinkMovementMethod.getInstance());
        createYesOrNoDialog(context, binding, title, message, confirmText, cancelText, cancelable, callback).show();
    }

    /**
     * Tells that the device is not connected. The dialog is returned unshown; onDismiss runs each
     * time it closes, whether the user or the caller dismisses it.
     */
    public static AlertDialog createNoConnectionDialog(Context context, Action0 onDismiss) {
        DialogYesBinding binding = DialogYesBinding.inflate(LayoutInflater.from(context));
        // No title, only the fixed not-connected text and an OK button.
        binding.title.setVisibility(View.GONE);
        binding.content.setText(R.string.reminding_lost_body);
        binding.confirm.setText(R.string.normal_ok);
        // There is no setCancelable, so Back still closes it; every way of closing goes through
        // dismiss and so runs onDismiss once.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setOnDismissListener(d -> onDismiss.call())
                .create();
        // Close and OK only dismiss; whatever follows is left to onDismiss.
        binding.close.setOnClickListener(v -> dialog.dismiss());
        binding.confirm.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Alias of createNoConnectionDialog.
     */
    public static AlertDialog createDisconnectedDialog(Context context, Action0 onDismiss) {
        return createNoConnectionDialog(context, onDismiss);
    }

    /**
     * Shows the alarm image while the tag rings; onClose runs when the dialog closes.
     */
    public static void showAlarmDialog(Context context, String imageUrl, Action0 onClose) {
        // No title: showImageDialog hands null to the builder's setTitle.
        showImageDialog(context, null, imageUrl, onClose);
    }

    public static void showFindItDialog(Context context, String imageUrl, Action0 onClose) {
        // Same image dialog, titled with the find-it function name.
        showImageDialog(context, context.getString(R.string.device_function_find_it), imageUrl, onClose);
    }

    /**
     * Offers renewing the data plan that runs out in the given number of days.
     */
    public static void showExpiryReminderDialog(Context context, int days, Action1<Boolean> callback) {
        // Cancelable, so the close icon shows and Back reports false like the cancel button.
        showConfirmDialog(context,
                context.getString(R.string.dialog_expiry_reminder, days),
                context.getString(R.string.normal_ok),
                context.getString(R.string.normal_cancel),
                true,
                callback);
    }

    /**
     * Alias of showExpiryReminderDialog.
     */
    public static void showPayReminderDialog(Context context, int days, Action1<Boolean> callback) {
        showExpiryReminderDialog(context, days, callback);
    }

    /**
     * Alias of showExpiryReminderDialog.
     */
    public static void showRenewalReminderDialog(Context context, int days, Action1<Boolean> callback) {
        showExpiryReminderDialog(context, days, callback);
    }

    /**
     * The callback only runs on the confirm button, with the text as typed.
     */
    public static void showInputDialog(Context context, String title, String cancelText, String confirmText, String hint, DialogInputCallback callback) {
        // The text reaches the callback as typed, untrimmed and possibly empty.
        EditText input = new EditText(context);
        input.setHint(hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, (d, which) -> callback.onInput(input.getText().toString()))
                .show();
    }

    /**
     * Waits for a fingerprint the system accepts; only then the dialog closes and onSuccess runs.
     * Closing the dialog stops listening. System errors (e.g. too many attempts) are shown as the
     * message.
     */
    public static void showFingerprintDialog(Context context, Action0 onSuccess) {
        // One signal serves the dialog and the sensor: any dismissal of the dialog cancels it,
        // which ends listening for a fingerprint.
        CancellationSignal cancellation = new CancellationSignal();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.label_fingerprint)
                .setMessage(R.string.dialog_fingerprint_hint)
                .setNegativeButton(R.string.normal_cancel, null)
                .setOnDismissListener(d -> cancellation.cancel())
                .show();
        // Authenticates with no crypto object and flags 0; only success and error are handled, so
        // an unrecognised finger leaves the hint unchanged.
        FingerprintManagerCompat.from(context).authenticate(null, 0, cancellation, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // Dismissing first fires the dismiss listener, which cancels the signal of the
                // finished authentication, before onSuccess runs.
                dialog.dismiss();
                onSuccess.call();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // The dialog stays open with the system's error text until the user taps Cancel.
                dialog.setMessage(errString);
            }
        }, null);
    }

    /**
     * Lists off plus the distances the function type offers. Off reports (false, current
     * distance), so the stored distance is kept; a distance reports (true, distance).
     */
    public static void showAntilossDialog(Context context, DeviceEntity device, FunctionType functionType, Action2<Boolean, Device.Distance> callback) {
        // distances and labels stay index-aligned; index 0 is null for Off, which the click
        // handler treats on its own.
        List<Device.Distance> distances = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        distances.add(null);
        labels.add(context.getString(R.string.alarm_close));
        distances.add(Device.Distance.LONG);
        // LONG is always at index 1, but its label depends on the type.
        if (functionType == FunctionType.antilossLongPassive) {
            labels.add(context.getString(R.string.antiloss_active));
        } else if (functionType == FunctionType.antilossLong) {
            labels.add(context.getString(R.string.distance_long_on));
        } else {
            labels.add(context.getString(R.string.distance_long));
        }
        // For example antilossLongMiddleShort gives Off, Long, Middle, Short at 0 to 3, and
        // antilossLongPassive gives Off, Active (LONG), Passive.
        if (functionType == FunctionType.antilossLongMiddle || functionType == FunctionType.antilossLongMiddleShort) {
            distances.add(Device.Distance.MIDDLE);
            labels.add(context.getString(R.string.distance_middle));
        }
        if (functionType == FunctionType.antilossLongMiddleShort) {
            distances.add(Device.Distance.SHORT);
            labels.add(context.getString(R.string.distance_short));
        }
        if (functionType == FunctionType.antilossLongPassive) {
            distances.add(Device.Distance.PASSIVE);
            labels.add(context.getString(R.string.antiloss_passive));
        }
        // With anti-loss on, the stored distance is checked; a distance this type does not offer
        // gives indexOf -1 and nothing is checked. With it off, Off is checked.
        int checked = device.isAntilostEnabled() ? distances.indexOf(device.getDistance()) : 0;
        new AlertDialog.Builder(context)
                .setTitle(R.string.device_function_alarm)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, (d, which) -> {
                    d.dismiss();
                    // Row 0 is Off: it reports the stored distance instead of the null held at
                    // index 0.
                    if (which == 0) {
                        callback.call(false, device.getDistance());
                    } else {
                        callback.call(true, distances.get(which));
                    }
                })
                .show();
    }

    /**
     * Lists disabled plus the modes the function type offers; the title takes the device's theme
     * colour when it has one.
     */
    public static void showAlertModeDialog(Context context, Device.AlertMode current, FunctionType functionType, String themeColor, Action1<Device.AlertMode> callback) {
        // DISABLED is always first, matching the Off row of the anti-loss dialog.
        List<Device.AlertMode> modes = new ArrayList<>();
        modes.add(Device.AlertMode.DISABLED);
        // For example alertStaticTransit lists DISABLED, STATIC, TRANSIT; any type that is not an
        // alert type lists only DISABLED.
        if (functionType == FunctionType.alertStatic || functionType == FunctionType.alertStaticTransit) {
            modes.add(Device.AlertMode.STATIC);
        }
        if (functionType == FunctionType.alertTransit || functionType == FunctionType.alertStaticTransit) {
            modes.add(Device.AlertMode.TRANSIT);
        }
        String[] labels = new String[modes.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels follow modes in order, so the tapped index maps straight back to a mode.
            labels[i] = context.getString(AlertModeStrings.getStringRes(modes.get(i)));
        }
        SpannableString title = new SpannableString(context.getString(R.string.device_function_alert));
        if (!TextUtils.isEmpty(themeColor)) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // themeColor must be a colour string such as "#RRGGBB".
            title.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, modes.indexOf(current), (d, which) -> {
                    d.dismiss();
                    // Tapping the row that is already checked reports that mode again.
                    callback.call(modes.get(which));
                })
                .show();
    }

    /**
     * Shows the dialog before returning it, unlike createYesOrNoDialog.
     */
    private static AlertDialog showYesDialog(Context context, String title, String message, String buttonText, boolean cancelable, Action1<Boolean> callback) {
        DialogYesBinding binding = DialogYesBinding.inflate(LayoutInflater.from(context));
        setTitle(binding.title, title);
        binding.content.setText(message);
        binding.confirm.setText(buttonText);
        // Back and the close icon's cancel() both end in the cancel listener, which reports false.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(cancelable)
                .setOnCancelListener(d -> callback.call(false))
                .create();
        binding.close.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        // cancel rather than dismiss, so the cancel listener reports false.
        binding.close.setOnClickListener(v -> dialog.cancel());
        binding.confirm.setOnClickListener(v -> {
            // dismiss does not fire the cancel listener, so confirming reports only true.
            dialog.dismiss();
            callback.call(true);
        });
        dialog.show();
        return dialog;
    }

    /**
     * Returns the dialog unshown; callers style the binding beforehand and call show themselves.
     */
    private static AlertDialog createYesOrNoDialog(Context context, DialogYesOrNoBinding binding, String title, CharSequence message, String confirmText, String cancelText, boolean cancelable, Action1<Boolean> callback) {
        setTitle(binding.title, title);
        binding.content.setText(message);
        binding.confirm.setText(confirmText);
        binding.cancel.setText(cancelText);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(cancelable)
                .setOnCancelListener(d -> callback.call(false))
                .create();
        binding.close.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        // Same cancel path as showYesDialog: the close icon cancels, which reports false once.
        binding.close.setOnClickListener(v -> dialog.cancel());
        binding.cancel.setOnClickListener(v -> {
            // The cancel button dismisses and reports false itself, since dismiss skips the cancel
            // listener.
            dialog.dismiss();
            callback.call(false);
        });
        binding.confirm.setOnClickListener(v -> {
            dialog.dismiss();
            callback.call(true);
        });
        return dialog;
    }

    private static void setTitle(TextView titleView, String title) {
        // Only null hides the title; an empty string leaves the view shown with no text.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * onClose runs on every dismissal, whether by OK, Back or the caller closing the dialog.
     */
    private static void showImageDialog(Context context, String title, String imageUrl, Action0 onClose) {
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // At least 160 dp tall, for example 160 × 3.0 + 0.5 = 480.5, cut to 480 px at density 3.0.
        image.setMinimumHeight(DensityUtils.dp2px(context, 160));
        ImageUtils.loadIcon(image, imageUrl);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(image)
                .setPositiveButton(R.string.normal_ok, null)
                .setOnDismissListener(d -> onClose.call())
                .show();
    }
}
