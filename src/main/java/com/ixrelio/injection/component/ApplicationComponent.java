/*
 * Declares the application-wide singletons that other code fetches from the graph, and the
 * activities whose fields the graph fills. Paired getters such as dataManager and getDataManager
 * return the same instance. Each inject method must run before its activity reads the injected
 * fields.
 */
package com.ixrelio.injection.component;

import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.binding.DeviceBindingStore;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.cache.LostRecordCache;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.login.service.FacebookLoginService;
import com.ixrelio.network.NetworkMonitor;
import com.ixrelio.view.activity.SettingActivity;
import com.ixrelio.view.activity.SosActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity;
import com.ixrelio.view.activity.DeviceFunctionSkytrekActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.LoginActivity;
import com.ixrelio.view.activity.WebViewActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's singletons. DaggerApplicationComponent is its hand-written implementation.
 */
@Singleton
@Component(modules = {ApplicationModule.class, ApiModule.class})
public interface ApplicationComponent {

    DataManager dataManager();

    DataManager getDataManager();

    AppPreferences appPreferences();

    AppPreferences getAppPreferences();

    DevicePreferences devicePreferences();

    LostRecordCache lostRecordCache();

    NetworkMonitor networkMonitor();

    UserManager userManager();

    FacebookLoginService facebookLoginService();

    // In DaggerApplicationComponent it is built on first call with the Bluetooth client, device
    // repository, both preference stores and both remote services.
    BeaconDeviceManager beaconDeviceManager();

    FirmwareManager firmwareManager();

    DeviceBindingStore deviceBindingStore();

    // Fills only the data manager of a WebViewActivity; the other inject methods fill several
    // fields each.
    void inject(WebViewActivity activity);

    void inject(DeviceListActivity activity);

    void inject(LoginActivity activity);

    void inject(DeviceFunctionSlider2Activity activity);

    void inject(DeviceFunctionSkytrekActivity activity);

    // DaggerApplicationComponent assigns this activity's fields directly rather than through a
    // members injector.
    void inject(DeviceFunctionActivity activity);

    void inject(SettingActivity activity);

    void inject(SosActivity activity);
}
