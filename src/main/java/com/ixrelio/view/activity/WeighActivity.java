/*
 * Weighing screen that shows live readings for one device and settles on a final weight once five
 * readings in a row are steady. Readings arrive as weigh broadcasts filtered by MAC address, and
 * each is shown at once and pushed into a five-slot window. The first stable window fixes the
 * weight, ends polling and stops weighing on the beacon manager. Devices that are not BLE5 are
 * polled with enableWeigh every 600 ms while resumed. Pause and back finish the screen with
 * RESULT_OK, while weigh-again finishes without setting it.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.view.custom.WeighBar;
import com.ixrelio.view.custom.WeighBarForSkytrek;

import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 上秤
 */
public class WeighActivity extends ConfigPersistentActivity {
    private static final String EXTRA_DEVICE = "Device";
    private static final long DELAY_MS = 1500;
    private static final DecimalFormat WEIGHT_FORMAT = new DecimalFormat("#0.0");

    public TextView tvWeight;
    public WeighBar weighBar;
    public WeighBarForSkytrek weighBarForSkytrek;
    public TextView tvStatus;
    public Button btnWeighAgain;

    private Device device;
    /**
     * Holds the last five readings, oldest at the head, and the receiver trims it back to five
     * after each offer.
     */
    private ConcurrentLinkedQueue<Integer> weightQueue = new ConcurrentLinkedQueue<>();
    private Subscription subscription;
    /**
     * Set by the first stable window, after which the receiver ignores every further reading.
     */
    private boolean weighed = false;
    /**
     * isResumed reads this on the polling thread, so polling skips ticks while the screen is
     * paused.
     */
    private boolean resumed;
    private int weight;
    private BeaconDeviceManager beaconManager;
    private LoadingDialog loadingDialog;
    private boolean isSkytrek;

    public static Intent createIntent(Context context, Device device) {
        Intent intent = new Intent(context, WeighActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            device = getIntent().getParcelableExtra(EXTRA_DEVICE);
        }
        catch (Exception e){
        }

        // A missing or unreadable device extra ends the screen before any view, receiver or
        // subscription is set up, which is why later code checks device for null.
        if (device == null) {
            finish();
            return;
        }

        isSkytrek = Device.Brand.isBrand(device.getName(), Device.Brand.Skytrek);
        // Skytrek devices get their own layout and bar. Only the matching one of weighBar and
        // weighBarForSkytrek is ever set, and isSkytrek decides which one later code touches.
        DataBindingUtil.setContentView(this, isSkytrek ? R.layout.activity_weigh_for_skytrek : R.layout.activity_weigh);
        ButterKnife.bind(this);
        if (isSkytrek) {
            weighBarForSkytrek = findViewById(R.id.weigh_bar_for_skytrek);
        }
        else {
            weighBar = findViewById(R.id.weigh_bar);
        }

        beaconManager = AntilossApplication.getInstance(this).getComponent()
                .beaconDeviceManager();
        BeaconDeviceManager.weighStartTime = 0L;
        loadingDialog = new LoadingDialog(this);

        // For batch 1054 with firmware 28, a cancellable wait dialog appears. The first shown
        // reading dismisses it, and cancelling it finishes the screen.
        if (Integer.valueOf(1054).equals(device.getBatch()) && Integer.valueOf(28).equals(device.getFirmware())) {
            loadingDialog.show(getResources().getString(R.string.dialog_weigh_wait), true);
            loadingDialog.setOnCancelListener(di -> onProgressCancelled(di));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixrelio.antiloss.BroadcastReceiver.weigh");
        registerReceiver(weightReceiver, filter);

        // Only devices that are not BLE5 get the polling subscription started here.
        if (!device.isBle5()) {
            showNoNetworkDialog();
        }

        AntilossApplication.getInstance(this).getComponent()
                .dataManager().logUsageEvent(UsageEvent.weighScale, device.getAddress());
    }

    private void onProgressCancelled(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        // For devices that are not BLE5, weighing is stopped by the subscription's unsubscribe in
        // onDestroy, so only BLE5 is stopped here. Finishing on every pause means this screen
        // never stays in the background.
        if (device != null && device.isBle5()) {
            beaconManager.stopWeigh(device.getAddress());
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        AndroidUtils.unregisterReceiverSafely(this, weightReceiver);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void showNoNetworkDialog() {

        // Every 600 ms on an io thread, each tick that passes isResumed calls enableWeigh. Any
        // unsubscribe, whether on a stable weight or in onDestroy, runs onWeighTimeout and so
        // stopWeigh.
        subscription = Observable.interval(600, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .filter(this::isResumed)
                .doOnUnsubscribe(this::onWeighTimeout)
                .subscribe(this::requestWeight, WeighActivity::logWeighError);
    }

    private Boolean isResumed(Long delay) {
        return resumed;
    }

    private void onWeighTimeout() {
        beaconManager.stopWeigh(device.getAddress());
    }

    private void requestWeight(Long delay) {
        beaconManager.enableWeigh(device.getAddress());
    }

    private static void logWeighError(Throwable throwable) {
        Timber.e("Fail to weigh!");
    }

    public void backPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Unlike backPressed, this sets no RESULT_OK before finishing.
     */
    public void onWeighAgain() {
        finish();
    }

    private BroadcastReceiver weightReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.ixrelio.antiloss.BroadcastReceiver.weigh")) {
                return;
            }
            if (weighed) {
                return;
            }
            // Broadcasts for other devices are dropped by comparing the macAddress extra with this
            // device's address.
            if (device == null || !device.getAddress().equals(intent.getStringExtra("macAddress"))) {
                return;
            }
            // A missing weight extra reads as 0. Each reading is displayed before the window
            // check, so the display moves even before five readings have arrived.
            int value = intent.getIntExtra("weight", 0);
            runOnUiThread(() -> showWeightValue(value));
            weightQueue.offer(value);
            while (weightQueue.size() > 5) {
                weightQueue.poll();
            }
            if (weightQueue.size() < 5) {
                return;
            }
            // The queue holds exactly five here, so toArray fills the array in order from oldest
            // to newest.
            Integer[] weights = new Integer[5];
            weightQueue.toArray(weights);
            float average = (weights[0] + weights[1] + weights[2] + weights[3] + weights[4]) / 5f;
            // For example, readings 10000, 10200, 10100, 10300 and 10400 average 10200 with
            // neighbouring steps of 200, 100, 200 and 100, all under 500, so the window counts as
            // stable. An average of 500 or less never does.
            if (average > 500
                    && Math.abs(weights[1] - weights[0]) < 500
                    && Math.abs(weights[2] - weights[1]) < 500
                    && Math.abs(weights[3] - weights[2]) < 500
                    && Math.abs(weights[4] - weights[3]) < 500) { // a stable pose
                weighed = true;
                // The cast truncates the average, so 10300.6 becomes 10300. The final weight is
                // only stored when the views are bound.
                if(tvWeight != null) {
                    weight = (int) average;
                    showWeight(weight);
                }
                // For devices that are not BLE5, ending the polling also runs onWeighTimeout,
                // while BLE5 devices are stopped on the next lines.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                if (device.isBle5()) {
                    beaconManager.stopWeigh(device.getAddress());
                }
            }
        }

        // Runs once per reading. It divides by 1000 and shows one decimal, so 23456 shows as 23.5,
        // and the Skytrek layout alone adds a KG suffix.
        private void showWeightValue(int value) {
            if(tvWeight != null) {
                String weight = WEIGHT_FORMAT.format(value / 1000f);
                if (isSkytrek) {
                    weighBarForSkytrek.setWeightViaAnimator(value / 1000f);
                    tvWeight.setText(weight + "KG");
                }
                else {
                    weighBar.setWeightViaAnimator(value / 1000f);
                    tvWeight.setText(weight);
                }
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    };


    /**
     * Used for the final weight only. It uses the same formatting as live readings, and
     * updateWeightViews also reveals the finished status and the weigh-again button.
     */
    private void showWeight(int value) {
        final String weight = WEIGHT_FORMAT.format(value / 1000f);
        if(tvWeight != null) {
            runOnUiThread(() -> updateWeightViews(value, weight));
        }
    }

    private void updateWeightViews(int value, String weight) {
        if (isSkytrek) {
            weighBarForSkytrek.setWeightViaAnimator(value / 1000f);
            tvWeight.setText(weight + "KG");
        }
        else {
            weighBar.setWeightViaAnimator(value / 1000f);
            tvWeight.setText(weight);
        }
        tvStatus.setText(getResources().getString(R.string.weigh_finish));
        tvStatus.setVisibility(View.VISIBLE);
        btnWeighAgain.setVisibility(View.VISIBLE);
    }
}
