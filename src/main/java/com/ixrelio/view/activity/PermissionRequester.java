package com.ixrelio.view.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Location-permission flow of DeviceListActivity, in the shape of AddDevicePermissions. With the
 * permissions held, or once granted, the activity announces the grant and runs its launch check
 * (scheduleLocationBroadcast); when they are refused the launch check runs all the same
 * (onLaunchReady), so the home screen always comes up.
 */
final class PermissionRequester {
  /**
   * Results carrying any other request code are ignored.
   */
  private static final int REQUEST_CODE = 0x2;
  /**
   * Coarse and fine location are always requested together.
   */
  private static final String[] LOCATION_PERMISSIONS = {
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION
  };

  private PermissionRequester() {}

  static void requestWithCheck(DeviceListActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
      target.scheduleLocationBroadcast();
    } else {
      ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(DeviceListActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.scheduleLocationBroadcast();
        } else {
          target.onLaunchReady();
        }
        break;
      default:
        break;
    }
  }
}
