package com.ixrelio.login;

import com.ixrelio.login.model.LoginResult;

/**
 * What the login form asks of the screen that hosts it.
 */
public interface LoginView {

    void checkNetwork();

    /** Mails a sign-in code to the account (an e-mail address). */
    void requestAuthCode(String account);

    /** Signs in with the e-mail in loginResult and the code the user typed. */
    void loginWithCustomAccount(LoginResult loginResult, String code);

    void loginWithFacebook();

    void loginWithWechat();

    void loginWithKakao();
}
