package com.ixrelio.login.service;

import com.ixrelio.data.DataManager;
import com.ixrelio.login.model.LoginResult;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The e-mail sign-in: the address and the code the server mailed to it. DataManager signs in and
 * keeps the session as it does for the other sign-ins.
 */
@Singleton
public class CustomLoginService {

    private final DataManager dataManager;

    @Inject
    public CustomLoginService(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /** Signs in with the e-mail in loginResult and the mailed code. */
    public Observable<LoginResult> login(LoginResult loginResult, String code) {
        return dataManager.login(loginResult, code);
    }
}
