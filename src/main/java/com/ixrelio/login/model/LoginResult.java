package com.ixrelio.login.model;

/**
 * Result of a login: the account e-mail and the extra data the login channel returns.
 */
public class LoginResult {

    /**
     * The login channel.
     */
    public enum LoginType {
        email, facebook, wechat, kakao
    }

    public String email;
    public String extra;
}
