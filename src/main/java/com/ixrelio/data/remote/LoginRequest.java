/*
 * Email login request that takes the email from the LoginResult, stores only a hash of the
 * password, and attaches a PushService built from the Context.
 */
package com.ixrelio.data.remote;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.ixrelio.login.model.LoginResult;

/**
 * Request for server login.
 */
public class LoginRequest extends AuthRequest {

    String email;
    String password;
    String platform = "android";
    PushService pushService;

    public LoginRequest(Context context, LoginResult loginResult, String password) {
        email = loginResult.email;
        // Stores the lowercase hex MD5 of a fixed prefix followed by the password, encoded as
        // UTF-8. Changing the prefix, the order or the charset changes every resulting hash.
        this.password = Hashing.md5().newHasher()
                .putString("2qeZKAabqNZgLaWG" + password, Charsets.UTF_8)
                .hash()
                .toString();
        pushService = new PushService(context);
    }
}
