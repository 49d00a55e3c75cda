/*
 * Shows instructions and an animated GIF, then on start sends the device to the right upgrade
 * screen. onCreate inflates the layout, binds the views, loads the GIF, and builds two three-part
 * texts whose middle parts are passed through AndroidUtils.wrapRedFont. onStartClick looks the
 * device up by the MAC address extra on an io thread. On the main thread it opens DFUActivity for
 * a BLE5 device and OADActivity otherwise, passing along the file path extra, then closes itself.
 * A lookup error closes the screen without going on.
 */
package com.ixrelio.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.utils.ImageUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Show instructions before OAD upgrading
 */
public class OadPrepareActivity extends ConfigPersistentActivity {
    ImageView ivGif;
    TextView tvNeedBeRed1;
    TextView tvNeedBeRed2;
    private DataManager deviceRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_oad_prepare);
        ButterKnife.bind(this);

        ImageUtils.loadGif(ivGif, R.drawable.oad);
        // Each message is three string resources joined with only the middle one wrapped.
        // Html.fromHtml then renders whatever markup wrapRedFont adds, so only that part is
        // styled.
        tvNeedBeRed1.setText(Html.fromHtml(getResources().getString(R.string.oad_10_cm_1) + AndroidUtils.wrapRedFont(getResources().getString(R.string.oad_10_cm_2)) + getResources().getString(R.string.oad_10_cm_3)));
        tvNeedBeRed2.setText(Html.fromHtml(getResources().getString(R.string.oad_sim_needle_in_prepare_1) + AndroidUtils.wrapRedFont(getResources().getString(R.string.oad_sim_needle_in_prepare_2)) + getResources().getString(R.string.oad_sim_needle_in_prepare_3)));

        // onStartClick depends on this repository.
        deviceRepository = AntilossApplication.getInstance(this).getComponent().dataManager();
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void onStartClick() {
        // Null if the screen was started without the extra; the value goes to getDevice unchanged.
        String macAddress = getIntent().getStringExtra(DFUActivity.MAC_ADDRESS);
        deviceRepository.getDevice(macAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceEntity -> navigateToUpgrade(macAddress, deviceEntity),
                        this::handleError);
    }

    private void navigateToUpgrade(String macAddress, DeviceEntity deviceEntity) {
        if (deviceEntity.isBle5()) {
            DFUActivity.startDfu(this, macAddress, getIntent().getStringExtra(DFUActivity.FILE_PATH));
        } else {
            // The re-OAD flag defaults to false when the extra is missing.
            OADActivity.start(this, macAddress, getIntent().getStringExtra(DFUActivity.FILE_PATH), getIntent().getBooleanExtra(OADActivity.IS_OAD_AGAIN, false));
        }

        // Finishing after starting the upgrade screen means Back from there skips this page.
        finish();
    }

    /**
     * Any failure in the device lookup closes the page, and no upgrade screen is started.
     */
    private void handleError(Throwable throwable) {
        finish();
    }
}
