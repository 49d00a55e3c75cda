/*
 * Copies seven dependency objects onto a DeviceListActivity's fields through one static method; it
 * keeps no state.
 */
package com.ixrelio.view.activity;

import com.ixrelio.alarm.AlarmController;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.binding.DeviceBindingStore;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;

/**
 * Sets DeviceListActivity's package-private @Inject fields for the application component, which
 * lives in another package.
 */
public final class DeviceListActivity_MembersInjector {

  /**
   * Private, so the class only carries the static method.
   */
  private DeviceListActivity_MembersInjector() {
  }

  /**
   * Each argument goes unchecked to the same-named field. The parameter types decide placement, so
   * the FirmwareManager lands in deviceAddChecker and the AlarmController in appStateTracker. A
   * null argument leaves its field null.
   */
  public static void injectMembers(DeviceListActivity instance, DataManager dataManager,
      BeaconDeviceManager beaconManager, FirmwareManager deviceAddChecker, UserManager sessionManager,
      AppPreferences appPreferences, DeviceBindingStore deviceRepository, AlarmController appStateTracker) {
    instance.dataManager = dataManager;
    instance.beaconManager = beaconManager;
    instance.deviceAddChecker = deviceAddChecker;
    instance.sessionManager = sessionManager;
    instance.appPreferences = appPreferences;
    instance.deviceRepository = deviceRepository;
    instance.appStateTracker = appStateTracker;
  }
}
