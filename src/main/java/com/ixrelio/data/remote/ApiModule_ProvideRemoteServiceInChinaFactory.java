/*
 * Produces RGuardianServiceInChina by taking an OkHttpClient and a base url from their providers
 * and handing them to ApiModule.provideRemoteServiceInChina. A null result fails with a
 * NullPointerException that carries a fixed message. The static create method is a thin wrapper
 * around the constructor with the same three arguments.
 */
package com.ixrelio.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ApiModule_ProvideRemoteServiceInChinaFactory implements Factory<RGuardianServiceInChina> {
  private final ApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<HttpUrl> changeableBaseUrlProvider;

  public ApiModule_ProvideRemoteServiceInChinaFactory(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> changeableBaseUrlProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.changeableBaseUrlProvider = changeableBaseUrlProvider;
  }

  /**
   * Each call asks both providers again and builds a fresh Retrofit through the module, so this
   * factory itself keeps no instance between calls.
   */
  @Override 
  public RGuardianServiceInChina get() {  
    return Preconditions.checkNotNull(
        module.provideRemoteServiceInChina(
            okHttpClientProvider.get(),
            changeableBaseUrlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RGuardianServiceInChina> create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> changeableBaseUrlProvider) {  
    return new ApiModule_ProvideRemoteServiceInChinaFactory(module, okHttpClientProvider, changeableBaseUrlProvider);
  }
}
