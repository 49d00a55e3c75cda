/*
 * Returns the module's base url on each get call and throws a NullPointerException with a fixed
 * message when the module returns null, as happens for an unparsable server string.
 */
package com.ixrelio.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class ApiModule_ProvideChangeableBaseUrlFactory implements Factory<HttpUrl> {
  private final ApiModule module;

  public ApiModule_ProvideChangeableBaseUrlFactory(ApiModule module) {
    this.module = module;
  }

  @Override 
  public HttpUrl get() {  
    return Preconditions.checkNotNull(
        module.provideChangeableBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(ApiModule module) {  
    return new ApiModule_ProvideChangeableBaseUrlFactory(module);
  }
}
