/*
 * Test-only stand-in for the WeChat app's side of the sign-in (WeChat's OpenSDK itself runs for
 * real in the app). install() puts a "com.tencent.mm" package on the phone, signed with the
 * certificate the OpenSDK checks WeChat by (read from the SDK). agree() takes the auth request the
 * app's SDK sent to WeChat, has the WeChat user a test names agree, and answers the app's
 * <package>.wxapi.WXEntryActivity the way WeChat does (through the SDK's own message channel)
 * with a one-time code that the server stand-in issued for that user (issueWechatCode), so the
 * app's OAuth calls to the server stand-in find the user. refuse() answers with a denial instead.
 */
package com.ixrelio.peers.signin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.ixrelio.server.StandInServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class WechatPeer {

    public static final String PACKAGE = "com.tencent.mm";
    private static final String ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    private final Application app;
    private final StandInServer server;
    private final Context wechat;
    private String requester;

    public WechatPeer(Application app, StandInServer server) {
        this.app = app;
        this.server = server;
        this.wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
    }

    /** Installs the WeChat app on the phone. */
    public void install() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The WeChat user (openId, nickname) agrees to the pending auth request; the app's entry
     * activity receives a code for that user. Returns that code.
     */
    public String agree(String openId, String nickname) {
        SendAuth.Req req = takeRequest();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = server.issueWechatCode(openId, nickname);
        resp.state = req.state;
        resp.transaction = req.transaction;
        answer(resp);
        return resp.code;
    }

    /** The user turns the pending auth request down. */
    public void refuse() {
        SendAuth.Req req = takeRequest();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.state = req.state;
        resp.transaction = req.transaction;
        answer(resp);
    }

    private SendAuth.Req takeRequest() {
        Intent sent = shadowOf(app).getNextStartedActivity();
        if (sent == null || sent.getComponent() == null || !ENTRY.equals(sent.getComponent().getClassName())) {
            throw new IllegalStateException("no request was sent to WeChat");
        }
        requester = sent.getStringExtra("_mmessage_appPackage");
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        if (!req.checkArgs()) {
            throw new IllegalStateException("WeChat cannot read the auth request");
        }
        return req;
    }

    private void answer(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = requester;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(wechat, args);

        Intent entry = shadowOf(app).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(entry.getComponent().getClassName());
            Robolectric.buildActivity(target, entry).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app has no " + entry.getComponent().getClassName(), e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
