/*
 * Shows one tracker device's details taken from an Intent extra and drives three user flows:
 * deleting the device, checking for and downloading firmware, and showing or renewing its SIM data
 * plan. onCreate reads the DeviceEntity and finishes at once if it is absent, fills the labels,
 * then either uses a data plan passed as JSON in the Intent or asks the DataManager whether a SIM
 * is present and fetches the plan. Deletion deregisters the product remotely, then removes the
 * beacon, and reports back to the caller through a result Intent. Firmware update checks,
 * confirms, reloads the entity, downloads and hands the file to OADActivity; each long step shows
 * a cancellable LoadingDialog that unsubscribes its Rx Subscription.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.DataInfoResponseData;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.databinding.SkytrekDetailBinding;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;
import timber.log.Timber;

public class SkytrekDetailActivity extends ConfigPersistentActivity {
    /**
     * Boolean result extra set to true once the device has been unbound; the caller reads it from
     * the RESULT_OK Intent.
     */
    public static final String DELETED_DEVICE_EXTRA = "DATA_DELETED_DEVICE";
    /**
     * Key for the Parcelable device; createIntent writes it and onCreate reads it.
     */
    private static final String DEVICE_EXTRA = "Device";

    /**
     * The device on screen; downloadFirmware replaces it with a freshly loaded entity, so later
     * reads see that updated state.
     */
    private DeviceEntity mDevice;
    private DataManager mDataManager;

    private FirmwareManager mFirmwareManager;


    private BeaconDeviceManager mBeaconManager;

    private SkytrekDetailBinding mBinding;
    /**
     * Latest plan, from the Intent or from a fetch; onPaymentClick forwards it to PaymentActivity.
     */
    private DataInfoResponseData mDataPlan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_skytrek_detail);

        // Attaches the click handlers for back, delete, check_update and btn_payment through
        // SkytrekDetailActivity_ViewBinding.
        ButterKnife.bind(this);
        mDataManager = AntilossApplication.getInstance(this).getComponent().dataManager();
        mFirmwareManager = AntilossApplication.getInstance(this).getComponent().firmwareManager();
        mBeaconManager = AntilossApplication.getInstance(this).getComponent().beaconDeviceManager();
        // Any failure reading the extra is swallowed so it lands in the null check below, which
        // closes the screen instead of failing on later uses of mDevice.
        try {
            mDevice = getIntent().getParcelableExtra(DEVICE_EXTRA);
        } catch (Exception ignore){}

        if (mDevice == null) {
            finish();
            return;
        }

        // Prefers the series label and falls back to the device name when it is null or empty.
        String title = mDevice.getSeriesString();
        if  (TextUtils.isEmpty(title)) {
            title = mDevice.getName();
        }
        mBinding.tvDeviceName.setText(title);

        if (mDevice.getFirmware() != null) {
            mBinding.tvFirmwareVersion
                .setText(getResources().getString(R.string.firmware_version) + mDevice.getFirmware());
            // The update row is made visible here only for firmware 2 or higher; for example
            // firmware 1 leaves its visibility as the layout set it.
            if (mDevice.getFirmware() >= 2) {
                mBinding.updateLayout.setVisibility(View.VISIBLE);
            }
        }

        // The label is followed by the percentage and a percent sign, so a reading of 75 ends in
        // "75%".
        mBinding.tvBattery
            .setText(getResources().getString(R.string.item_info_battery)
                + AndroidUtils.getBatteryPercent(mDevice) + "%");
        mBinding.tvMacAddress.setText("MacAddress: " + mDevice.getAddress());
        // The IMEI row is shown only for a non-empty IMEI and otherwise uses GONE so it takes no
        // space.
        if (!TextUtils.isEmpty(mDevice.getImei())) {
            mBinding.tvImei.setVisibility(View.VISIBLE);
            mBinding.tvImei.setText("IMEI: " + mDevice.getImei());
        } else {
            mBinding.tvImei.setVisibility(View.GONE);
        }

        // A plan passed in by createIntent saves a network round trip; only when it is missing or
        // parses to null does checkNetwork fetch one.
        if (getIntent().hasExtra("DATA_PLAN_RESPONSE_DATA")) {
            mDataPlan = new Gson().fromJson(getIntent().getStringExtra("DATA_PLAN_RESPONSE_DATA"),
                DataInfoResponseData.class);
        }
        if (mDataPlan == null) {
            checkNetwork();
        } else {
            showDataPlan(mDataPlan);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10001) {
            if (data.hasExtra("DATA_PLAN_RESPONSE_DATA")) {
                DataInfoResponseData dataPlan =
                    new Gson().fromJson(data.getStringExtra("DATA_PLAN_RESPONSE_DATA"),
                        DataInfoResponseData.class);
                showDataPlan(dataPlan);
                setResult(RESULT_OK,
                    new Intent().putExtra("DATA_PLAN_RESPONSE_DATA", new Gson().toJson(dataPlan)));
                finish();
            }
        }
    }

    /**
     * The plan is stored as a Gson JSON string and left out when null, which later makes onCreate
     * fetch it itself.
     */
    public static Intent createIntent(Context context, Device device,
        DataInfoResponseData dataPlan) {
        Intent intent = new Intent(context, SkytrekDetailActivity.class);
        intent.putExtra(DEVICE_EXTRA, device);
        if (dataPlan != null) {
            intent.putExtra("DATA_PLAN_RESPONSE_DATA", new Gson().toJson(dataPlan));
        }
        return intent;
    }

    public void backPressed() {
        onBackPressed();
    }

    /**
     * Asks whether the device is a luggage lock first so the confirmation dialog can use the title
     * for devices whose subscription must be deactivated.
     */
    public void onDeleteClick() {
        mDataManager.isLuggageLock(mDevice.getAddress())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showDeleteConfirmDialog, Timber::e);
    }

    private void showDeleteConfirmDialog(Boolean hasToDeactivateSubs) {
        int deviceNameId = hasToDeactivateSubs ? R.string.delete_device_luggagelock_title : R.string.delete_device_title;
        // 0xffff0000 is opaque red in ARGB and is passed as the dialog's color argument; the
        // callback receives true when the user confirms deletion.
        DialogUtils.showConfirmDialog(this,
            getResources().getString(deviceNameId),
            getResources().getString(R.string.delete_device_positive),
            getResources().getString(R.string.delete_device_negative),true,
            0xffff0000,
            this::onNoNetworkDialogClosed);
    }

    /**
     * Handles the delete confirmation: on true it shows a loading dialog, deregisters the product
     * on the server with the stored token, and only after that succeeds removes the beacon
     * locally; a failure in either step goes to onUnbindFailure.
     */
    private void onNoNetworkDialogClosed(boolean isDeleteDevice) {
        if (isDeleteDevice) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.showLoading(getResources().getString(R.string.unbinding_device));
            mDataManager.deregisterProduct(mDataManager.getToken(), mDevice.getAddress())
                .flatMap(response -> unregisterBeacon(response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> onUnbindSuccess(loadingDialog, done), error -> onUnbindFailure(loadingDialog, error));
        }
    }

    /**
     * The remote response is not read; this step only chains the local beacon removal after
     * deregistration.
     */
    private Observable<Void> unregisterBeacon(RemoteResponse response) {
        return mBeaconManager.removeDevice(mDevice.getAddress(), false, true);
    }

    /**
     * Logs the removal usage event and returns RESULT_OK with DELETED_DEVICE_EXTRA so the caller
     * can drop the device, then closes.
     */
    private void onUnbindSuccess(LoadingDialog loadingDialog, Void done) {
        Timber.d("Deregister product success");
        loadingDialog.dismissLoading();
        mDataManager.logUsageEvent(UsageEvent.deviceRemoved, mDevice);
        Intent intent = new Intent()
            .putExtra(DELETED_DEVICE_EXTRA, true);
        setResult(RESULT_OK,
            intent);
        finish();
    }

    /**
     * Only hides the loading dialog; the screen stays open with no message, so the user can try
     * again.
     */
    private static void onUnbindFailure(LoadingDialog loadingDialog, Throwable error) {
        Timber.e(error, "Deregister product failed");
        loadingDialog.dismissLoading();
    }

    /**
     * Requires a connected device, with isDeviceConnected showing a Snackbar otherwise. The check
     * runs on the io scheduler, and cancelling the loading dialog unsubscribes so neither callback
     * runs afterwards.
     */
    public void onCheckUpdate() {
        if (!isDeviceConnected(mDevice)) return;
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading(getResources().getString(R.string.oad_checking_update), true);
        final Subscription subscription = mFirmwareManager.checkForUpdate(mDevice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (String[] firmwares) -> onFirmwareChecked(dialog, firmwares),
                (Throwable error) -> onCheckUpdateFailed(dialog, error));
        dialog.setCancelListener((cancelledDialog) -> {
            cancelCheck(subscription, cancelledDialog);
        });
    }

    /**
     * A null array means the firmware is already the latest; otherwise the same LoadingDialog is
     * passed on so the download step can show it again after confirmation.
     */
    private void onFirmwareChecked(LoadingDialog dialog, String[] firmwares) {
        dialog.dismissLoading();
        if (firmwares == null) { //latest
            ToastUtils.showMessage(this,
                getResources().getString(R.string.oad_is_latest_now));
        } else {
            DialogUtils.showChoiceDialog(this,
                getResources().getString(R.string.oad_has_new_firmware),
                getResources().getString(R.string.oad_update_now_confirm),
                getResources().getString(R.string.oad_update_now_cancel),
                true,
                confirmed -> onUpdateConfirmed(dialog, firmwares, confirmed));
        }
    }

    /**
     * Reloads the device entity before downloading so connection and OAD state are current; a load
     * error is only logged.
     */
    private void onUpdateConfirmed(LoadingDialog dialog, String[] firmwares, boolean confirmed) {
        if (confirmed) {
            mDataManager.getDevice(mDevice)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> downloadFirmware(dialog, firmwares, entity),
                            Timber::e);
        }
    }

    /**
     * A device already in OAD mode goes ahead even when not connected; otherwise it must be
     * connected. As with the update check, cancelling the dialog unsubscribes the download.
     */
    private void downloadFirmware(LoadingDialog loadingDialog,
        String[] firmwares,
        DeviceEntity entity) {
        mDevice = entity;
        if (!mFirmwareManager.isInOadMode(mDevice)) {
            if (!isDeviceConnected(mDevice)) return;
        }
        loadingDialog.showLoading(getResources().getString(R.string.oad_downloading_firmware), true);
        final Subscription subscription = mFirmwareManager.downloadFirmware(mDevice.getAddress(),
            firmwares)
                    .subscribe(file -> onFirmwareDownloaded(loadingDialog, file),
                        (Throwable error) -> {
                            onFirmwareDownloadFailed(loadingDialog, error);
                        });
        loadingDialog.setCancelListener((cancelledDialog) -> cancelDownload(subscription, cancelledDialog));
    }


    /**
     * Starts OADActivity with the device address and the path of the downloaded file.
     */
    private void onFirmwareDownloaded(LoadingDialog dialog, File file) {
        dialog.dismissLoading();
        OADActivity.start(this, mDevice.getAddress(), file.getPath(), false);
    }

    private void onFirmwareDownloadFailed(LoadingDialog dialog, Throwable error) {
        dialog.dismissLoading();
        ToastUtils.showMessage(this,
            getResources().getString(R.string.oad_download_firmware_failed));
    }

    /**
     * Unsubscribing stops delivery to onFirmwareDownloaded and onFirmwareDownloadFailed; the
     * dialog argument is not used.
     */
    private static void cancelDownload(Subscription subscription, DialogInterface cancelledDialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    private void onCheckUpdateFailed(LoadingDialog dialog, Throwable error) {
        dialog.dismissLoading();
        ToastUtils.showMessage(this,
            getResources().getString(R.string.oad_check_update_failed));
    }

    /**
     * Unsubscribing stops delivery to onFirmwareChecked and onCheckUpdateFailed.
     */
    private static void cancelCheck(Subscription subscription, DialogInterface cancelledDialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    public void onPaymentClick() {
        // Returns early when Device.isNoSimCard reports no SIM; the payment result comes back to
        // onActivityResult under request code 10001.
        if (Device.isNoSimCard(this, mDevice)) return;
        startActivityForResult(PaymentActivity.createIntent(this, mDevice, mDataPlan),
            10001);
    }

    /**
     * Returns true only for CONNECTED; any other state shows a short Snackbar and returns false,
     * and callers simply stop.
     */
    private boolean isDeviceConnected(DeviceEntity device) {
        if (device.getConnectionState() == Device.ConnectionState.CONNECTED) {
            return true;
        }
        Snackbar.make(mBinding.getRoot(),
            R.string.reminding_lost_body,
            Snackbar.LENGTH_SHORT).show();
        return false;
    }

    /**
     * When the SIM check reports a SIM, the plan is fetched by IMSI and address; with no SIM no
     * plan is shown, and fetch errors only print a stack trace.
     */
    private void checkNetwork() {
        mDataManager.hasSimCard(mDevice.getAddress())
            .subscribe(this::onSimCardChecked, Timber::e);
    }

    private void onSimCardChecked(Boolean isSimAvailable) {
        if (isSimAvailable) {
            mDataManager
                .getDataInfo(mDevice.getImsi(), mDevice.getAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDataPlanFetched, SkytrekDetailActivity::printError);
        }
    }

    private void onDataPlanFetched(DataInfoResponseData dataInfo) {
        showDataPlan(dataInfo);
    }

    private static void printError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Null plans are ignored. Otherwise the expiry date is saved onto the device record, the plan
     * is kept in mDataPlan, and the status is shown: expiry and prepaid duration both zero means
     * never subscribed; otherwise the expiry date is shown, marked activated if later than now and
     * expired if not. Example: expiryDate 0 with prepaidDuration 30 takes the else branch and,
     * since 0 is not after now, shows expired.
     */
    private void showDataPlan(DataInfoResponseData dataPlan) {
        if (dataPlan == null) return;

        mDataManager.saveDevice(mDevice.setSimCardExpiryDate(dataPlan.expiryDate))
            .subscribe(SkytrekDetailActivity::onDeviceEntityUpdated,
                Timber::e);

        mDataPlan = dataPlan;

        if (dataPlan.expiryDate == 0 && dataPlan.prepaidDuration == 0) {
            mBinding.tvExpiryDate.setText("--/--/----");
            mBinding.tvSubscriptionStatus.setText(getResources().getString(R.string.payment_subscription_status_not_subscribe));
            mBinding.tvSubscriptionStatus.setTextColor(getResources().getColor(R.color.red));
            mBinding.tvExpiryDate.setTextColor(getResources().getColor(R.color.red));
        } else {
            // Uses the default locale; format takes the millisecond long as a Number.
            SimpleDateFormat dateFormat =
                new SimpleDateFormat("dd/MM/yyyy");
            mBinding.tvExpiryDate.setText(dateFormat.format(dataPlan.expiryDate));
            if (dataPlan.expiryDate > System.currentTimeMillis()) {
                mBinding.tvSubscriptionStatus.setText(getResources().getString(R.string.payment_subscription_status_activated));
                mBinding.tvSubscriptionStatus.setTextColor(Color.parseColor("#B7C6D6"));
                mBinding.tvExpiryDate.setTextColor(Color.parseColor("#B7C6D6"));
            } else {
                mBinding.tvSubscriptionStatus.setText(getResources().getString(R.string.payment_subscription_status_expired));
                mBinding.tvSubscriptionStatus.setTextColor(getResources().getColor(R.color.red));
                mBinding.tvExpiryDate.setTextColor(getResources().getColor(R.color.red));
            }
        }

    }

    private static void onDeviceEntityUpdated(DeviceEntity deviceEntity) {

    }
}
