package com.ixrelio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Lets the user type the IMSI of a tag's SIM card when its QR code carries none. A caller waiting
 * for a result gets the IMSI back as a scanner would give its text: RESULT_OK with RESULT_TEXT.
 * Opened without one (from MyQRCodeActivity), the IMSI goes the way a scanned one does there: the
 * stored device with that IMSI is handed to the device list's add flow.
 */
public class InputIMSIActivity extends ConfigPersistentActivity {

    private EditText imsiInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_imsi);
        imsiInput = (EditText) findViewById(R.id.et_imsi);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(view -> onConfirmClick());
    }

    private void onConfirmClick() {
        String imsi = imsiInput.getText().toString().trim();
        if (TextUtils.isEmpty(imsi) || !TextUtils.isDigitsOnly(imsi)) {
            ToastUtils.showMessage(this, getString(R.string.input_imsi_invalid));
            return;
        }
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(ScanQRCodeActivity.RESULT_TEXT_KEY, imsi));
            finish();
        } else {
            AntilossApplication.getInstance(this).getComponent().dataManager().getDeviceByImsi(imsi)
                    .firstOrDefault(null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::openDeviceList, Timber::e);
        }
    }

    private void openDeviceList(DeviceEntity device) {
        if (device == null) {
            ToastUtils.showMessage(this, getString(R.string.input_imsi_no_device));
            return;
        }
        startActivity(DeviceListActivity.createAddDeviceIntent(this, device));
        finish();
    }
}
