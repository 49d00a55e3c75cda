/*
 * Runs the location permission flow for AddDeviceActivity. requestLocationPermission checks coarse
 * and fine location and then does one of three things: it continues at checkNetwork, passes a
 * PermissionCallback to the activity for a rationale step, or asks the system. The system's answer
 * comes back through onRequestPermissionsResult, which leads to checkNetwork, onPermissionDenied
 * or finishWithLocationResult.
 */
package com.ixrelio.view.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddDevicePermissions {
  /**
   * Only results carrying this code are handled, and any other code falls to the default branch
   * and is ignored.
   */
  private static final int REQUEST_CODE = 0x1;
  private static final String[] LOCATION_PERMISSIONS = {
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION
  };
  private AddDevicePermissions() {}

  static void requestLocationPermission(AddDeviceActivity target) {
    String[] permissions = LOCATION_PERMISSIONS;
    if (PermissionUtils.hasSelfPermissions((Context) target, permissions)) {
      target.checkNetwork();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
      target.releaseSubscription(new PermissionCallback(target));
    } else {
      ActivityCompat.requestPermissions(target, permissions, REQUEST_CODE);
    }
  }

  static void onRequestPermissionsResult(AddDeviceActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE:
        // With a target SDK below 23, the outcome is taken from the permissions actually held
        // rather than from grantResults.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
          target.onPermissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkNetwork();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
          target.finishWithLocationResult();
        } else {
          target.onPermissionDenied();
        }
        break;
      default:
        break;
    }
  }

  private static final class PermissionCallback implements PermissionRequest {
    /**
     * The reference is weak so a pending rationale does not keep the activity alive, and once the
     * activity is collected, proceed and cancel do nothing.
     */
    private final WeakReference<AddDeviceActivity> activityRef;

    private PermissionCallback(AddDeviceActivity target) {
      this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      AddDeviceActivity target = activityRef.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CODE);
    }

    @Override
    public void cancel() {
      AddDeviceActivity target = activityRef.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
