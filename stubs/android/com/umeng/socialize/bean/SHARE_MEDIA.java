/*
 * Stand-in for Umeng share's platform enum (com.umeng.socialize, which no registry here serves):
 * the one platform the app signs in with, and the package of that platform's app, which
 * UMShareAPI asks for the sign-in.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    KAKAO("com.kakao.talk");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** The package of the platform's app. */
    public String getAppPackage() {
        return appPackage;
    }
}
