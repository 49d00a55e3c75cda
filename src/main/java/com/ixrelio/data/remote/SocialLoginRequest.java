/*
 * Login body for the Facebook route, built from a FacebookLoginResult. The token, user id, email,
 * gender, birthday and name are copied from it, push details are read from preferences, and
 * platform and phone model are fixed at creation.
 */
package com.ixrelio.data.remote;

import android.content.Context;
import android.os.Build;

import com.ixrelio.login.model.FacebookLoginResult;
import com.ixrelio.login.model.LoginResult;

public class SocialLoginRequest extends AuthRequest {
    public SocialLoginRequest(Context context,
                              FacebookLoginResult facebookLoginResult,
                              String otherSocialId,
                              LoginResult.LoginType socialType) {
        this.accessToken = facebookLoginResult.accessToken;
        this.facebookUserId = facebookLoginResult.facebookUserId;
        this.email = facebookLoginResult.email;
        this.gender = facebookLoginResult.gender;
        this.userBirthday = facebookLoginResult.userBirthday;
        // Reads the push token currently stored in app preferences, so the login carries whatever
        // token exists at this moment.
        this.pushService = new PushService(context);
        this.userName = facebookLoginResult.userName;

        this.otherSocialId = otherSocialId;
        this.otherSocialLogin = socialType;
    }

    String platform = "android";
    String accessToken;
    String facebookUserId;
    String email;
    /**
     * The constructor never assigns this field, so it stays null unless set elsewhere in this
     * package.
     */
    String password;
    String gender;
    String userBirthday;
    String userName;
    String phoneModel = Build.MODEL;
    PushService pushService;

    String otherSocialId;
    LoginResult.LoginType otherSocialLogin;
}
