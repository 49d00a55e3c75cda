package com.ixrelio.viewModel;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.ObservableInt;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ixrelio.view.activity.AddDeviceActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.ScanQRCodeActivity;

/**
 * View model of the footer under the device list (item_device_footer): the number of devices,
 * which picks the add icon's level, and the two ways to add a device. Both start screens for a
 * result of the hosting activity, which DeviceListActivity.onActivityResult handles.
 */
public class DeviceFooterViewModel extends BaseObservable {

    public final ObservableInt count = new ObservableInt();

    private final Activity activity;

    public DeviceFooterViewModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the pairing screen; its result (DATA_MAC_ADDRESS) opens the new device.
     */
    public void onAddClicked(View view) {
        activity.startActivityForResult(AddDeviceActivity.newIntent(activity), DeviceListActivity.REQUEST_ADD_DEVICE);
    }

    /**
     * Opens the QR scanner; a scanned code (IntentIntegrator.REQUEST_CODE) starts the add flow for
     * QR-labelled devices.
     */
    public void onScanClicked(View view) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(false);
        integrator.setCaptureActivity(ScanQRCodeActivity.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.initiateScan();
    }
}
