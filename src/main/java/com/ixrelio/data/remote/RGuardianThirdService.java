/*
 * Retrofit routes to hosts other than the app's API. The firmware download and the log upload take
 * full URLs at call time. The two WeChat OAuth calls use absolute URLs that override the base URL
 * and parse straight into their own types, with no RemoteResponse envelope.
 */
package com.ixrelio.data.remote;

import com.ixrelio.social.model.WechatOauth;
import com.ixrelio.social.model.WechatUserInfo;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface RGuardianThirdService {

    @GET
    Observable<ResponseBody> downloadFirmware(@Url String path);

    /**
     * Posts the given string as the body to whatever URL the caller passes.
     */
    @POST
    Observable<ResponseBody> testLog(@Url String path, @Body String data);

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WechatOauth> doWechatOauth(@Query("appid") String appId,
                                          @Query("secret") String secret,
                                          @Query("code") String code,
                                          @Query("grant_type") String grantType);

    /**
     * Takes an access token and an open id as query parameters.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WechatUserInfo> getWechatUserInfo(@Query("access_token") String accessToken,
                                                 @Query("openid") String openId);
}
