package com.ixrelio.social.model;

/**
 * Reply of the WeChat user-info call (RGuardianThirdService.getWechatUserInfo). The field names are
 * the reply's JSON keys; sex is 0 (unknown), 1 or 2. A refused token comes back with errcode set.
 */
public class WechatUserInfo {
    public String openid;
    public String nickname;
    public int sex;
    public int errcode;
    public String errmsg;
}
