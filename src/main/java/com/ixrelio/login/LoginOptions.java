package com.ixrelio.login;

/**
 * The sign-in methods the login screen offers and the step it shows. fragment_login binds its three
 * sections to the visibility methods: the method buttons, the e-mail field with the code request,
 * and the code field with the login button.
 */
public class LoginOptions {

    /**
     * The step of the login screen.
     */
    public enum LoginMode {
        /** The sign-in method buttons, e-mail among them. */
        withEmail,
        /** The e-mail field and the button that mails a code. */
        enterEmail,
        /** The field for the mailed code and the login button. */
        enterCode
    }

    private boolean facebookEnabled;
    private boolean googleEnabled;
    private boolean customEnabled;
    private boolean kakaoEnabled;
    private boolean wechatEnabled;
    private LoginMode mode = LoginMode.withEmail;

    public void setFacebookEnabled(boolean enabled) {
        facebookEnabled = enabled;
    }

    public void setGoogleEnabled(boolean enabled) {
        googleEnabled = enabled;
    }

    /** The custom sign-in is the one with an e-mail address and a mailed code. */
    public void setCustomEnabled(boolean enabled) {
        customEnabled = enabled;
    }

    public void setKakaoEnabled(boolean enabled) {
        kakaoEnabled = enabled;
    }

    public void setWechatEnabled(boolean enabled) {
        wechatEnabled = enabled;
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }

    public boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public boolean isKakaoEnabled() {
        return kakaoEnabled;
    }

    public boolean isWechatEnabled() {
        return wechatEnabled;
    }

    public boolean isEmailEnabled() {
        return customEnabled;
    }

    /** The method buttons. */
    public boolean logInVisibility() {
        return mode == LoginMode.withEmail;
    }

    /** The e-mail field and the code request. */
    public boolean emailVisibility() {
        return customEnabled && mode == LoginMode.enterEmail;
    }

    /** The code field and the login button. */
    public boolean login2Visibility() {
        return customEnabled && mode == LoginMode.enterCode;
    }
}
