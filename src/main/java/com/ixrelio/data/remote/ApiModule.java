/*
 * Builds the remote service interfaces for dependency injection. Four Retrofit services follow one
 * pattern: a fixed host, an injected OkHttpClient, Gson conversion and an RxJava call adapter. A
 * fifth service talks to the Hacker News API with its own Gson date format. The base url parsed
 * once at construction is exposed as a singleton HttpUrl and passed into each service method. A
 * singleton interceptor list adds version, platform, user agent and language headers, and it reads
 * the static appVersion each time a request passes through.
 */
package com.ixrelio.data.remote;

import dagger.Module;
import dagger.Provides;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrelio.inject.ClientQualifier;
import com.ixrelio.inject.InterceptorQualifier;
import com.ixrelio.util.AndroidUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Provides the remote services. They use fixed hosts; their client applies the changeable base url.
 */
@Module
public class ApiModule {

    /**
     * Holds the parsed server url; HttpUrl.parse yields null for an unparsable string, and the
     * base url factory then fails with a NullPointerException when the url is injected.
     */
    private final AtomicReference<HttpUrl> baseUrl;

    public ApiModule(String rGuardianServer) {
        baseUrl = new AtomicReference<>(HttpUrl.parse(rGuardianServer));
    }

    @Provides @Singleton
    public HttpUrl provideChangeableBaseUrl() {
        return baseUrl.get();
    }

    /**
     * Is read into the User-Agent header at request time, so until some code assigns it the header
     * reads Tracker-Android-Vnull.
     */
    public static String appVersion = "null";

    @Provides @Singleton
    public RGuardianService provideRemoteService(@ClientQualifier OkHttpClient httpClient, HttpUrl changeableBaseUrl) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")

                .client(httpClient)

                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.newThread()))

                .validateEagerly(false)
                .build();

        return retrofit.create(RGuardianService.class);
    }



    /**
     * Same setup as the main service, but on the China host and bound to RGuardianServiceInChina.
     */
    @Provides @Singleton
    public RGuardianServiceInChina provideRemoteServiceInChina(@ClientQualifier OkHttpClient httpClient, HttpUrl changeableBaseUrl) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tracker-cn.example")

                .client(httpClient)

                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.newThread()))

                .validateEagerly(false)
                .build();

        return retrofit.create(RGuardianServiceInChina.class);
    }


    @Provides @Singleton
    public RGuardianThirdService provideThirdRemoteService(OkHttpClient httpClient, HttpUrl changeableBaseUrl) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")

                .client(httpClient)

                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.newThread()))

                .validateEagerly(false)
                .build();

        return retrofit.create(RGuardianThirdService.class);
    }



    /**
     * Same setup as the third service, with the unqualified client and the main host, but bound to
     * RGuardianMockService.
     */
    @Provides @Singleton
    public RGuardianMockService provideMockRemoteService(OkHttpClient httpClient, HttpUrl changeableBaseUrl) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")

                .client(httpClient)

                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.newThread()))

                .validateEagerly(false)
                .build();

        return retrofit.create(RGuardianMockService.class);
    }



    @Provides @InterceptorQualifier @Singleton
    public List<Interceptor> provideRGuardianHeaderInterceptors() {
        return Collections.singletonList(chain -> {
            // User-Agent is removed before it is added because addHeader appends rather than
            // replaces, so a User-Agent already on the request would otherwise stay beside the new
            // one. For example, appVersion "2.1" gives Tracker-Android-V2.1. The language tag is
            // fetched again for every request.
            return chain.proceed(chain.request().newBuilder()
                    .addHeader("RGUARDIAN-Version", "5")
                    .addHeader("RGUARDIAN-Platform", "android")
                    .addHeader("RGUARDIAN-Is-Imsi-Encoded", "false")
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Tracker-Android-V" + appVersion)
                    .addHeader("Language", AndroidUtils.getLanguageTag())
                    .build());
        });
    }

    /**
     * Builds a Retrofit with no client and no call adapter, so Retrofit's default client and plain
     * Call return types apply. The Gson instance parses dates in a pattern with a literal T and Z.
     */
    @Provides @Singleton HackerNewsService provideHackerNewsService() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://hacker-news.firebaseio.com/v0/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(HackerNewsService.class);
    }
}
