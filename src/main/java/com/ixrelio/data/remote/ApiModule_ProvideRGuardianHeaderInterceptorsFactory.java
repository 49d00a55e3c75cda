/*
 * Returns the module's header interceptor list on each get, which builds a new single-element list
 * per call, and throws a NullPointerException with a fixed message if the module returns null.
 */
package com.ixrelio.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

import java.util.List;

public final class ApiModule_ProvideRGuardianHeaderInterceptorsFactory implements Factory<List<Interceptor>> {
  private final ApiModule module;

  public ApiModule_ProvideRGuardianHeaderInterceptorsFactory(ApiModule module) {
    this.module = module;
  }

  @Override 
  public List<Interceptor> get() {  
    return Preconditions.checkNotNull(
        module.provideRGuardianHeaderInterceptors(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<Interceptor>> create(ApiModule module) {  
    return new ApiModule_ProvideRGuardianHeaderInterceptorsFactory(module);
  }
}
