/*
 * Runs a Bluetooth firmware update (Nordic DFU library) for one device and shows its progress.
 * startDfu passes the device address and firmware zip path as extras, and onCreate reads them; on
 * a fresh start it hands them to DfuService, whose callbacks reach dfuListener only between
 * onResume and onPause. The listener drives the circle, the percent text and the time hints, and
 * shows an error dialog on failure. On completion it marks the stored device unregistered, removes
 * it from the beacon manager, rescans for the same address and opens the device list once the
 * device is re-added. Three panels, llRoot1 to llRoot3, are switched by the click handlers wired
 * in DFUActivity_ViewBinding, and system back does nothing.
 */
package com.ixrelio.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.ButterKnife;

import com.polidea.rxandroidble.RxBleScanResult;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.dfu.DfuService;
import com.ixrelio.data.DataManager;
import com.ixrelio.databinding.ActivityDfuBinding;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.view.utils.ImageUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.frakbot.jumpingbeans.JumpingBeans;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class DFUActivity extends ConfigPersistentActivity {

    /**
     * Extra keys shared by startDfu, startOadPrepare and showNoNetworkDialog, so the address and
     * path arrive only when the sender and reader use these same keys.
     */
    public static final String MAC_ADDRESS = "MacAddress";
    public static final String FILE_PATH = "FilePath";
    /**
     * Set in every onCreate and cleared when that instance is destroyed, so it holds the latest
     * live instance. checkNetwork reads it.
     */
    private static Activity currentActivity;

    private ActivityDfuBinding binding;
    /**
     * Same object as this, kept so the anonymous dfuListener and the dialog callbacks can pass the
     * activity as a Context.
     */
    private Context context;
    private DataManager deviceRepository;
    private BeaconDeviceManager beaconManager;
    private CircleProgressView progressView;
    private TextView progressText;
    private TextView timeText;
    /**
     * Animated dots on progressText, rebuilt by initJumpingBeans whenever that text is replaced at
     * 100 percent.
     */
    private JumpingBeans jumpingBeans;

    /**
     * Null until a rescan starts after a completed update.
     */
    private Subscription scanSubscription;
    /**
     * Set once the first matching scan result has been saved and never reset in this class, so
     * later results for the same address are dropped for the rest of this instance's life.
     */
    private boolean scanStopped;
    private String filePath;
    private String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dfu);
        ButterKnife.bind(this);
        progressView = binding.circleProgress;
        progressText = binding.tvProgress;
        timeText = binding.tvTime;
        context = this;
        currentActivity = this;
        deviceRepository = AntilossApplication.getInstance(this).getComponent().dataManager();
        beaconManager = AntilossApplication.getInstance(this).getComponent().beaconDeviceManager();
        // Built before any progress arrives, so the waiting text shows moving dots until the first
        // progress event below 100 stops them.
        initJumpingBeans();
        // Flag 0 shows the preparation-time hint; see setTimeText for the other flags.
        setTimeText(0);
        // Must stay before logUsageEvent, because it fills macAddress and filePath from the
        // intent. Moved later, the usage event would be logged with a null address. On the first
        // onCreate it also starts the DFU service, so the transfer begins there; a recreated
        // screen (after a rotation) joins the transfer already running.
        showNoNetworkDialog(savedInstanceState == null);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Not gated on savedInstanceState, so a recreated screen logs another start event for the
        // same address.
        deviceRepository.logUsageEvent(UsageEvent.OADStart, macAddress);
        ImageUtils.loadDrawable(binding.ivOad, R.drawable.oad);
        // Each hint is three string parts, with only the middle one passed through
        // AndroidUtils.wrapRedFont before the whole string is parsed as HTML.
        binding.tvOad10Cm.setText(
                Html.fromHtml(
                        getResources().getString(R.string.oad_10_cm_1) + AndroidUtils.wrapRedFont(getResources().getString(R.string.oad_10_cm_2)) +
                                getResources().getString(R.string.oad_10_cm_3)));

        binding.tvOadUseNeedle.setText(
                Html.fromHtml(
                        getResources().getString(R.string.oad_use_needle_1) + AndroidUtils.wrapRedFont(getResources().getString(R.string.oad_use_needle_2)) +
                                getResources().getString(R.string.oad_use_needle_3)));
    }

    /**
     * Reads both extras into fields and, when asked, starts the DFU service. filePath and
     * macAddress stay null until this runs.
     */
    private void showNoNetworkDialog(boolean start) {
        filePath = getIntent().getStringExtra(FILE_PATH);
        macAddress = getIntent().getStringExtra(MAC_ADDRESS);
        if (start) startDfuService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress events reach dfuListener only while it is registered, so anything the service
        // reports while this screen is paused is not shown until the next event after resume.
        DfuServiceListenerHelper.registerProgressListener(this, dfuListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuListener);
    }

    @Override
    protected void onDestroy() {
        // Ends a rescan for the updated device that is still running, and lets go of this screen.
        AndroidUtils.unsubscribeQuietly(scanSubscription);
        // Clears the static reference only if it still points at this instance, so a newer
        // instance that already replaced it stays recorded.
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }

    private void startDfuService() {

        DfuServiceInitiator.createDfuNotificationChannel(this);

        // setKeepBond(false) tells the library not to keep an existing bond with the device once
        // the update ends.
        final DfuServiceInitiator starter = new DfuServiceInitiator(macAddress).setKeepBond(false);

        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        //  Init file path
        starter.setZip(filePath);

        //  Start DfuService
        starter.start(this, DfuService.class);
    };

    /*******************************************************************************************
     * OAD Related Functions
     ********************************************************************************************/

    private final DfuProgressListener dfuListener = new DfuProgressListenerAdapter() {

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            Timber.e("DfuProgressListener onDfuProcessStarted : " + deviceAddress);
        }

        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Timber.e("DfuProgressListener onDeviceConnecting : " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Timber.e("DfuProgressListener onDfuProcessStarting : " + deviceAddress);
        }

        // Below 100 the dots stop, the text shows the percent and the time hint is cleared; for
        // example percent 42 puts "42" into oad_progress and sets the circle to 42. At 100 the
        // text switches to the finishing message, the finish-time hint appears, the circle is
        // filled and the dots are rebuilt on the new text.
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            Timber.e("DfuProgressListener onProgressChanged  percent = : " + percent);
            if (percent < 100) {
                if (jumpingBeans != null) {
                    jumpingBeans.stopJumping();
                }
                progressText.setText(getResources().getString(R.string.oad_progress, String.valueOf(percent)));
                setTimeText(1);
                progressView.setValue(percent);
            } else {
                progressText.setText(getResources().getString(R.string.oad_finish_soon));
                setTimeText(2);
                progressView.setValue(100);
                initJumpingBeans();
            }
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            Timber.e("DfuProgressListener onDeviceConnected : " + deviceAddress);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            Timber.e("DfuProgressListener onDfuAborted : " + deviceAddress);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            super.onError(deviceAddress, error, errorType, message);
            Timber.e("DfuProgressListener onError : " + deviceAddress);
            DialogUtils.showConfirmDialog(DFUActivity.this, getResources().getString(R.string.oad_error), getResources().getString(R.string.oad_error_confirm),
                    getResources().getString(R.string.normal_cancel), false, this::finishOnConfirm);
        }

        private void finishOnConfirm(boolean aBoolean) {
            if (aBoolean) {
                finish();
            }
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            Timber.e("DfuProgressListener onDfuCompleted : " + deviceAddress);
            deviceRepository.getDevice(macAddress)
                    .flatMap(this::unregisterDevice)
                    .delay(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::resetDeviceState, Timber::e);
        }

        private Observable<DeviceEntity> unregisterDevice(DeviceEntity device) {
            return deviceRepository.saveDevice(device.setRegistered(false));
        }

        // Removes the device by address from the beacon manager, then starts the rescan with the
        // entity read before the update.
        private void resetDeviceState(DeviceEntity device) {
            beaconManager.removeDeviceAndRecord(macAddress, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(v -> scanForDevice(device, v), Timber::e);
        }

        // Scans with an empty service UUID array. Each result passes matchesTargetDevice, is saved
        // through saveScanResult, and the first save sets scanStopped, which filters out every
        // later result.
        private void scanForDevice(DeviceEntity device, Void v) {
            // Kept in a field so openDeviceList or onDestroy can end this scan.
            scanSubscription = beaconManager.discoverServices(new UUID[0])
                    .filter(this::matchesTargetDevice)
                    .flatMap(this::saveScanResult)
                    .doOnNext(this::markScanStopped)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(d -> openDeviceList(device, d), Timber::e);
        }

        private Boolean matchesTargetDevice(RxBleScanResult scanResult) {
            // Drops every result once scanStopped is set, and any device whose address differs
            // from macAddress by String.equals, so letter case must match.
            return !scanStopped && scanResult.getBleDevice().getMacAddress().equals(macAddress);
        }

        private Observable<DeviceEntity> saveScanResult(RxBleScanResult scanResult) {
            // addDevice's returned entity is what markScanStopped and openDeviceList receive.
            return beaconManager.addDevice(new DeviceScanResult(scanResult, false));
        }

        private void markScanStopped(DeviceEntity savedDevice) {
            scanStopped = true;
        }

        private void openDeviceList(DeviceEntity device, DeviceEntity savedDevice) {
            // Passes the entity read before the rescan, not the saved scan result, and then ends
            // the scan.
            startActivity(DeviceListActivity.createAddDeviceIntent(context, device));
            scanSubscription.unsubscribe();
        }
    };

    /******************************************************************************************************
     * Static functions
     ********************************************************************************************************/

    /**
     * The start oad prepare
     *
     * @param context
     * @param macAddress the mac address
     * @param filePath
     */
    public static void startOadPrepare(Context context, String macAddress, String filePath) {
        // Opens OadPrepareActivity, not this screen, with the same two extra keys.
        Intent intent = new Intent(context, OadPrepareActivity.class);
        intent.putExtra(MAC_ADDRESS, macAddress);
        intent.putExtra(FILE_PATH, filePath);
        context.startActivity(intent);
    }

    /**
     * The start dfu.
     *
     * @param context
     * @param macAddress the mac address
     * @param filePath the file path
     */
    public static void startDfu(Context context, String macAddress, String filePath) {
        // onCreate reads these extras in showNoNetworkDialog and starts the transfer from them.
        Intent intent = new Intent(context, DFUActivity.class);
        intent.putExtra(MAC_ADDRESS, macAddress);
        intent.putExtra(FILE_PATH, filePath);
        context.startActivity(intent);
    }

    /**
     * Returns true only while the instance last recorded by onCreate exists and is neither
     * destroyed nor finishing; before any DFUActivity is created, or after it is destroyed, it
     * returns false.
     */
    public static boolean checkNetwork() {
        if (currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flag 0 gives the preparation hint and 2 the finish hint; 1 and every other value fall to
     * default and set the empty string.
     */
    private void setTimeText(int flag) {
        String text = "";
        switch (flag) {
            case 0:
                text = getResources().getString(R.string.oad_prepare_time);
                break;
            case 1:
            default:
                break;
            case 2:
                text = getResources().getString(R.string.oad_finish_time);
                break;
        }

        timeText.setText(text);
    }

    private void initJumpingBeans() {
        // Wraps the text progressText holds at this moment, which is why it is called again after
        // onProgressChanged replaces that text.
        jumpingBeans = JumpingBeans.with(progressText).appendJumpingDots().build();
    }

    /**
     * Acts only while panel 2 is visible and asks for confirmation before leaving.
     */
    public void onLayout2BackClick() {
        if (binding.llRoot2.getVisibility() == View.VISIBLE) {
            DialogUtils.showConfirmDialog(context, getResources().getString(R.string.oad_exit_message), getResources().getString(R.string.oad_error_confirm),
                    getResources().getString(R.string.normal_cancel), true, this::onNoNetworkDialogClosed);
        }
    }

    /**
     * On true, closes this screen and opens the device list with the OAD-failed intent; false
     * leaves everything as is.
     */
    private void onNoNetworkDialogClosed(boolean aBoolean) {
        if (aBoolean) {
            finish();
            startActivity(DeviceListActivity.createOadFailedIntent(this, true));
        }
    }

    /**
     * Returns from panel 3 to panel 2, with panel 1 hidden in both states.
     */
    public void onLayout3BackClick() {
        if (binding.llRoot3.getVisibility() == View.VISIBLE) {
            binding.llRoot1.setVisibility(View.GONE);
            binding.llRoot2.setVisibility(View.VISIBLE);
            binding.llRoot3.setVisibility(View.GONE);
        }
    }

    /**
     * Moves from panel 2 to panel 3 and does nothing unless panel 2 is visible.
     */
    public void onClickHereClick() {
        if (binding.llRoot2.getVisibility() == View.VISIBLE) {
            binding.llRoot1.setVisibility(View.GONE);
            binding.llRoot2.setVisibility(View.GONE);
            binding.llRoot3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
