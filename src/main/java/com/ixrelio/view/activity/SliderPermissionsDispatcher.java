package com.ixrelio.view.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Location-permission request of DeviceFunctionSlider2Activity in debug mode (beta users), so the
 * debug and locate commands can run. When the permissions are held there is nothing more to do;
 * a refusal goes to showNoNetworkDialog, a refusal with "never ask again" to hideNoNetworkDialog.
 */
final class SliderPermissionsDispatcher {
  /**
   * Results carrying any other request code are ignored.
   */
  private static final int REQUEST_CODE = 0x2;
  private static final String[] LOCATION_PERMISSIONS = {
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION
  };

  private SliderPermissionsDispatcher() {}

  static void requestWithCheck(DeviceFunctionSlider2Activity target) {
    if (!PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
      ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(DeviceFunctionSlider2Activity target, int requestCode, int[] grantResults) {
    if (requestCode != REQUEST_CODE || PermissionUtils.verifyPermissions(grantResults)) {
      return;
    }
    if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
      target.showNoNetworkDialog();
    } else {
      target.hideNoNetworkDialog();
    }
  }
}
