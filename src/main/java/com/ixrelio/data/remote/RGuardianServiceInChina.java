/*
 * Retrofit declaration that repeats RGuardianService route for route, with the same paths,
 * headers, bodies and reply types, but holds no base URL constants. The host therefore comes from
 * the Retrofit instance that builds it. Returned Observables send their request on subscription,
 * and most replies arrive in a RemoteResponse envelope. A route change made in one interface
 * generally needs the same change here, or the two hosts are called differently.
 */
package com.ixrelio.data.remote;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RGuardianServiceInChina {

    /**
     * The reply is the raw ResponseBody, bypassing the RemoteResponse envelope.
     */
    @GET("test")
    Observable<ResponseBody> testAPI();

    /**
     * The account entry points below send no session header, and each posts its own request type.
     */
    @POST("user/login")
    Observable<RemoteResponse<LoginResponseData>> login(@Body LoginRequest loginRequest);

    @POST("user/register")
    Observable<RemoteResponse<String>> register(@Body RegisterRequest registerRequest);

    @POST("user/facebook")
    Observable<RemoteResponse<LoginResponseData>> facebookLogin(@Body SocialLoginRequest socialLoginRequest);

    @POST("user/kakao")
    Observable<RemoteResponse<LoginResponseData>> kakaoLogin(@Body KakaoLoginRequest kakaoLoginRequest);

    @POST("user/wechat")
    Observable<RemoteResponse<LoginResponseData>> wechatLogin(@Body WechatLoginRequest wechatLoginRequest);

    /**
     * Logout sends both the session header and a LogoutRequest body.
     */
    @POST("user/logout")
    Observable<RemoteResponse<String>> logout(
            @Header("RGUARDIAN-Session") String sessionToken,
            @Body LogoutRequest logoutRequest);


    /**
     * Only the session header is sent, as a GET with no body.
     */
    @GET("user/renew")
    Observable<RemoteResponse<String>> renew(
            @Header("RGUARDIAN-Session") String sessionToken);

    /**
     * The reply data is a Boolean rather than the String most other profile calls return.
     */
    @POST("user/update")
    Observable<RemoteResponse<Boolean>> userUpdate(
            @Header("RGUARDIAN-Session") String sessionToken,
            @Body UserUpdateRequest updateRequest);

    /**
     * Both lost routes reuse ProductReportRequest, so the same object serializes the same way to
     * either path.
     */
    @POST("product/lost")
    Observable<RemoteResponse<String>> reportProductLost(@Header("RGUARDIAN-Session") String sessionToken,
                                                         @Body ProductReportRequest productReportRequest);

    @POST("product/lost/phone")
    Observable<RemoteResponse<String>> reportProductLostPhone(@Header("RGUARDIAN-Session") String sessionToken,
                                                              @Body ProductReportRequest productReportRequest);

    @POST("profile/sos")
    Observable<RemoteResponse<String>> sos(@Header("RGUARDIAN-Session") String sessionToken,
                                           @Body SOSRequest sosRequest);

    @POST("product/dev")
    Observable<RemoteResponse<String>> productDev(@Header("RGUARDIAN-Session") String sessionToken,
                                                  @Body ProductDevRequest productDevRequest);

    /**
     * Verification, registration and legacy registration all parse ProductRegisterResponseData.
     */
    @POST("product/verify")
    Observable<RemoteResponse<ProductRegisterResponseData>> productVerify(@Header("RGUARDIAN-Session") String sessionToken,
                                                                          @Body ProductVerifyRequest productVerifyRequest);

    @POST("product/register")
    Observable<RemoteResponse<ProductRegisterResponseData>> registerProduct(@Header("RGUARDIAN-Session") String sessionToken,
                                                                            @Body Product product);


    @POST("product/register/legacy")
    Observable<RemoteResponse<ProductRegisterResponseData>> registerLegacyProduct(@Header("RGUARDIAN-Session") String sessionToken,
                                                                                  @Body Product product);

    /**
     * The MAC address is substituted into the path and URL-encoded by Retrofit. The list variant
     * below sends a body instead.
     */
    @GET("product/deregister/{productMacAddress}")
    Observable<RemoteResponse<String>> deregisterProduct(@Header("RGUARDIAN-Session") String sessionToken,
                                                         @Path("productMacAddress") String productMacAddress);

    @POST("product/deregister/list")
    Observable<RemoteResponse<String>> deregisterProductList(@Header("RGUARDIAN-Session") String sessionToken,
                                                             @Body DeregistrationListRequest deregistrationListRequest);

    /**
     * Reply data is a List of Strings.
     */
    @POST("product/list")
    Observable<RemoteResponse<List<String>>> productList(@Header("RGUARDIAN-Session") String sessionToken,
                                                         @Body ProductListRequest productListRequest);


    /**
     * The three locate calls share the LocateRequest body and LocateResponse reply, differing only
     * in path.
     */
    @POST("product/locate")
    Observable<RemoteResponse<LocateResponse>> locateForSwissDigital(@Header("RGUARDIAN-Session") String sessionToken,
                                                                     @Body LocateRequest locateRequest);

    @POST("product/locate/distinct")
    Observable<RemoteResponse<LocateResponse>> locateDistinct(@Header("RGUARDIAN-Session") String sessionToken,
                                                              @Body LocateRequest locateRequest);

    @POST("product/locate/week")
    Observable<RemoteResponse<LocateResponse>> locateWeek(@Header("RGUARDIAN-Session") String sessionToken,
                                                          @Body LocateRequest locateRequest);

    /**
     * Posts a DataUsagesRequest, and the reply data is a String.
     */
    @POST("usage/list")
    Observable<RemoteResponse<String>> dataUsage(@Header("RGUARDIAN-Session") String sessionToken,
                                                 @Body DataUsagesRequest dataUsagesRequest);

    /**
     * The leading slash makes this path resolve from the host root rather than relative to the
     * base URL.
     */
    @POST("/profile/data/info")
    Observable<RemoteResponse<DataInfoResponseData>> dataInfo(@Header("RGUARDIAN-Session") String sessionToken,
                                                              @Body DataInfoRequest dataInfoRequest);

    /**
     * The payment creation reply is parsed as an AlipayResponse, and its trade number is looked up
     * by the GET below through a path segment.
     */
    @POST("/profile/data/createPayment/alipay")
    Observable<RemoteResponse<AlipayResponse>> createPaymentAlipay(@Header("RGUARDIAN-Session") String sessionToken,
                                                         @Body AlipayRequest alipayRequest);


    @GET("/profile/data/queryPayment/alipay/{outTradeNo}")
    Observable<RemoteResponse<String>> checkAlipay(@Header("RGUARDIAN-Session") String sessionToken,
                                          @Path("outTradeNo") String outTradeNo);


    /**
     * The leading-slash path resolves from the host root, like the data and payment routes.
     */
    @POST("/profile/flightArrival")
    Observable<RemoteResponse<String>> uploadAirportLocation(@Header("RGUARDIAN-Session") String sessionToken,
                                                             @Body UploadAirportLocationRequest uploadAirportLocationRequest);

    /**
     * The upload wraps zones in a SafetyZoneRequest. The GET below expects a bare List of
     * SafetyZoneRequest with no envelope, unlike the other replies.
     */
    @POST("profile/safetyZone")
    Observable<RemoteResponse<String>> uploadSafetyZone(@Header("RGUARDIAN-Session") String sessionToken,
                                                                  @Body SafetyZoneRequest safetyZoneRequest);

    @GET("profile/safetyZone")
    Observable<List<SafetyZoneRequest>> getSafetyZone(@Header("RGUARDIAN-Session") String sessionToken);

    /**
     * The batch number goes into a leading-slash path that resolves from the host root.
     */
    @GET("/product/firmware/{batchNumber}")
    Observable<RemoteResponse<NewFirmwareResponseData>> getNewFirmwareInfo(@Header("RGUARDIAN-Session") String sessionToken,
                                                           @Path("batchNumber") String batchNumber);

    /**
     * The advertisement routes send no session header and differ only by the portrait path
     * segment.
     */
    @GET("advertisement/{modelName}")
    Observable<RemoteResponse<AdvertisementResponseData>> getListOfAdvertisement(@Path("modelName") String modelName);

    @GET("advertisement/portrait/{modelName}")
    Observable<RemoteResponse<AdvertisementResponseData>> getListOfAdvertisementPortrait(@Path("modelName") String modelName);


    /**
     * Posts a ProductRemoteRequest and parses a ProductRemoteResponse from the host root path.
     */
    @POST("/product/remote")
    Observable<RemoteResponse<ProductRemoteResponse>> productRemote(@Header("RGUARDIAN-Session") String sessionToken,
                                                                     @Body ProductRemoteRequest productRemoteRequest);

}
