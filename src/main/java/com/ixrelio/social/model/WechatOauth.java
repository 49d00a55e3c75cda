package com.ixrelio.social.model;

/**
 * Reply of the WeChat OAuth access-token call (RGuardianThirdService.doWechatOauth). The field
 * names are the reply's JSON keys. A refused code comes back with errcode set and no token.
 */
public class WechatOauth {
    public String access_token;
    public String openid;
    public int errcode;
    public String errmsg;
}
