/*
 * Chains two remote calls through RGuardianThirdService. The code goes to doWechatOauth; on
 * success, the returned access token and openid go to getWechatUserInfo, whose reply becomes a
 * WechatLoginResult. A nonzero errcode in either reply turns the stream into an
 * IllegalStateException and stops the chain before the next call.
 */
package com.ixrelio.login.service;

import android.content.Context;

import com.ixrelio.R;
import com.ixrelio.data.remote.RGuardianThirdService;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.login.model.WechatLoginResult;
import com.ixrelio.social.model.WechatOauth;
import com.ixrelio.social.model.WechatUserInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * Turns the one-time code the WeChat app handed over into the user's WeChat identity: the code is
 * exchanged for an access token, which then reads the user's profile.
 */
@Singleton
public class WechatLoginService {

    private final RGuardianThirdService thirdService;
    private final String appId;
    private final String appSecret;

    @Inject
    public WechatLoginService(@ForApplication Context context, RGuardianThirdService thirdService) {
        this.thirdService = thirdService;
        // App id and secret come from string resources, read once here and sent with every code
        // exchange.
        this.appId = context.getString(R.string.wechat_app_id);
        this.appSecret = context.getString(R.string.wechat_app_secret);
    }

    public Observable<WechatLoginResult> loginWithWechatCode(String code) {
        // authorization_code is the OAuth grant type for trading a one-time code for a token.
        return thirdService.doWechatOauth(appId, appSecret, code, "authorization_code")
                .flatMap(this::readUserInfo);
    }

    private Observable<WechatLoginResult> readUserInfo(WechatOauth oauth) {
        // errcode 0 is taken as success; any other value ends the chain here, without asking for
        // the profile.
        if (oauth.errcode != 0) {
            return Observable.error(new IllegalStateException("WeChat refused the code: " + oauth.errcode + " " + oauth.errmsg));
        }
        return thirdService.getWechatUserInfo(oauth.access_token, oauth.openid)
                .flatMap(info -> toResult(oauth, info));
    }

    private Observable<WechatLoginResult> toResult(WechatOauth oauth, WechatUserInfo info) {
        if (info.errcode != 0) {
            return Observable.error(new IllegalStateException("WeChat refused the token: " + info.errcode + " " + info.errmsg));
        }
        WechatLoginResult result = new WechatLoginResult();
        // openid is both the result id and wechatUserId, and nickname fills both extra and
        // userName.
        result.id = oauth.openid;
        result.extra = info.nickname;
        result.accessToken = oauth.access_token;
        result.wechatUserId = oauth.openid;
        // sex is kept as its number written out, e.g. 1 becomes "1".
        result.gender = String.valueOf(info.sex);
        result.userName = info.nickname;
        return Observable.just(result);
    }
}
