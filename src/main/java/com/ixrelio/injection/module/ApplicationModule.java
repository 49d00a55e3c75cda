package com.ixrelio.injection.module;

import android.app.Application;
import android.content.Context;

import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.inject.ClientQualifier;
import com.ixrelio.inject.InterceptorQualifier;
import com.polidea.rxandroidble.RxBleClient;

import java.util.List;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Provides the application Context and the HTTP clients. Both clients send every request to the
 * server address handed to ApiModule, whatever host the request names.
 */
@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides @ForApplication
    public Context provideContext() {
        return application;
    }

    /**
     * The client of RGuardianService and its twin: it also adds the RGUARDIAN headers.
     */
    @Provides @Singleton @ClientQualifier
    public OkHttpClient provideRGuardianClient(@InterceptorQualifier List<Interceptor> headerInterceptors, HttpUrl changeableBaseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(serverInterceptor(changeableBaseUrl));
        for (Interceptor interceptor : headerInterceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * The client of RGuardianThirdService and RGuardianMockService.
     */
    @Provides @Singleton
    public OkHttpClient provideOkHttpClient(HttpUrl changeableBaseUrl) {
        return new OkHttpClient.Builder().addInterceptor(serverInterceptor(changeableBaseUrl)).build();
    }

    /**
     * The phone's Bluetooth LE client. A run that plays the tags hands in a module whose
     * provideRxBleClient() returns its stand-in.
     */
    @Provides @Singleton
    public RxBleClient provideRxBleClient() {
        return RxBleClient.create(application);
    }

    /**
     * Rewrites the scheme, host and port of each request to the server's; path and query stay.
     */
    private static Interceptor serverInterceptor(HttpUrl server) {
        return chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        };
    }
}
