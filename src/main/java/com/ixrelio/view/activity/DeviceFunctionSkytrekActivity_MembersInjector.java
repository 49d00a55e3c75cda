/*
 * Copies each passed dependency into the activity field of the same name, one assignment per
 * field. Nothing is checked, so a null argument leaves that field null. It must run before the
 * activity reads any of these fields.
 */
package com.ixrelio.view.activity;

import com.ixrelio.alarm.AlarmController;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;

/**
 * Sets DeviceFunctionSkytrekActivity's @Inject fields (alarmController is package-private) for
 * the application component, which lives in another package.
 */
public final class DeviceFunctionSkytrekActivity_MembersInjector {

  private DeviceFunctionSkytrekActivity_MembersInjector() {
  }

  public static void injectMembers(DeviceFunctionSkytrekActivity instance, DataManager dataRepository,
      BeaconDeviceManager beaconManager, AppPreferences deviceStore, DevicePreferences planStore,
      FirmwareManager beaconConfig, AlarmController alarmController) {
    instance.dataRepository = dataRepository;
    instance.beaconManager = beaconManager;
    instance.deviceStore = deviceStore;
    instance.planStore = planStore;
    instance.beaconConfig = beaconConfig;
    instance.alarmController = alarmController;
  }
}
