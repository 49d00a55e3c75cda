package com.ixrelio.login.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.ixrelio.AntilossApplication;

/**
 * A screen without a view that hosts the Facebook SDK's login for FacebookLoginService: the SDK
 * answers the activity that started its login, and this one passes the answer to the service and
 * closes.
 */
public class FacebookLoginActivity extends Activity {

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookLoginService service = AntilossApplication.get(this).getComponent().facebookLoginService();
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, service);
        if (savedInstanceState == null) {
            try {
                LoginManager.getInstance().logInWithReadPermissions(this, FacebookLoginService.PERMISSIONS);
            } catch (FacebookException e) {
                // the SDK could not open its login screen
                service.onError(e);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
