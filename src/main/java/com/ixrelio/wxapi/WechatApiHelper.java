package com.ixrelio.wxapi;

import android.content.Context;

import com.ixrelio.R;
import com.ixrelio.di.qualifier.ForApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's handle on WeChat's OpenSDK. The WeChat app answers an auth request by opening
 * WXEntryActivity in this package, which passes the code on to the login screen.
 */
@Singleton
public class WechatApiHelper {

    private final IWXAPI wxApi;

    @Inject
    public WechatApiHelper(@ForApplication Context context) {
        String appId = context.getString(R.string.wechat_app_id);
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /** Asks the WeChat app for a one-time code that reads the user's profile. */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }
}
