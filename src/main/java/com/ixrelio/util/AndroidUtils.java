package com.ixrelio.util;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.ixrelio.R;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.model.Device;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.Subscription;

/**
 * Small Android helpers.
 */
public final class AndroidUtils {

    /**
     * Hours a full battery lasts, used to tell the hours left.
     */
    private static final int FULL_BATTERY_HOURS = 72;

    private AndroidUtils() {
    }

    /**
     * The language of the default locale as a language tag, for example "en" or "zh-TW".
     */
    public static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time);
    }

    /**
     * The battery level from 0 to 100; an unknown level (-1) counts as 0.
     */
    public static int getBatteryPercent(Device device) {
        return Math.max(0, Math.min(100, device.getBatteryLevel()));
    }

    /**
     * For example "80%", or "--" while the level is unknown.
     */
    public static String getBatteryText(Device device) {
        return device.getBatteryLevel() < 0 ? "--" : getBatteryPercent(device) + "%";
    }

    /**
     * The battery text followed by about how many hours are left.
     */
    public static String getBatteryTextWithHours(Context context, Device device) {
        if (device.getBatteryLevel() < 0) {
            return getBatteryText(device);
        }
        return context.getString(R.string.battery_hours_left, getBatteryText(device),
                getBatteryPercent(device) * FULL_BATTERY_HOURS / 100);
    }

    /**
     * The name of the packing list that follows the list with this id.
     */
    public static String getTravelListName(Context context, int id) {
        return context.getString(R.string.travel_list_name, id + 1);
    }

    /**
     * True when the app talks to the server in China (see AppPreferences.isInChina).
     */
    public static boolean isChinaRegion(Context context) {
        return new AppPreferences(context).isInChina();
    }

    public static boolean isChineseLocale(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return isPackageInstalled(context, "com.google.android.gms");
    }

    /**
     * True when the lock screen needs a PIN, pattern or password.
     */
    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardSecure();
    }

    /**
     * True when the phone's mobile network is outside China.
     */
    public static boolean isOverseasNetwork(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager != null ? manager.getNetworkCountryIso() : null;
        return !TextUtils.isEmpty(country) && !"cn".equalsIgnoreCase(country);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static void tintDrawable(Drawable drawable, ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    /**
     * Unregisters the receiver; one that is not registered is ignored.
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    public static void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Wraps the text in a red font tag, for Html.fromHtml.
     */
    public static String wrapRedFont(String text) {
        return "<font color=\"#FF0000\">" + text + "</font>";
    }
}
