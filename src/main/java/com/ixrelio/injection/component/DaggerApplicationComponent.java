/*
 * Builds the application graph from the two modules given to its Builder, and serves every getter
 * and inject call from that graph. initialize wires one provider per dependency. All but the
 * context and WifiManager providers are wrapped so the object is built on the first get and reused
 * after that. Nothing is built at construction. The first dataManager() call, for example, builds
 * the header interceptors, base URL, RGuardian client, both remote services, device repository and
 * app preferences along the way. Each inject method reads the providers its activity needs and
 * passes the instances to a members injector or straight to fields.
 */
package com.ixrelio.injection.component;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ixrelio.alarm.AlarmController;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.binding.DeviceBindingStore;
import com.ixrelio.core.manager.UserManager;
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
import com.ixrelio.login.service.CustomLoginService;
import com.ixrelio.login.service.FacebookLoginService;
import com.ixrelio.login.service.LoginSession;
import com.ixrelio.login.service.WechatLoginService;
import com.ixrelio.network.NetworkMonitor;
import com.ixrelio.view.activity.SettingActivity;
import com.ixrelio.view.activity.SettingActivity_MembersInjector;
import com.ixrelio.view.activity.SosActivity;
import com.ixrelio.view.activity.SosActivity_MembersInjector;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity_MembersInjector;
import com.ixrelio.view.activity.DeviceFunctionSkytrekActivity;
import com.ixrelio.view.activity.DeviceFunctionSkytrekActivity_MembersInjector;
import com.ixrelio.view.activity.DeviceListActivity_MembersInjector;
import com.ixrelio.view.activity.LoginActivity;
import com.ixrelio.view.activity.LoginActivity_MembersInjector;
import com.ixrelio.view.activity.WebViewActivity;
import com.ixrelio.view.activity.WebViewActivity_MembersInjector;
import com.ixrelio.wxapi.WechatApiHelper;
import com.polidea.rxandroidble.RxBleClient;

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
  /**
   * Returns the Application held by ApplicationModule on every get. It is left unwrapped because
   * the module already returns the same object each time.
   */
  private Provider<Context> provideContextProvider;
  private Provider<AppPreferences> appPreferencesProvider;
  private Provider<DevicePreferences> devicePreferencesProvider;
  private Provider<DeviceRepository> deviceRepositoryProvider;
  /**
   * Shared by both HTTP clients and all three remote service factories, so every service is
   * pointed at the one server address ApiModule supplies.
   */
  private Provider<HttpUrl> provideChangeableBaseUrlProvider;
  private Provider<List<Interceptor>> provideRGuardianHeaderInterceptorsProvider;
  /**
   * The client with the RGuardian header interceptors. The plain client below lacks them and, in
   * this graph, backs only the third service.
   */
  private Provider<OkHttpClient> provideRGuardianClientProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<RGuardianService> provideRemoteServiceProvider;
  private Provider<RGuardianServiceInChina> provideRemoteServiceInChinaProvider;
  private Provider<RGuardianThirdService> provideThirdRemoteServiceProvider;
  private Provider<DataManager> dataManagerProvider;
  private Provider<LostRecordCache> lostRecordCacheProvider;
  private Provider<NetworkMonitor> networkMonitorProvider;
  private Provider<LoginSession> loginSessionProvider;
  private Provider<UserManager> userManagerProvider;
  private Provider<FacebookLoginService> facebookLoginServiceProvider;
  private Provider<CustomLoginService> customLoginServiceProvider;
  private Provider<WechatLoginService> wechatLoginServiceProvider;
  private Provider<WechatApiHelper> wechatApiHelperProvider;
  private Provider<RxBleClient> provideRxBleClientProvider;
  private Provider<BeaconDeviceManager> beaconDeviceManagerProvider;
  private Provider<FirmwareManager> firmwareManagerProvider;
  private Provider<DeviceBindingStore> deviceBindingStoreProvider;
  /**
   * Not a singleton: each get asks the Context for the Wi-Fi service again.
   */
  private Provider<WifiManager> wifiManagerProvider;
  private Provider<AlarmController> alarmControllerProvider;

  /**
   * Only wires providers; no dependency is built until a getter or inject call reaches it.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Both modules are non-null here, since Builder.build refuses to construct without them.
    final ApplicationModule applicationModule = builder.applicationModule;
    final ApiModule apiModule = builder.apiModule;
    this.provideContextProvider = applicationModule::provideContext;
    // Factories that take a Provider object, like these, capture the field's current value. The
    // context provider must therefore be assigned before them.
    this.appPreferencesProvider = singleton(AppPreferencesFactory.create(provideContextProvider));
    this.devicePreferencesProvider = singleton(DevicePreferencesFactory.create(provideContextProvider));
    this.deviceRepositoryProvider = singleton(DeviceRepositoryFactory.create(provideContextProvider));
    // ApiModule builds the base URL once, so every holder of it sees the same HttpUrl.
    this.provideChangeableBaseUrlProvider = singleton(ApiModule_ProvideChangeableBaseUrlFactory.create(apiModule));
    // The header interceptor list is built once. The RGuardian client adds its entries after the
    // server rewrite.
    this.provideRGuardianHeaderInterceptorsProvider = singleton(ApiModule_ProvideRGuardianHeaderInterceptorsFactory.create(apiModule));
    // Lambdas like this one read the provider fields when get runs, not when initialize runs. Only
    // providers passed as objects, as at the factories below, depend on the order of assignment.
    this.provideRGuardianClientProvider = singleton(() -> applicationModule.provideRGuardianClient(
        provideRGuardianHeaderInterceptorsProvider.get(), provideChangeableBaseUrlProvider.get()));
    this.provideOkHttpClientProvider = singleton(() -> applicationModule.provideOkHttpClient(
        provideChangeableBaseUrlProvider.get()));
    // Receives provideRGuardianClientProvider as an object, which is why the client provider is
    // assigned on the lines above.
    this.provideRemoteServiceProvider = singleton(ApiModule_ProvideRemoteServiceFactory.create(
        apiModule, provideRGuardianClientProvider, provideChangeableBaseUrlProvider));
    this.provideRemoteServiceInChinaProvider = singleton(ApiModule_ProvideRemoteServiceInChinaFactory.create(
        apiModule, provideRGuardianClientProvider, provideChangeableBaseUrlProvider));
    // The third service is the only one given the plain client, so its requests carry no RGuardian
    // headers.
    this.provideThirdRemoteServiceProvider = singleton(ApiModule_ProvideThirdRemoteServiceFactory.create(
        apiModule, provideOkHttpClientProvider, provideChangeableBaseUrlProvider));
    // The first get builds the whole chain behind both remote services, and later gets return the
    // cached DataManager. The China service is built from the same client and base URL as the
    // other service.
    this.dataManagerProvider = singleton(() -> new DataManager(provideContextProvider.get(),
        provideRemoteServiceProvider.get(), provideRemoteServiceInChinaProvider.get(),
        deviceRepositoryProvider.get(), appPreferencesProvider.get()));
    this.lostRecordCacheProvider = singleton(() -> new LostRecordCache(devicePreferencesProvider.get()));
    this.networkMonitorProvider = singleton(() -> new NetworkMonitor(provideContextProvider.get()));
    this.loginSessionProvider = singleton(() -> new LoginSession(provideContextProvider.get(),
        appPreferencesProvider.get()));
    this.userManagerProvider = singleton(() -> new UserManager(appPreferencesProvider.get(),
        loginSessionProvider.get()));
    this.facebookLoginServiceProvider = singleton(() -> new FacebookLoginService(provideContextProvider.get()));
    // E-mail sign-in goes through the same DataManager instance the activities receive.
    this.customLoginServiceProvider = singleton(() -> new CustomLoginService(dataManagerProvider.get()));
    this.wechatLoginServiceProvider = singleton(() -> new WechatLoginService(provideContextProvider.get(),
        provideThirdRemoteServiceProvider.get()));
    this.wechatApiHelperProvider = singleton(() -> new WechatApiHelper(provideContextProvider.get()));
    // Calls the module's method once, so whatever a module's provideRxBleClient returns becomes
    // the client for the whole app.
    this.provideRxBleClientProvider = singleton(applicationModule::provideRxBleClient);
    // Receives both remote services and the Bluetooth client. Building it the first time also
    // builds the RGuardian client and both services if no earlier get has.
    this.beaconDeviceManagerProvider = singleton(() -> new BeaconDeviceManager(provideContextProvider.get(),
        provideRxBleClientProvider.get(), deviceRepositoryProvider.get(), devicePreferencesProvider.get(),
        appPreferencesProvider.get(), provideRemoteServiceProvider.get(), provideRemoteServiceInChinaProvider.get()));
    this.firmwareManagerProvider = singleton(() -> new FirmwareManager(provideContextProvider.get(),
        provideRemoteServiceProvider.get(), provideRemoteServiceInChinaProvider.get(),
        provideThirdRemoteServiceProvider.get(), appPreferencesProvider.get()));
    this.deviceBindingStoreProvider = singleton(() -> new DeviceBindingStore(provideContextProvider.get()));
    this.wifiManagerProvider = () -> (WifiManager) provideContextProvider.get().getSystemService(Context.WIFI_SERVICE);
    // AlarmController, like the login helpers and session above, has no getter on the component
    // and reaches code only through inject.
    this.alarmControllerProvider = singleton(() -> new AlarmController(provideContextProvider.get(),
        deviceRepositoryProvider.get(), appPreferencesProvider.get()));
  }

  /**
   * DoubleCheck memoizes the wrapped provider with double-checked locking. The first get on any
   * thread creates the instance once, and every later get returns it.
   */
  private static <T> Provider<T> singleton(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public DataManager getDataManager() {
    // Same provider as dataManager(), so both return one instance.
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

  @Override
  public UserManager userManager() {
    return userManagerProvider.get();
  }

  @Override
  public FacebookLoginService facebookLoginService() {
    return facebookLoginServiceProvider.get();
  }

  @Override
  public BeaconDeviceManager beaconDeviceManager() {
    return beaconDeviceManagerProvider.get();
  }

  @Override
  public FirmwareManager firmwareManager() {
    return firmwareManagerProvider.get();
  }

  @Override
  public DeviceBindingStore deviceBindingStore() {
    return deviceBindingStoreProvider.get();
  }

  @Override
  public void inject(WebViewActivity activity) {
    // WebViewActivity needs only the data manager; on first use, fetching it builds the remote
    // service chain.
    WebViewActivity_MembersInjector.injectDataManager(activity, dataManagerProvider.get());
  }

  @Override
  public void inject(DeviceListActivity activity) {
    // Passes seven singletons by position, so their order must match the members injector's
    // parameter list.
    DeviceListActivity_MembersInjector.injectMembers(activity, dataManagerProvider.get(),
        beaconDeviceManagerProvider.get(), firmwareManagerProvider.get(), userManagerProvider.get(),
        appPreferencesProvider.get(), deviceBindingStoreProvider.get(), alarmControllerProvider.get());
  }

  @Override
  public void inject(LoginActivity activity) {
    // The LoginSession built here is the same instance UserManager receives when it is first
    // built.
    LoginActivity_MembersInjector.injectMembers(activity, facebookLoginServiceProvider.get(),
        customLoginServiceProvider.get(), wechatLoginServiceProvider.get(), loginSessionProvider.get(),
        dataManagerProvider.get(), wechatApiHelperProvider.get(), appPreferencesProvider.get());
  }

  @Override
  public void inject(DeviceFunctionSlider2Activity activity) {
    // The Slider2 and Skytrek activities receive the same six singletons in the same order.
    DeviceFunctionSlider2Activity_MembersInjector.injectMembers(activity, dataManagerProvider.get(),
        beaconDeviceManagerProvider.get(), appPreferencesProvider.get(), devicePreferencesProvider.get(),
        firmwareManagerProvider.get(), alarmControllerProvider.get());
  }

  @Override
  public void inject(DeviceFunctionSkytrekActivity activity) {
    DeviceFunctionSkytrekActivity_MembersInjector.injectMembers(activity, dataManagerProvider.get(),
        beaconDeviceManagerProvider.get(), appPreferencesProvider.get(), devicePreferencesProvider.get(),
        firmwareManagerProvider.get(), alarmControllerProvider.get());
  }

  @Override
  public void inject(DeviceFunctionActivity activity) {
    // The field named expiryReminder receives the DevicePreferences singleton. These four fields
    // are assigned from another package, so they must be public.
    activity.expiryReminder = devicePreferencesProvider.get();
    activity.firmwareManager = firmwareManagerProvider.get();
    activity.dataManager = dataManagerProvider.get();
    activity.beaconManager = beaconDeviceManagerProvider.get();
  }

  @Override
  public void inject(SettingActivity activity) {
    SettingActivity_MembersInjector.injectMembers(activity, appPreferencesProvider.get(),
        beaconDeviceManagerProvider.get(), dataManagerProvider.get(), userManagerProvider.get());
  }

  @Override
  public void inject(SosActivity activity) {
    // The WifiManager here is fetched anew for each SosActivity, unlike the other three arguments.
    SosActivity_MembersInjector.injectMembers(activity, dataManagerProvider.get(), wifiManagerProvider.get(),
        beaconDeviceManagerProvider.get(), appPreferencesProvider.get());
  }

  public static final class Builder {
    private ApplicationModule applicationModule;
    private ApiModule apiModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws a NullPointerException on null, so an unset module can only come from
      // skipping this call.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public ApplicationComponent build() {
      // For example, builder().apiModule(m).build() throws an IllegalStateException naming
      // ApplicationModule; both setters are required.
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
