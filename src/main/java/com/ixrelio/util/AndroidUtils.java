package com.ixrelio.util;

import java.util.Locale;

/**
 * Small Android helpers.
 */
public final class AndroidUtils {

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
}
