/*
 * Copies four dependencies, unchanged, into SettingActivity's fields. The AppPreferences argument
 * is stored in the field dataStore.
 */
package com.ixrelio.view.activity;

import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;

/**
 * Sets SettingActivity's package-private @Inject fields for the application component, which
 * lives in another package.
 */
public final class SettingActivity_MembersInjector {

  /**
   * Only the static method is used; there are no instances.
   */
  private SettingActivity_MembersInjector() {
  }

  /**
   * Each call overwrites all four fields, and a null argument is stored as is.
   */
  public static void injectMembers(SettingActivity instance, AppPreferences dataStore,
      BeaconDeviceManager beaconManager, DataManager dataManager, UserManager userManager) {
    instance.dataStore = dataStore;
    instance.beaconManager = beaconManager;
    instance.dataManager = dataManager;
    instance.userManager = userManager;
  }
}
