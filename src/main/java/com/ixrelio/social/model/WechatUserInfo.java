package com.ixrelio.social.model;

/**
 * Reply of the WeChat user-info call (RGuardianThirdService.getWechatUserInfo).
 */
public class WechatUserInfo {
}
