/*
 * Retrofit routes that do not use the normal API base. login takes its whole URL at each call, and
 * the other two use fixed absolute URLs that override any base URL.
 */
package com.ixrelio.data.remote;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface RGuardianMockService {
    @POST
    Observable<RemoteResponse<LoginResponseData>> login(@Url String url);

    @GET("http://www.mocky.io/v2/5e60ba60330000acd197bb63")
    Observable<RemoteResponse<LocateResponse>> locate();

    @GET("http://www.mocky.io/v2/5e7093493000007b007a2fd8")
    Observable<RemoteResponse<List<String>>> productList();
}
