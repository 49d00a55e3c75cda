/*
 * Retrofit declaration of the app's main REST API, with its base URLs held as constants. Each
 * method returns an RxJava 1 Observable, and the request is sent once that Observable is
 * subscribed. Most replies are parsed into a RemoteResponse envelope whose data type varies per
 * call. Calls made after login pass the session token in the RGUARDIAN-Session header. Paths with
 * a leading slash resolve against the host root, and the others resolve relative to the base URL.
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

public interface RGuardianService {

    /**
     * Default base URL. The two constants below are alternate hosts, and the debug one adds port
     * 3001.
     */
    String ENDPOINT = "https://api.service.example";

    String ENDPOINT_CN = "https://api-cn.service.example";
    String ENDPOINT_DEBUG = "https://api-cn.service.example:3001";

    /**
     * Returns the raw body rather than a RemoteResponse, so no envelope parsing is applied.
     */
    @GET("test")
    Observable<ResponseBody> testAPI();

    /**
     * The login and register calls send no session header, unlike most of the calls below.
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

    @POST("user/logout")
    Observable<RemoteResponse<String>> logout(
            @Header("RGUARDIAN-Session") String sessionToken,
            @Body LogoutRequest logoutRequest);

    /**
     * A GET that carries only the session header and no body, and the reply data is a String.
     */
    @GET("user/renew")
    Observable<RemoteResponse<String>> renew(
            @Header("RGUARDIAN-Session") String sessionToken);

    @POST("user/update")
    Observable<RemoteResponse<Boolean>> userUpdate(
            @Header("RGUARDIAN-Session") String sessionToken,
            @Body UserUpdateRequest updateRequest);

    /**
     * Both lost routes take the same ProductReportRequest body and differ only in path, so one
     * built object can go to either.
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
     * Verification and both registration routes share ProductRegisterResponseData as their reply
     * type. The legacy route differs from the normal one only by its path.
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
     * The MAC address fills a path segment of a GET, while the list variant below posts a
     * DeregistrationListRequest body instead.
     */
    @GET("product/deregister/{productMacAddress}")
    Observable<RemoteResponse<String>> deregisterProduct(@Header("RGUARDIAN-Session") String sessionToken,
                                                         @Path("productMacAddress") String productMacAddress);

    @POST("product/deregister/list")
    Observable<RemoteResponse<String>> deregisterProductList(@Header("RGUARDIAN-Session") String sessionToken,
                                                             @Body DeregistrationListRequest deregistrationListRequest);

    /**
     * Reply data is parsed as a List of Strings.
     */
    @POST("product/list")
    Observable<RemoteResponse<List<String>>> productList(@Header("RGUARDIAN-Session") String sessionToken,
                                                         @Body ProductListRequest productListRequest);


    /**
     * All three locate calls post the same LocateRequest and parse a LocateResponse, differing
     * only in path.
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

    @POST("usage/list")
    Observable<RemoteResponse<String>> dataUsage(@Header("RGUARDIAN-Session") String sessionToken,
                                                 @Body DataUsagesRequest dataUsagesRequest);

    /**
     * With its leading slash, this path resolves from the host root and ignores any path in the
     * base URL. The same holds for every other route here that starts with a slash.
     */
    @POST("/profile/data/info")
    Observable<RemoteResponse<DataInfoResponseData>> dataInfo(@Header("RGUARDIAN-Session") String sessionToken,
                                                              @Body DataInfoRequest dataInfoRequest);

    @POST("/profile/data/createPayment/alipay")
    Observable<RemoteResponse<AlipayResponse>> createPaymentAlipay(@Header("RGUARDIAN-Session") String sessionToken,
                                                         @Body AlipayRequest alipayRequest);


    /**
     * The trade number becomes a path segment, and Retrofit URL-encodes path values by default.
     */
    @GET("/profile/data/queryPayment/alipay/{outTradeNo}")
    Observable<RemoteResponse<String>> checkAlipay(@Header("RGUARDIAN-Session") String sessionToken,
                                                              @Path("outTradeNo") String outTradeNo);


    @POST("/profile/flightArrival")
    Observable<RemoteResponse<String>> uploadAirportLocation(@Header("RGUARDIAN-Session") String sessionToken,
                                                     @Body UploadAirportLocationRequest uploadAirportLocationRequest);

    /**
     * The upload sends zones wrapped in a SafetyZoneRequest. The GET below parses a bare List of
     * SafetyZoneRequest with no RemoteResponse wrapper, so its expected JSON shape differs from
     * every other reply here.
     */
    @POST("profile/safetyZone")
    Observable<RemoteResponse<String>> uploadSafetyZone(@Header("RGUARDIAN-Session") String sessionToken,
                                                                  @Body SafetyZoneRequest safetyZoneRequest);

    @GET("profile/safetyZone")
    Observable<List<SafetyZoneRequest>> getSafetyZone(@Header("RGUARDIAN-Session") String sessionToken);

    /**
     * The batch number is placed in the path, and the session header is sent here, unlike on the
     * advertisement routes.
     */
    @GET("/product/firmware/{batchNumber}")
    Observable<RemoteResponse<NewFirmwareResponseData>> getNewFirmwareInfo(@Header("RGUARDIAN-Session") String sessionToken,
                                             @Path("batchNumber") String batchNumber);

    /**
     * Advertisements carry no session header and are keyed only by the model name in the path.
     */
    @GET("advertisement/{modelName}")
    Observable<RemoteResponse<AdvertisementResponseData>> getListOfAdvertisement(@Path("modelName") String modelName);

    @GET("advertisement/portrait/{modelName}")
    Observable<RemoteResponse<AdvertisementResponseData>> getListOfAdvertisementPortrait(@Path("modelName") String modelName);


    /**
     * This leading-slash path resolves from the host root, like the data and payment routes.
     */
    @POST("/product/remote")
    Observable<RemoteResponse<ProductRemoteResponse>> productRemote(@Header("RGUARDIAN-Session") String sessionToken,
                                                                     @Body ProductRemoteRequest productRemoteRequest);

}
