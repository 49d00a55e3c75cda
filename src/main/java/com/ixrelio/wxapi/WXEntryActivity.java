package com.ixrelio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrelio.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where the WeChat app answers (the OpenSDK opens {@code <package>.wxapi.WXEntryActivity}). The
 * answer to an auth request goes to the login screen as a broadcast with the error code and the
 * one-time code; then this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String ACTION_CALLBACK = "com.ixrelio.wxapi.WXEntryActivity.callback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent callback = new Intent(ACTION_CALLBACK);
            callback.setPackage(getPackageName());
            callback.putExtra("errCode", resp.errCode);
            callback.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(callback);
        }
        finish();
    }
}
