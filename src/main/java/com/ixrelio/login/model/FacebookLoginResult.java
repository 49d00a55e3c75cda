/*
 * Carries the Facebook login values as public strings, each null until the login flow assigns it.
 */
package com.ixrelio.login.model;

/**
 * Result of the Facebook login flow.
 */
public class FacebookLoginResult {
    public String id;
    public String extra;
    public String accessToken;
    public String facebookUserId;
    public String email;
    public String gender;
    public String userBirthday;
    public String userName;
}
