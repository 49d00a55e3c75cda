/*
 * Captures a fixed push provider label and the push token stored in app preferences at
 * construction time. Later changes to the stored token do not reach an existing instance.
 */
package com.ixrelio.data.remote;

import android.content.Context;

import com.ixrelio.AntilossApplication;
import com.ixrelio.data.device.AppPreferences;

public class PushService {
    public PushService(Context context) {
        AppPreferences appPreferences = AntilossApplication.getInstance(context).getComponent().getAppPreferences();
        this.name = "BAIDU";
        this.token = appPreferences.getBaiduPushToken();
    }

    String name;
    String token;
}
