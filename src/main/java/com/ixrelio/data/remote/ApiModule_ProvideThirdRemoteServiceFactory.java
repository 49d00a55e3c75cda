/*
 * Produces RGuardianThirdService from an OkHttpClient provider and a base url provider, passing
 * their current values to ApiModule.provideThirdRemoteService. The client here is the unqualified
 * binding, matching the module method's parameter. A null result raises a NullPointerException
 * with a fixed message, and create just wraps the constructor.
 */
package com.ixrelio.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ApiModule_ProvideThirdRemoteServiceFactory implements Factory<RGuardianThirdService> {
  private final ApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<HttpUrl> changeableBaseUrlProvider;

  public ApiModule_ProvideThirdRemoteServiceFactory(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> changeableBaseUrlProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.changeableBaseUrlProvider = changeableBaseUrlProvider;
  }

  /**
   * Every get builds a new service through the module; the client is fetched first and the url
   * second because of Java's left-to-right argument evaluation.
   */
  @Override 
  public RGuardianThirdService get() {  
    return Preconditions.checkNotNull(
        module.provideThirdRemoteService(
            okHttpClientProvider.get(),
            changeableBaseUrlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RGuardianThirdService> create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HttpUrl> changeableBaseUrlProvider) {  
    return new ApiModule_ProvideThirdRemoteServiceFactory(module, okHttpClientProvider, changeableBaseUrlProvider);
  }
}
