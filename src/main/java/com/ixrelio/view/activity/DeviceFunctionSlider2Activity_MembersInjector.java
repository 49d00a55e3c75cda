/*
 * Copies six dependency objects straight onto a DeviceFunctionSlider2Activity's fields through one
 * static method, and keeps no state of its own.
 */
package com.ixrelio.view.activity;

import com.ixrelio.alarm.AlarmController;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;

/**
 * Sets DeviceFunctionSlider2Activity's @Inject fields (lockHelper is package-private) for the
 * application component, which lives in another package.
 */
public final class DeviceFunctionSlider2Activity_MembersInjector {

  /**
   * Private and empty, so the class only holds the static method and is never instantiated.
   */
  private DeviceFunctionSlider2Activity_MembersInjector() {
  }

  /**
   * Assigns each argument to the same-named field without checks. A null argument leaves that
   * field null, which is its value until this runs.
   */
  public static void injectMembers(DeviceFunctionSlider2Activity instance, DataManager dataRepository,
      BeaconDeviceManager beaconService, AppPreferences settingsStore, DevicePreferences reminderStore,
      FirmwareManager firmwareManager, AlarmController lockHelper) {
    instance.dataRepository = dataRepository;
    instance.beaconService = beaconService;
    instance.settingsStore = settingsStore;
    instance.reminderStore = reminderStore;
    instance.firmwareManager = firmwareManager;
    instance.lockHelper = lockHelper;
  }
}
