package com.ixrelio.util;

/**
 * The languages the user can choose for the app.
 */
public final class AppLocales {

    private AppLocales() {
    }

    public enum AppLocale {
        SYSTEM, ENGLISH, CHINESE_SIMPLIFIED, CHINESE_TRADITIONAL
    }
}
