/*
 * Calibration step before weighing. Confirm looks up the device's current state, and if it is
 * connected, shows the spinner and asks the beacon manager to adjust weight. For BLE5 it also
 * starts weighing 100 ms later, under a 16-second timeout that reports failure. A weigh_adjust
 * broadcast received while resumed either fails the attempt or re-checks the connection and opens
 * WeighActivity for result. A RESULT_OK from that screen finishes this one, and any other result
 * leaves it open.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.AndroidUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class WeighGuide1Activity extends ConfigPersistentActivity {
    private static final int REQUEST_WEIGH = 10001;

    private DataManager deviceRepository;
    private Subscription subscription;
    private DeviceEntity deviceEntity;
    /**
     * This gates the adjust receiver, so results that arrive while another screen covers this one
     * are ignored.
     */
    private boolean resumed;
    /**
     * This allows at most one WeighActivity per resume even if several success broadcasts arrive,
     * and onPause clears it.
     */
    private boolean weighStarted = false;
    private BeaconDeviceManager beaconManager;

    public ImageView ivRotate;
    public Button btnAdjust;
    public LinearLayout llAdjusting;
    public ImageView bgLuggage;

    public static Intent createIntent(Context context, DeviceEntity deviceEntity){
        Intent intent = new Intent(context, WeighGuide1Activity.class);
        intent.putExtra("DATA_DEVICE", deviceEntity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_weigh_guide_1);
        ButterKnife.bind(this);
        beaconManager =  AntilossApplication.getInstance(this).getComponent()
                .beaconDeviceManager();
        deviceRepository = AntilossApplication.getInstance(this).getComponent()
                .dataManager();
        deviceEntity = getIntent().getParcelableExtra("DATA_DEVICE");

        registerReceiver(adjustReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.weigh_adjust"));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        // The rotation runs from creation, and showAdjusting only toggles whether ivRotate is
        // visible.
        ivRotate.setAnimation(animation);
        animation.start();

        if (Device.Brand.isBrand(deviceEntity.getName(), Device.Brand.Skytrek)) {
            bgLuggage.setImageResource(R.drawable.ic_weigh_guide_skytrek);
        }
        else {
            bgLuggage.setImageResource(R.drawable.ic_weigh_guide);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Each return to this screen, including from WeighActivity, resets to the idle state with
        // the confirm button showing.
        showAdjusting(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        weighStarted = false;
        // Opening WeighActivity on top also pauses this screen, so the pending 16-second timeout
        // is cancelled and cannot report failure after a successful run.
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to REQUEST_WEIGH ends the guide, and every other answer keeps it
        // open.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_WEIGH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AndroidUtils.unregisterReceiverSafely(this, adjustReceiver);
        super.onDestroy();
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void onConfirmClick() {
        // The connection state is read from the entity the repository returns for deviceEntity and
        // delivered on the main thread. Lookup errors are only logged.
        deviceRepository.getDevice(deviceEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startAdjusting, Timber::e);
    }

    private void startAdjusting(DeviceEntity entity) {
        if (entity.getConnectionState() == Device.ConnectionState.CONNECTED) {
            showAdjusting(true);
            beaconManager.adjustWeight(deviceEntity.getAddress());
            if (entity.isBle5()) {
                // For BLE5 devices, startWeigh follows adjustWeight after 100 ms on the main
                // thread, and logError ignores any error.
                Observable.just(true)
                        .delay(100, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> sendCalibrate(entity, b), WeighGuide1Activity::logError);
            }

            // Stored so onPause, a failed calibration or a lost connection can cancel it;
            // onAdjustTimeout resets the UI and shows the failure dialog.
            subscription = Observable.just(true)
                    .delay(16, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAdjustTimeout, Timber::e);
        }
        else {
            // A device that is not connected gets a short Snackbar anchored on the confirm button,
            // and no calibration starts.
            Snackbar.make(findViewById(R.id.btn_confirm), R.string.reminding_lost_body, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void sendCalibrate(DeviceEntity device, Boolean aBoolean) {
        beaconManager.startWeigh(device.getAddress());
    }

    private BroadcastReceiver adjustReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.ixrelio.antiloss.BroadcastReceiver.weigh_adjust")) {
                return;
            }
            if(!resumed) {
                return;
            }
            // A missing success extra counts as a failure.
            boolean success = intent.getBooleanExtra("success", false);
            if (deviceEntity != null) {
                runOnUiThread(() -> onAdjustResult(success));
            }
        }

        private void onAdjustResult(boolean success) {
            // Success re-checks the connection before opening WeighActivity. A failure ends the
            // wait, so the timeout is dropped.
            if (success) {
                // Success does not cancel the timeout here, because the pause caused by opening
                // WeighActivity does.
                checkNetwork();
            }
            else {
                AndroidUtils.unsubscribeQuietly(subscription);
                showAdjusting(false);
                com.ixrelio.util.DialogUtils.showMessageDialog(WeighGuide1Activity.this,
                        getResources().getString(R.string.weigh_adjust_failed),
                        getResources().getString(R.string.normal_ok), true,
                        WeighGuide1Activity::onFailureDismissed);
            }
        }
    };

    private void checkNetwork() {
        deviceRepository.getDevice(deviceEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeviceChecked, Timber::e);
    }

    private void onDeviceChecked(DeviceEntity entity) {
        if (entity.getConnectionState() == Device.ConnectionState.CONNECTED) {
            if(!weighStarted) {
                weighStarted = true;
                startActivityForResult(WeighActivity.createIntent(this, deviceEntity), REQUEST_WEIGH);
            }
        }
        else {
            // A connection lost after a successful calibration cancels the timeout and returns to
            // idle instead of opening the weighing screen.
            AndroidUtils.unsubscribeQuietly(subscription);
            showAdjusting(false);
            Snackbar.make(findViewById(R.id.btn_confirm), R.string.reminding_lost_body, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void showAdjusting(boolean adjusting) {
        // llAdjusting and ivRotate show together while the confirm button hides, and the reverse
        // happens on false.
        if(adjusting) {
            llAdjusting.setVisibility(View.VISIBLE);
            ivRotate.setVisibility(View.VISIBLE);
            btnAdjust.setVisibility(View.GONE);
        }
        else {
            llAdjusting.setVisibility(View.GONE);
            ivRotate.setVisibility(View.GONE);
            btnAdjust.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This fires only if, within 16 seconds, no failure cancelled the wait and no opened
     * WeighActivity paused the screen, for example when no weigh_adjust broadcast arrives.
     */
    private void onAdjustTimeout(Boolean timeout) {
        showAdjusting(false);

        com.ixrelio.util.DialogUtils.showMessageDialog(this, getResources().getString(R.string.weigh_adjust_failed),
                getResources().getString(R.string.normal_ok), true,
                WeighGuide1Activity::onFailureDismissed);
    }

    private static void onFailureDismissed(boolean isPositiveButtonClick) {
        // Nothing.
    }

    private static void logError(Throwable throwable) {
        // Nothing.
    }
}
