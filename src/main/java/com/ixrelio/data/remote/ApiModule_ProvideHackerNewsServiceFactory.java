/*
 * Hands out the Hacker News service from ApiModule. get calls the module method and rejects a null
 * result with a NullPointerException, while proxyProvideHackerNewsService calls the same method
 * directly with no null check.
 */
package com.ixrelio.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideHackerNewsServiceFactory implements Factory<HackerNewsService> {
  private final ApiModule module;

  public ApiModule_ProvideHackerNewsServiceFactory(ApiModule module) {
    this.module = module;
  }

  @Override 
  public HackerNewsService get() {  
    return Preconditions.checkNotNull(
        module.provideHackerNewsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HackerNewsService> create(ApiModule module) {  
    return new ApiModule_ProvideHackerNewsServiceFactory(module);
  }

  public static HackerNewsService proxyProvideHackerNewsService(ApiModule instance) {
    return instance.provideHackerNewsService();
  }
}
