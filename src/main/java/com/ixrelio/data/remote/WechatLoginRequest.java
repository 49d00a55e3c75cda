/*
 * Login body for the WeChat route, built from a WechatLoginResult. The access token, gender, user
 * id and name are copied from it, push details are read from preferences, and platform and phone
 * model are fixed when the object is created.
 */
package com.ixrelio.data.remote;

import android.content.Context;
import android.os.Build;

import com.ixrelio.login.model.LoginResult;
import com.ixrelio.login.model.WechatLoginResult;

public class WechatLoginRequest extends AuthRequest {
    public WechatLoginRequest(Context context,
                              WechatLoginResult wechatLoginResult,
                              String otherSocialId,
                              LoginResult.LoginType socialType) {
        this.accessToken = wechatLoginResult.accessToken;
        this.gender = wechatLoginResult.gender;
        this.wechatUserId = wechatLoginResult.wechatUserId;
        this.userName = wechatLoginResult.userName;
        // Snapshots the stored push token, so a token saved after this line is not sent with this
        // login.
        this.pushService = new PushService(context);
        this.otherSocialId = otherSocialId;
        this.otherSocialLogin = socialType;
    }


    String platform = "android";
    String accessToken;
    String wechatUserId;
    String gender;
    String userName;
    String phoneModel = Build.MODEL;
    PushService pushService;

    String otherSocialId;
    LoginResult.LoginType otherSocialLogin;
}
