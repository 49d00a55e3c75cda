/*
 * Login request body built from an access token, another social account id and its login type.
 * Platform is fixed to android, the device model comes from Build.MODEL at construction, and a
 * PushService is built from the Context.
 */
package com.ixrelio.data.remote;

import android.content.Context;
import android.os.Build;

import com.ixrelio.login.model.LoginResult;

/**
 * Request for server login.
 */
public class KakaoLoginRequest extends AuthRequest {

    String accessToken;
    String platform = "android";
    String phoneModel = Build.MODEL;
    PushService pushService;
    String otherSocialId;
    LoginResult.LoginType otherSocialLogin;

    public KakaoLoginRequest(Context context, String accessToken, String otherSocialId, LoginResult.LoginType otherSocialLogin) {
        this.accessToken = accessToken;
        pushService = new PushService(context);
        this.otherSocialId = otherSocialId;
        this.otherSocialLogin = otherSocialLogin;
    }
}
