package com.ixrelio.social.model;

/**
 * Reply of the WeChat OAuth access-token call (RGuardianThirdService.doWechatOauth).
 */
public class WechatOauth {
}
