package com.ixrelio.injection.component;

import com.ixrelio.data.DataManager;
import com.ixrelio.data.cache.LostRecordCache;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.network.NetworkMonitor;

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
}
