package com.ixrelio.core.manager;

import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.login.service.LoginSession;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in user as the screens see it: whether a server session is stored, the user's id
 * and the account the phone is bound to.
 */
@Singleton
public class UserManager {

    private final AppPreferences appPreferences;
    private final LoginSession loginSession;

    @Inject
    public UserManager(AppPreferences appPreferences, LoginSession loginSession) {
        this.appPreferences = appPreferences;
        this.loginSession = loginSession;
    }

    public boolean isLoggedIn() {
        return loginSession.isLoggedIn();
    }

    /** The user's id in the server's sign-in reply (null when signed out). */
    public String getUserId() {
        return appPreferences.getUserId();
    }

    /** The bound account, "" when none. */
    public String getAccount() {
        String account = loginSession.getBoundAccount();
        return account != null ? account : "";
    }
}
