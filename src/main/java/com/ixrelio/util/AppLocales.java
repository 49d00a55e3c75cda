package com.ixrelio.util;

import android.content.Context;
import android.content.res.Configuration;

import com.ixrelio.data.device.AppPreferences;

import java.util.Locale;

/**
 * The languages the user can choose for the app.
 */
public final class AppLocales {

    private AppLocales() {
    }

    public enum AppLocale {
        SYSTEM(null), ENGLISH(Locale.ENGLISH), CHINESE_SIMPLIFIED(Locale.SIMPLIFIED_CHINESE),
        CHINESE_TRADITIONAL(Locale.TRADITIONAL_CHINESE);

        private final Locale locale;

        AppLocale(Locale locale) {
            this.locale = locale;
        }
    }

    /**
     * The context in the language chosen in AppPreferences; with none chosen (or SYSTEM), the
     * context as it is.
     */
    public static Context wrap(Context context) {
        String chosen = new AppPreferences(context).getRgLocale();
        Locale locale = null;
        for (AppLocale appLocale : AppLocale.values()) {
            if (appLocale.name().equals(chosen)) {
                locale = appLocale.locale;
            }
        }
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
