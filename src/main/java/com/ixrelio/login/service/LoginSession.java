package com.ixrelio.login.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.login.model.LoginResult;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The account this phone is bound to: the account and login type of the last sign-in, with a name
 * to show for it. It outlives a sign-out (its own preference file), so signing in another way
 * later can ask whether it is the same user. Signed in means a server session is stored.
 */
@Singleton
public class LoginSession {

    private static final String PREFS = "login_session";
    private static final String KEY_ACCOUNT = "bound_account";
    private static final String KEY_LOGIN_TYPE = "bound_login_type";
    private static final String KEY_DISPLAY_NAME = "bound_display_name";

    private final SharedPreferences prefs;
    private final AppPreferences appPreferences;

    @Inject
    public LoginSession(@ForApplication Context context, AppPreferences appPreferences) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.appPreferences = appPreferences;
    }

    /** Binds the phone to this account; extra is the name to show for it. */
    public void saveLogin(String account, LoginResult.LoginType type, String extra) {
        prefs.edit()
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_LOGIN_TYPE, type.name())
                .putString(KEY_DISPLAY_NAME, extra)
                .apply();
    }

    public String getBoundAccount() {
        return prefs.getString(KEY_ACCOUNT, null);
    }

    public LoginResult.LoginType getBoundLoginType() {
        String type = prefs.getString(KEY_LOGIN_TYPE, null);
        return type != null ? LoginResult.LoginType.valueOf(type) : null;
    }

    /** The name saved with the account, or the account when none was. */
    public String getBoundDisplayName() {
        String name = prefs.getString(KEY_DISPLAY_NAME, null);
        return !TextUtils.isEmpty(name) ? name : getBoundAccount();
    }

    public boolean hasLoggedInAccount() {
        return !TextUtils.isEmpty(getBoundAccount());
    }

    public boolean isLoggedInWith(LoginResult.LoginType type) {
        return type == getBoundLoginType();
    }

    public boolean isAccountBound(String account) {
        return account != null && account.equals(getBoundAccount());
    }

    /** A server session is stored. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(appPreferences.getAccessToken());
    }

    /** A sign-in returned a result and the server session is in place. */
    public boolean shouldOpenDeviceList(LoginResult result) {
        return result != null && isLoggedIn();
    }
}
