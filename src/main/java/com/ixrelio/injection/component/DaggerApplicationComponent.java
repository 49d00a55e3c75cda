package com.ixrelio.injection.component;

import android.content.Context;

import com.ixrelio.data.DataManager;
import com.ixrelio.data.cache.LostRecordCache;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.AppPreferencesFactory;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.device.DevicePreferencesFactory;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.data.device.DeviceRepositoryFactory;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.data.remote.ApiModule_ProvideChangeableBaseUrlFactory;
import com.ixrelio.data.remote.ApiModule_ProvideRGuardianHeaderInterceptorsFactory;
import com.ixrelio.data.remote.ApiModule_ProvideRemoteServiceFactory;
import com.ixrelio.data.remote.ApiModule_ProvideRemoteServiceInChinaFactory;
import com.ixrelio.data.remote.ApiModule_ProvideThirdRemoteServiceFactory;
import com.ixrelio.data.remote.RGuardianService;
import com.ixrelio.data.remote.RGuardianServiceInChina;
import com.ixrelio.data.remote.RGuardianThirdService;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.network.NetworkMonitor;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Written by hand in the form the Dagger processor gives ApplicationComponent (no processor runs
 * in this build). Each singleton is made once, on first use.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideContextProvider;
  private Provider<AppPreferences> appPreferencesProvider;
  private Provider<DevicePreferences> devicePreferencesProvider;
  private Provider<DeviceRepository> deviceRepositoryProvider;
  private Provider<HttpUrl> provideChangeableBaseUrlProvider;
  private Provider<List<Interceptor>> provideRGuardianHeaderInterceptorsProvider;
  private Provider<OkHttpClient> provideRGuardianClientProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<RGuardianService> provideRemoteServiceProvider;
  private Provider<RGuardianServiceInChina> provideRemoteServiceInChinaProvider;
  private Provider<RGuardianThirdService> provideThirdRemoteServiceProvider;
  private Provider<DataManager> dataManagerProvider;
  private Provider<LostRecordCache> lostRecordCacheProvider;
  private Provider<NetworkMonitor> networkMonitorProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final ApplicationModule applicationModule = builder.applicationModule;
    final ApiModule apiModule = builder.apiModule;
    this.provideContextProvider = applicationModule::provideContext;
    this.appPreferencesProvider = singleton(AppPreferencesFactory.create(provideContextProvider));
    this.devicePreferencesProvider = singleton(DevicePreferencesFactory.create(provideContextProvider));
    this.deviceRepositoryProvider = singleton(DeviceRepositoryFactory.create(provideContextProvider));
    this.provideChangeableBaseUrlProvider = singleton(ApiModule_ProvideChangeableBaseUrlFactory.create(apiModule));
    this.provideRGuardianHeaderInterceptorsProvider = singleton(ApiModule_ProvideRGuardianHeaderInterceptorsFactory.create(apiModule));
    this.provideRGuardianClientProvider = singleton(() -> applicationModule.provideRGuardianClient(
        provideRGuardianHeaderInterceptorsProvider.get(), provideChangeableBaseUrlProvider.get()));
    this.provideOkHttpClientProvider = singleton(() -> applicationModule.provideOkHttpClient(
        provideChangeableBaseUrlProvider.get()));
    this.provideRemoteServiceProvider = singleton(ApiModule_ProvideRemoteServiceFactory.create(
        apiModule, provideRGuardianClientProvider, provideChangeableBaseUrlProvider));
    this.provideRemoteServiceInChinaProvider = singleton(ApiModule_ProvideRemoteServiceInChinaFactory.create(
        apiModule, provideRGuardianClientProvider, provideChangeableBaseUrlProvider));
    this.provideThirdRemoteServiceProvider = singleton(ApiModule_ProvideThirdRemoteServiceFactory.create(
        apiModule, provideOkHttpClientProvider, provideChangeableBaseUrlProvider));
    this.dataManagerProvider = singleton(() -> new DataManager(provideContextProvider.get(),
        provideRemoteServiceProvider.get(), provideRemoteServiceInChinaProvider.get(),
        deviceRepositoryProvider.get(), appPreferencesProvider.get()));
    this.lostRecordCacheProvider = singleton(() -> new LostRecordCache(devicePreferencesProvider.get()));
    this.networkMonitorProvider = singleton(() -> new NetworkMonitor(provideContextProvider.get()));
  }

  private static <T> Provider<T> singleton(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public DataManager getDataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public AppPreferences appPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public AppPreferences getAppPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public DevicePreferences devicePreferences() {
    return devicePreferencesProvider.get();
  }

  @Override
  public LostRecordCache lostRecordCache() {
    return lostRecordCacheProvider.get();
  }

  @Override
  public NetworkMonitor networkMonitor() {
    return networkMonitorProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;
    private ApiModule apiModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
  }
}
