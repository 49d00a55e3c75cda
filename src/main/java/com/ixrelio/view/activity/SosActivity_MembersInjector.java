/*
 * Copies four already-built dependencies into a SosActivity's fields through injectMembers, its
 * only entry point; the private constructor keeps the class from being instantiated.
 */
package com.ixrelio.view.activity;

import android.net.wifi.WifiManager;

import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;

/**
 * Sets SosActivity's package-private @Inject fields for the application component, which lives in
 * another package.
 */
public final class SosActivity_MembersInjector {

  private SosActivity_MembersInjector() {
  }

  /**
   * Each argument is stored as given, so whatever the caller passes, nulls included, ends up in
   * the field.
   */
  public static void injectMembers(SosActivity instance, DataManager dataManager, WifiManager wifiManager,
      BeaconDeviceManager beaconManager, AppPreferences sosSettings) {
    instance.dataManager = dataManager;
    instance.wifiManager = wifiManager;
    instance.beaconManager = beaconManager;
    instance.sosSettings = sosSettings;
  }
}
