package com.ixrelio.view.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;

import timber.log.Timber;

/**
 * Lets the user type the IMSI of a tag's SIM card when its QR code carries none (opened so by
 * MyQRCodeActivity). The typed IMSI goes the way a scanned one does there: the stored device with
 * that IMSI is handed to the device list's add flow; an IMSI no stored device has does nothing.
 */
public class InputIMSIActivity extends ConfigPersistentActivity {

    private EditText imsiInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_imsi);
        imsiInput = findViewById(R.id.et_imsi);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(view -> onConfirmClick());
    }

    private void onConfirmClick() {
        String imsi = imsiInput.getText().toString().trim();
        AntilossApplication.getInstance(this).getComponent().dataManager().getDeviceByImsi(imsi)
                .subscribe(this::openDeviceList, Timber::e);
    }

    private void openDeviceList(DeviceEntity device) {
        startActivity(DeviceListActivity.createAddDeviceIntent(this, device));
        finish();
    }
}
