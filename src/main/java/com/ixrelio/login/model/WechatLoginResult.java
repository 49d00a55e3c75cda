package com.ixrelio.login.model;

/**
 * Result of the WeChat login flow.
 */
public class WechatLoginResult {
    public String id;
    public String extra;
    public String accessToken;
    public String wechatUserId;
    public String gender;
    public String userName;
}
