/*
 * Registration body carrying an email and an optional linked social account. phoneModel is read
 * from Build.MODEL when the object is created, and the remaining fields come from the constructor
 * and AuthRequest.
 */
package com.ixrelio.data.remote;

import android.os.Build;

import com.ixrelio.login.model.LoginResult;

public class RegisterRequest extends AuthRequest {
    public RegisterRequest(String email, String otherSocialId, LoginResult.LoginType socialType) {
        this.email = email;
        this.otherSocialId = otherSocialId;
        this.otherSocialLogin = socialType;
    }

    String email;
    String phoneModel = Build.MODEL;

    String otherSocialId;
    LoginResult.LoginType otherSocialLogin;

}
