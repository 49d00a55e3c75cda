/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, which no registry here serves): the
 * sign-in with a platform's app, the members the app calls. doOauthVerify starts the platform app
 * (intent action ACTION_AUTHORIZE, sent to SHARE_MEDIA.getAppPackage()) for a result; the calling
 * activity passes that result to onActivityResult, and the listener receives the answer's string
 * extras (the access token under "accessToken") or, if the app gave none, a cancel. With no such
 * app installed the listener gets an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action a platform app answers with a sign-in for its signed-in user. */
    public static final String ACTION_AUTHORIZE = "com.umeng.socialize.action.AUTHORIZE";
    /** The request code of the sign-in; below 0x10000, as support-library activities require. */
    public static final int REQUEST_CODE_AUTHORIZE = 0x5a5a;
    /** The action number passed to the listener for a sign-in. */
    public static final int ACTION_OAUTH = 0;

    private static UMShareAPI instance;

    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
        listener.onStart(platform);
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage(platform.getAppPackage()),
                    REQUEST_CODE_AUTHORIZE);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            listener.onError(platform, ACTION_OAUTH, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTHORIZE || pendingListener == null) {
            return;
        }
        UMAuthListener listener = pendingListener;
        pendingListener = null;
        Bundle extras = data != null ? data.getExtras() : null;
        if (resultCode != Activity.RESULT_OK || extras == null) {
            listener.onCancel(pendingPlatform, ACTION_OAUTH);
            return;
        }
        Map<String, String> answer = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                answer.put(key, (String) value);
            }
        }
        listener.onComplete(pendingPlatform, ACTION_OAUTH, answer);
    }
}
