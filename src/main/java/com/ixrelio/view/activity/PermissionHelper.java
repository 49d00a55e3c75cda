package com.ixrelio.view.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Storage-permission flow for ScanQRCodeActivity's album button. When the permission is already
 * held, the image picker opens at once; otherwise the system is asked, and the answer either
 * opens the picker or tells the user the permission is missing.
 */
final class PermissionHelper {
  /**
   * Results carrying any other request code are ignored.
   */
  private static final int REQUEST_CODE_ALBUM = 0x2;
  private static final String[] ALBUM_PERMISSIONS = {
          Manifest.permission.READ_EXTERNAL_STORAGE
  };

  private PermissionHelper() {}

  static void requestAlbum(ScanQRCodeActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, ALBUM_PERMISSIONS)) {
      target.openImagePicker();
    } else {
      ActivityCompat.requestPermissions(target, ALBUM_PERMISSIONS, REQUEST_CODE_ALBUM);
    }
  }

  static void handlePermissionResult(ScanQRCodeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_ALBUM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openImagePicker();
        } else {
          target.showPermissionDenied();
        }
        break;
      default:
        break;
    }
  }
}
