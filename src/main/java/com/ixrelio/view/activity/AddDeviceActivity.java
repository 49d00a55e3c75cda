/*
 * Walks the user through adding a tag: a step screen, a Bluetooth LE scan that picks a strong, not
 * yet stored matching device, a connection, and a server registration whose result is written back
 * onto the stored device. Control runs showStep2, then the location permission request, then the
 * checkNetwork scan, then onScanResult and connectScanned, then startRegistration, which connects
 * and starts a 30-second timeout. A GATT-load broadcast then triggers registerDevice, which picks
 * one of three registration paths that end in onRegisterData or showRegisterError. The
 * repository's adding-device flag, isRegistering and isRegistered gate repeated work, and finish()
 * removes an unregistered device before closing.
 */
package com.ixrelio.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.polidea.rxandroidble.RxBleScanResult;
import com.polidea.rxandroidble.exceptions.BleScanException;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.binding.DeviceBindingStore;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.remote.ProductRegisterResponseData;
import com.ixrelio.data.remote.ProductVerifyRequest;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.exception.ApiException;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.model.Function;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.BleDeviceUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.view.custom.LoadingSuccessAndFailedView;
import com.ixrelio.view.utils.ImageUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.PermissionRequest;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class AddDeviceActivity extends ConfigPersistentActivity {
    /**
     * Key for the MAC address of the registered device in the RESULT_OK intent built by
     * finishWithResult.
     */
    public static final String EXTRA_MAC_ADDRESS = "DATA_MAC_ADDRESS";
    public static final String EXTRA_IS_SKYTREK = "DATA_IS_SKYTREK";
    /**
     * Put as true in the result intent by finishWithLocationResult.
     */
    public static final String EXTRA_NEVER_ASK_LOCATION = "result_never_ask_for_loction";
    /**
     * A scan result must be strictly stronger than this: -45 passes, while -50 and -60 are
     * ignored, so only a device held close to the phone is picked up.
     */
    public static final double RSSI_THRESHOLD = -50;

    public Button btnFailed;
    public ImageView btnSwitch;
    public TextView tvStepText2;
    public TextView tvStepText3;
    public TextView tvStepText4;
    public ImageView ivAddDeviceCardStep1;
    public ImageView gifStep2Card;
    public ImageView gifStep2Luggage;
    public TextView tvStep2Mothod;
    public LinearLayout llStep1;
    public LinearLayout llStep2;
    public LinearLayout llStep3;
    public LoadingSuccessAndFailedView mLoadingSuccessAndFailedView;
    public TextView tvRegisterResult;

    /**
     * Selects the card or luggage animation in showStep2; set by onLuggageClick, onCardClick and
     * showLuggageStep.
     */
    private boolean isCardMode = false;
    /**
     * Read once from the intent in onCreate; switches the step-1 image and texts to their QR
     * variants.
     */
    private boolean isSkytrek = false;

    /**
     * The device being added, either passed in the intent or produced by the scan.
     * startRegistration and the GATT receiver replace it with repository copies, and
     * onRegisterData mutates it before saving.
     */
    private DeviceEntity device;
    private DataManager repository;
    private BeaconDeviceManager deviceService;
    private UserManager userSession;
    private AppPreferences deviceStorage;
    private DevicePreferences bleChecker;
    private DeviceBindingStore bindingStore;

    /**
     * Only one confirm dialog is kept at a time; showConfirmDialog and the Bluetooth receiver
     * dismiss it.
     */
    private AlertDialog confirmDialog;
    /**
     * All three are released in onDestroy. scanSubscription is also dropped once a device is
     * picked, registerSubscription on timeout, and timeoutSubscription by cancelTimeout.
     */
    private Subscription scanSubscription, registerSubscription, timeoutSubscription;
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // When Bluetooth turns on, any open prompt, such as the enable-Bluetooth one, is
                // dismissed. The flow then resumes with the same location permission request that
                // showStep2 makes.
                if (state == BluetoothAdapter.STATE_ON) {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }

                    AddDevicePermissions.requestLocationPermission(AddDeviceActivity.this);
                }
            }
        }
    };

    /**
     * Set once registerDevice passes its guard and never cleared. It blocks repeated
     * registerDevice runs, stops the GATT receiver from closing on a failed load, and makes
     * finish() also deregister on the server.
     */
    private boolean isRegistering = false;
    /**
     * Set in onRegisterData once the server data is accepted, and cleared if saving fails;
     * onRegisterTimeout also stops early once it is true.
     */
    private boolean isRegistered = false;
    private GattLoadReceiver gattLoadReceiver = new GattLoadReceiver();

    public static Intent newIntent(Context context) {
        return new Intent(context, AddDeviceActivity.class);
    }

    public static Intent newIntent(Context context, boolean isSkytrek) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra(EXTRA_IS_SKYTREK, isSkytrek);
        return intent;
    }

    /**
     * The "Device" key must match the one onCreate reads; a device passed here skips step 1 and
     * scanning.
     */
    public static Intent newIntent(Context context, Device device) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra("Device", device);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);

        // Every collaborator comes from the application component and must be set before showStep2
        // below uses repository and deviceService.
        repository = AntilossApplication.getInstance(this).getComponent().dataManager();
        deviceService = AntilossApplication.getInstance(this).getComponent().beaconDeviceManager();
        deviceStorage = AntilossApplication.getInstance(this).getComponent().appPreferences();
        bleChecker = AntilossApplication.getInstance(this).getComponent().devicePreferences();
        bindingStore = AntilossApplication.getInstance(this).getComponent().deviceBindingStore();
        userSession = AntilossApplication.getInstance(this).getComponent().userManager();

        // Setting the bluetooth Receiver here
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The GATT-load receiver is what later triggers registerDevice; both receivers stay
        // registered until onDestroy.
        registerReceiver(gattLoadReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.device_gatt_characteristic_load"));

        if (this.getIntent().hasExtra("Device")) {
            device = this.getIntent().getParcelableExtra("Device");
        }

        if (getIntent().hasExtra(AddDeviceActivity.EXTRA_IS_SKYTREK)) {
            this.isSkytrek = this.getIntent().getBooleanExtra(AddDeviceActivity.EXTRA_IS_SKYTREK, false);
        }

        // With a device already given, the flow jumps straight to step 2 and registration;
        // otherwise it starts at step 1 in luggage mode.
        if (device != null) {
            showStep2();
        } else {
            showLuggageStep();
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers and the three stored subscriptions are released so that their callbacks stop
        // after destruction.
        AndroidUtils.unregisterReceiverSafely(this, bluetoothStateReceiver);
        AndroidUtils.unregisterReceiverSafely(this, this.gattLoadReceiver);
        AndroidUtils.unsubscribeQuietly(registerSubscription);
        AndroidUtils.unsubscribeQuietly(scanSubscription);
        AndroidUtils.unsubscribeQuietly(timeoutSubscription);
        super.onDestroy();
    }

    public void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void finish() {
        // An unregistered device is removed locally before closing. The activity closes in
        // doOnNext or doOnError through super.finish, so it closes before any server call. The
        // server deregistration only follows when isRegistering shows that registration had
        // started, and its outcome is only logged.
        if (!isRegistered && device != null) {
            String address  = device.getAddress();
            deviceService.removeDeviceAndRecord(address, false)
                    .doOnNext(v -> completeFinish(v))
                    .doOnError(it -> completeFinishWithError(it))
                    .filter( v -> isRegisterPending(v))
                    .flatMap(v -> unbindDevice(address, v))
                    .subscribe(it -> ignoreResponse(it),
                            it -> logDeleteFailure( address, it),
                            () -> logDeleteSuccess( address));
        } else {
            // A registered device, or no device at all, closes directly.
            super.finish();
        }
    }

    public void onLuggageClick(View view) {
        this.btnSwitch.setImageResource(R.drawable.ic_add_device_btn_luggage);
        this.isCardMode = false;
        this.ivAddDeviceCardStep1.setImageResource(this.isSkytrek ? R.drawable.icon_add_device_qr_step_1 : R.drawable.icon_add_device_luggage_step_1);
        this.tvStepText2.setText(this.isSkytrek ? R.string.add_device_text_2_qr : R.string.add_device_text_2);
        this.tvStepText3.setText(this.isSkytrek ? R.string.add_device_text_3_qr : R.string.add_device_text_3);
        this.tvStepText4.setText(this.isSkytrek ? R.string.add_device_text_4_qr : R.string.add_device_text_4);
    }

    /**
     * Only the step-1 image changes; the step texts stay as the last luggage view set them.
     */
    public void onCardClick(View view) {
        this.btnSwitch.setImageResource(R.drawable.ic_add_device_btn_card);
        this.isCardMode = true;
        this.ivAddDeviceCardStep1.setImageResource(R.drawable.icon_add_device_card_step_1);
    }

    /**
     * Resets to luggage mode and shows only step 1; onCreate uses it when no device was passed.
     */
    private void showLuggageStep() {
        this.btnSwitch.setImageResource(R.drawable.ic_add_device_btn_luggage);
        this.isCardMode = false;
        this.ivAddDeviceCardStep1.setImageResource(this.isSkytrek ? R.drawable.icon_add_device_qr_step_1 : R.drawable.icon_add_device_luggage_step_1);
        this.tvStepText2.setText(this.isSkytrek ? R.string.add_device_text_2_qr : R.string.add_device_text_2);
        this.tvStepText3.setText(this.isSkytrek ? R.string.add_device_text_3_qr : R.string.add_device_text_3);
        this.tvStepText4.setText(this.isSkytrek ? R.string.add_device_text_4_qr : R.string.add_device_text_4);
        this.llStep1.setVisibility(View.VISIBLE);
        this.llStep2.setVisibility(View.GONE);
        this.llStep3.setVisibility(View.GONE);
    }

    public void  onStep1NextClick(){
        this.showStep2();
    }

    /**
     * Shows only step 2 with the animation and text for the current mode.
     */
    private void showStep2() {
        this.llStep1.setVisibility(View.GONE);
        this.llStep2.setVisibility(View.VISIBLE);
        this.llStep3.setVisibility(View.GONE);
        if (this.isCardMode) {
            this.gifStep2Card.setVisibility(View.VISIBLE);
            this.gifStep2Luggage.setVisibility(View.GONE);
            ImageUtils.loadGif(gifStep2Card, R.drawable.gif_add_device_card);
            this.tvStep2Mothod.setText(getResources().getString(R.string.add_device_text_9));
        } else {
            this.gifStep2Card.setVisibility(View.GONE);
            this.gifStep2Luggage.setVisibility(View.VISIBLE);
            ImageUtils.loadGif(gifStep2Luggage, R.drawable.gif_add_device_luggage);
            this.tvStep2Mothod.setText(getResources().getString(R.string.add_device_text_8));
        }
        // A known device goes straight to registration. Otherwise the shared adding flag is
        // cleared so onScanResult can accept a new device, and location permission is requested.
        if (device != null) {
            startRegistration(device);
        } else {
            repository.setAddingDevice(false);
            AddDevicePermissions.requestLocationPermission(AddDeviceActivity.this);
        }
    }

    public void  checkNetwork(){
        // Results, errors and completion arrive on the main thread in onScanResult,
        // handleScanError and onScanComplete. The subscription is kept so connectScanned and
        // showSuccessStep can stop the scan.
        scanSubscription = deviceService.discoverServices(new UUID[0])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onScanResult(result),
                        t -> handleScanError(t),
                        () -> onScanComplete());
    }

    public void releaseSubscription(PermissionRequest subscription) {
        // Lets the pending permission request continue.
        subscription.proceed();
    }

    public void finishWithLocationResult() {
        // Reports RESULT_OK with the location flag; finish() still removes an unregistered device
        // before closing.
        Intent btIntent = new Intent();
        btIntent.putExtra(EXTRA_NEVER_ASK_LOCATION, true);
        AddDeviceActivity.this.setResult(Activity.RESULT_OK, btIntent);
        AddDeviceActivity.this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to AddDevicePermissions, which handles the permission outcome for
        // this activity.
        AddDevicePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void onScanResult(RxBleScanResult scanResult) {
        // A nearby device advertising the name "ARC BOOT" is handed to OADActivity instead of
        // being added. Setting the adding flag first keeps later results from starting a second
        // OAD or an add.
        if (!TextUtils.isEmpty(scanResult.getBleDevice().getName())
                && scanResult.getRssi() > RSSI_THRESHOLD
                && scanResult.getBleDevice().getName().equals("ARC BOOT")
                && !repository.isAddingDevice()) {
            repository.setAddingDevice(true);
            Timber.d("Found arcboot(%s), go to oad again!", scanResult.getBleDevice().getMacAddress());
            OADActivity.start(this, scanResult.getBleDevice().getMacAddress(), true);

            this.finish();
            return;
        }
        // Other devices must be stronger than the threshold, pass isRGuardianDevice and not yet be
        // stored. The count() of stored entries for the MAC must be 0, so a tag that was already
        // added is ignored.
        if (!repository.isAddingDevice()) {
            if (scanResult.getRssi() > RSSI_THRESHOLD) {
                if (BleDeviceUtils.isRGuardianDevice(scanResult)) {
                    repository.getDevice(scanResult.getBleDevice().getMacAddress())
                            .count()
                            .filter(k -> k == 0)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((k) -> connectScanned(scanResult, k),
                                    t -> logScanError(t));
                }
            }
        }
    }

    private void connectScanned(RxBleScanResult scanResult, Integer k) {
        // Checked again because several results may pass onScanResult before the first lookup
        // returns. The first to arrive sets the flag and stops the scan, and later ones do
        // nothing.
        if (!repository.isAddingDevice()) {
            repository.setAddingDevice(true);
            AndroidUtils.unsubscribeQuietly(scanSubscription);
            deviceService.addDevice(new DeviceScanResult(scanResult, false))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((t -> onDeviceAdded(t)), t -> onAddError( t));
        }
    }

    /**
     * A successfully added device goes straight to registration with its 30-second timeout.
     */
    private void onDeviceAdded(DeviceEntity t) {
        Timber.d("Device added id: %s", t.getAddress());
        startRegistration(t);
    }

    private void onAddError(Throwable t) {
        Timber.e(t, "There was an error loading the devices");
        // Clearing the flag lets the adding flow accept another device later.
        repository.setAddingDevice(false);
    }

    private void handleScanError(Throwable t) {
        // The try keeps a failure while showing the dialog from escaping the error callback; such
        // a failure is only logged.
        try {
            Timber.e(t, "There was an error loading the devices");
            // Only a BleScanException gets a dialog; other scan errors are just logged.
            if (t instanceof BleScanException) {
                showScanErrorDialog((BleScanException) t);
            }
        } catch (Exception ex) {
            Timber.d(ex.getMessage());
        }
    }

    private void onScanComplete() {
    }

    public void onPermissionDenied() {
    }

    private void startRegistration(DeviceEntity t) {
        // The device is stored first because onRegisterTimeout, showRegisterError and the GATT
        // receiver all read it. The repository copy is then connected, and that connection's
        // GATT-load broadcast is what triggers registerDevice.
        device = t;
        repository.getDevice(device)
                .doOnNext(e -> connectDevice( e))
                .subscribe(e -> ignoreEntity( e),
                        error -> onRegisterError(error));
        // The 30-second timer runs alongside the connection. onRegisterData and showRegisterError
        // cancel it; otherwise onRegisterTimeout reports a time-out.
        timeoutSubscription = Observable.timer(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(k -> onRegisterTimeout(k),
                        error -> onTimeoutError( error));
    }

    private void connectDevice(DeviceEntity entity) {
        deviceService.connectDevice(entity);
    }

    private static void logScanError(Throwable t) {
        Timber.e("onNextScanResult Failed " + t.getMessage());
    }

    private static void logLoadError(Throwable t) {
        Timber.e("Failed to getDevice on error : " + t.getMessage());
    }

    private static void ignoreEntity(DeviceEntity e) {
    }

    private void onRegisterError(Throwable error) {
        this.showRegisterError(error, false, null);
    }
    private void onRegisterTimeout(Long k) {
        // Nothing to do if the activity is already closing or registration has succeeded.
        if (isFinishing() || isRegistered) {
            return;
        }

        Timber.e("Register timer out!");
        // Stopping the running registration request keeps its later result from replacing the
        // time-out message.
        if (registerSubscription != null  && !registerSubscription.isUnsubscribed()) {
            registerSubscription.unsubscribe();
        }


        // With a null error, the timeout flag selects the time-out text.
        this.showRegisterError(null, true, null);

    }
    private void onTimeoutError( Throwable error) {
        // If the timer itself fails, the activity closes, which also removes an unregistered
        // device.
        this.finish();
    }

    /**
     * Callback that runs only when the user confirms a dialog.
     */
    public interface ConfirmCallback {
        void confirm();
    }

    /**
     * A declined dialog (false) runs nothing.
     */
    private static void runIfConfirmed(ConfirmCallback callback, boolean confirmed) {
        if (confirmed) {
            callback.confirm();
        }
    }

    private void showConfirmDialog(String title, String message, ConfirmCallback handler) {
        // Dismissing the previous dialog keeps a single prompt on screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        confirmDialog = DialogUtils.showConfirmDialog(this, title, message, true, (t) -> {
            runIfConfirmed(handler, t);
        });
    }

    private void showScanErrorDialog(BleScanException exception) {
        // Each reason code gets its own prompt. Codes 1 and 4 open the Bluetooth or location
        // settings on confirm, codes 2 and 3 only inform, and any other code shows the generic
        // unable-to-scan message.
        switch (exception.getReason()) {
            case 1:
                showConfirmDialog(getResources().getString(R.string.select_device_enable_bluetooth),
                        getResources().getString(R.string.select_device_enable),
                        this::openBluetoothSettings
                );
                break;
            case 2:
                showConfirmDialog(getResources().getString(R.string.select_device_no_bluetooth),
                        getResources().getString(R.string.select_device_confirm),
                        AddDeviceActivity::noOpNoBluetooth
                );
                break;
            case 3:
                showConfirmDialog(getResources().getString(R.string.select_device_location_permission_is_required),
                        getResources().getString(R.string.select_device_confirm),
                        AddDeviceActivity::noOpLocationPermission
                );
                break;
            case 4:
                showConfirmDialog(getResources().getString(R.string.select_device_require_location),
                        getResources().getString(R.string.select_device_enable),
                        this::openLocationSettings
                );
                break;
            default:
                showConfirmDialog(getResources().getString(R.string.select_device_unable_to_scan),
                        getResources().getString(R.string.select_device_confirm),
                        AddDeviceActivity::noOpAction
                );
                break;
        }
    }

    /**
     * Confirm action for dialogs that only inform.
     */
    private static void noOpAction() {
        // no-op
    }

    private static void noOpLocationPermission() {
        // no-op
    }

    private static void noOpNoBluetooth() {
        // no-op
    }

    private void openBluetoothSettings() {
        Intent intentOpenBluetoothSettings = new Intent();
        intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intentOpenBluetoothSettings);
    }

    private void openLocationSettings() {
        Intent intentOpenLocationSettings = new Intent();
        intentOpenLocationSettings.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intentOpenLocationSettings);
    }


    /**
     * Shows step 3 in its loading state and stops any scan still running.
     */
    private void showSuccessStep() {
        AndroidUtils.unsubscribeQuietly(scanSubscription);
        this.llStep1.setVisibility(View.GONE);
        this.llStep2.setVisibility(View.GONE);
        this.llStep3.setVisibility(View.VISIBLE);
        mLoadingSuccessAndFailedView.showLoading();
    }

    private void cancelTimeout() {
        AndroidUtils.unsubscribeQuietly(timeoutSubscription);
    }

    private void registerDevice() {
        // The step-3 view and the register-state update run on every call, before the duplicate
        // guard below.
        showSuccessStep();

        deviceService.updateRegisterState(device.getAddress(), false);

        //TO avoid duplicate registerDevice
        if (isRegistering) {
            return;
        }

        isRegistering = true;

        // BLE 5 devices are saved and then registered with the current token. Devices for which
        // DevicePreferences reports no Fe29 use the legacy call. The rest read device-info bytes
        // from the tag, and parseDeviceInfo turns them into a verify or register request. Each
        // path ends in onRegisterData or showRegisterError.
        if (device.isBle5()) {
            registerSubscription = repository.getDevice(device)
                    .flatMap(e -> fetchDeviceInfo(e))
                    .flatMap(e -> bindDevice( e))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> onProductVerified( e),
                            e -> onProductVerifyError( e));
        } else if (!bleChecker.isHasFe29(device.getAddress())) {
            registerSubscription = repository.registerProductLegacy(repository.getToken(), device)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            e -> onLegacyRegistered( e),
                            e -> onLegacyRegisterError( e)
                    );
        } else {
            registerSubscription =
                    deviceService.readDeviceInfo(device.getAddress())
                            .flatMap(e -> parseDeviceInfo( e))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    e -> onRegisterResponse( e),
                                    e -> onVerifyError( e));
        }
    }

    /**
     * Saves the device so that the register call gets the stored copy.
     */
    private Observable<DeviceEntity> fetchDeviceInfo(DeviceEntity device) {
        return repository.saveDevice(device);
    }

    private Observable<RemoteResponse<ProductRegisterResponseData>> bindDevice(DeviceEntity device) {
        return repository.registerProduct(repository.getToken(), device);
    }

    /**
     * Only the response's data field is used.
     */
    private void onProductVerified( RemoteResponse<ProductRegisterResponseData> e) {
        onRegisterData(e.data);
    }

    private void onProductVerifyError(Throwable e) {
        Timber.e("Failed to productVerify on error : " + e.getMessage());
        showRegisterError(e, false, null);
    }

    private static void ignoreResponse(RemoteResponse t) {
    }

    private void onLegacyRegistered(RemoteResponse<ProductRegisterResponseData> t) {
        Timber.e("Success to registerProductLegacy");
        onRegisterData(t.data);
    }

    private void onLegacyRegisterError(Throwable t) {
        Timber.e("Failed to registerProductLegacy on error : " + t.getMessage());
        showRegisterError(t, false, null);
    }

    /**
     * Header byte e[0] equal to 1 means a certificate payload; otherwise bytes 1 to 8 hold four
     * big-endian 16-bit values. In both cases certificateBytes copies e[1] through e[length-3].
     * For a 19-byte array that is 16 bytes, e[1] to e[16], and it leaves out e[17] and e[18],
     * which hold the firmware.
     */
    private Observable<RemoteResponse<ProductRegisterResponseData>> parseDeviceInfo(byte[] e) {
        int payload;
        byte[] certificateBytes;
        int uuid = 0;
        int major = 0;
        int minor = 0;
        int mac = 0;
        // The char cast turns a negative byte into a large value, for example -1 into 65535, so
        // only a byte of exactly 1 selects the certificate path.
        int header = (char) e[0];
        if (header == 1) {
            payload = 1;
            certificateBytes = new byte[e.length - 3];
            for (int index = 0; index < certificateBytes.length; index++) {
                certificateBytes[index] = e[index + 1];
            }
        } else {
            payload = 0;

            // High byte first: e[1]=0x01 and e[2]=0x2C give major = 0x012C = 300; the other three
            // values are built the same way.
            major = (e[2] & 0xFF) | ((e[1] & 0xFF) << 8);
            minor = (e[4] & 0xFF) | ((e[3] & 0xFF) << 8);
            uuid = (e[6] & 0xFF) | ((e[5] & 0xFF) << 8);
            mac = (e[8] & 0xFF) | ((e[7] & 0xFF) << 8);

            certificateBytes = new byte[e.length - 3];
            for (int index = 0; index < certificateBytes.length; index++) {
                certificateBytes[index] = e[index + 1];
            }
        }

        if (payload == 1) {
            // The certificate sent to the server is the Base64 text of certificateBytes, trimmed.
            String certificate = Base64.encodeToString(certificateBytes, Base64.DEFAULT).toString().trim();
            certificate.replaceAll("\\n", "");

            // Firmware is read only when the array is exactly 19 bytes: e[17]=0x01 and e[18]=0x02
            // give 258. Other lengths keep the stored firmware.
            if (e.length == 19) {
                int firm = ((e[17] & 0xFF) << 8) + (e[18] & 0xFF);
                device.setFirmware(firm);
            }

            // The stored copy is saved and then verified with the certificate.
            return repository.getDevice(device)
                    .flatMap(it -> loadDeviceInfo( it))
                    .flatMap(it -> verifyProduct( certificate, it));
        } else {
            // The fields are set as batch from e[1..2], series from e[5..6], model from e[7..8]
            // and hardware from e[3..4].
            device.setBatch(major);
            device.setSeries(uuid);
            device.setModel(mac);
            device.setHardware(minor);
            if (e.length == 19) {
                int firm = ((e[17] & 0xFF) << 8) + (e[18] & 0xFF);
                device.setFirmware(firm);
            }

            // The updated device is saved and then registered through registerProduct, as on the
            // BLE 5 path.
            return repository.getDevice(device)
                    .flatMap(it -> fetchDeviceInfoLegacy(it))
                    .flatMap(it -> bindDeviceLegacy(it));
        }
    }

    private Observable<DeviceEntity> loadDeviceInfo(DeviceEntity it) {
        return repository.saveDevice(it);
    }

    private Observable<RemoteResponse<ProductRegisterResponseData>> verifyProduct(String certificate, DeviceEntity t) {
        // Sends the certificate and the saved entity's firmware with the current token.
        return repository.productVerify(repository.getToken(), new ProductVerifyRequest(
                certificate,
                t.getFirmware()));
    }

    private Observable<DeviceEntity> fetchDeviceInfoLegacy(DeviceEntity t) {
        return repository.saveDevice(t);
    }

    private Observable<RemoteResponse<ProductRegisterResponseData>> bindDeviceLegacy(DeviceEntity t) {
        return repository.registerProduct(repository.getToken(), t);
    }

    private void onRegisterResponse( RemoteResponse<ProductRegisterResponseData> e) {
        onRegisterData(e.data);
    }

    private void onVerifyError(Throwable e) {
        Timber.e("Failed to productVerify on error : " + e.getMessage());
        showRegisterError(e, false, null);
    }

    private void onRegisterData(ProductRegisterResponseData data) {
        // Any server answer stops the timer first, so a late timeout cannot replace the result.
        cancelTimeout();

        // A non-empty userName means the tag is registered to someone else. The message names that
        // user and the activity stays open.
        if (!TextUtils.isEmpty(data.userName)) {
            this.showRegisterError(null, false, data.userName);
            return;
        }

        // A missing ui type sends the user to UpgradeActivity and closes, which removes the
        // unregistered device.
        if (data.ui == null) {
            UpgradeActivity.start(this);
            this.finish();
            return;
        }

        // Resource URL, brand, model name and at least one function are all required. Without them
        // the failure view is shown, and the text is left as it was because no error is passed.
        if (TextUtils.isEmpty(data.resourceUrl) ||
                TextUtils.isEmpty(data.brand) ||
                TextUtils.isEmpty(data.modelName) ||
                data.function.size() == 0 ||
                data.ui == null) {
            this.showRegisterError(null, false, null);
            return;
        }

        // The ADC read is requested before the device is marked registered.
        deviceService.readAdc(device.getAddress());

        // From here on, finish() no longer removes the device, and showRegisterError does nothing,
        // unless the save below fails: onRegisterFailure clears the flag again.
        isRegistered = true;

        // Copies the server's product data onto the device; modelName is used both as the model
        // name and as the display name.
        device.setSeriesString(data.series);
        device.setRegistered(true);
        device.setBrandUrl(data.url);
        device.setModelName(data.modelName);
        device.setName(data.modelName);
        device.setListName(data.listName);
        device.setBrand(data.brand);
        // Only the low 24 bits of themeColor are kept and padded to six hex digits: 0x12ABCDEF
        // becomes "#ABCDEF" and 0xFF becomes "#0000FF".
        device.setThemeColor(String.format("#%06X", (0xFFFFFF & data.themeColor)));
        device.setResourceUrl(data.resourceUrl);
        device.setUiType(data.ui);

        // Locate mode and product parameters are overwritten only when the server sends them.
        if (data.locateMode != null) {
            device.setLocateMode(data.locateMode);
        }

        if (data.productParameter != null) {
            device.setParameterVersion(data.productParameter.version);
            device.setParameterMinLocatePeriod(data.productParameter.minLocatePeriod);
            device.setParameterMaxLocatePeriod(data.productParameter.maxLocatePeriod);
            device.setParameterFaultyLocatePeriod(data.productParameter.faultyLocatePeriod);
            device.setWeight(data.productParameter.weight);
        }

        // Functions are replaced, not merged.
        device.getFuntions().clear();

        // The display account does not get the "led" function
        if (userSession.getAccount().equals("display@staff.only") && data.function.contains("led")) {
            data.function.remove("led");
        }

        // Remote function names are converted according to the ui type set above, so setUiType
        // must run first.
        List<Function> functions = FunctionType.convertRemoteFunction(device.getUiType(), data.function);

        device.getFuntions().addAll(functions);

        // Saves the fully updated device. On success the result is shown; on failure isRegistered
        // is cleared and an error is shown.
        repository.getDevice(device)
                .flatMap(t -> fetchDeviceInfoAgain( t))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> onRegisterSuccess( t),
                        t-> onRegisterFailure( t));
    }

    private Observable<DeviceEntity> fetchDeviceInfoAgain(DeviceEntity t) {
        return repository.saveDevice(t);
    }

    private void onRegisterSuccess(DeviceEntity t) {
        // The usage event, local binding and service refresh all happen before success is shown.
        repository.logUsageEvent(UsageEvent.deviceAdded, t.getAddress());
        bindingStore.saveBinding(t.getAddress());

        deviceService.refreshDevices();
        deviceService.addRegisteredDevice(t);
        this.mLoadingSuccessAndFailedView.showResult(true);
        this.btnFailed.setVisibility(View.GONE);
        tvRegisterResult.setText(getResources().getString(R.string.add_device_text_15));

        // The success screen stays for 3 seconds before the activity returns the MAC address.
        Observable.just(true)
                .delay(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(k -> finishWithResult(k),
                        e-> Timber.e( e));
    }

    private void finishWithResult(Boolean k) {
        Intent result = new Intent();
        // isRegistered is true here, so finish() closes without removing the device.
        result.putExtra(EXTRA_MAC_ADDRESS, device.getAddress());
        AddDeviceActivity.this.setResult(Activity.RESULT_OK, result);
        AddDeviceActivity.this.finish();
    }

    private void onRegisterFailure(Throwable t) {
        // The flag must be cleared first, or showRegisterError would return early and show
        // nothing; finish() will then also remove the device.
        isRegistered = false;
        this.showRegisterError(t, false, null);
    }

    private void showRegisterError(Throwable error, boolean timeout, String userName) {
        // The timer is cancelled even when returning below, so the time-out cannot fire after an
        // error.
        cancelTimeout();

        if (isRegistered) {
            return;
        }

        // The device is marked failed in the service before the message is chosen.
        deviceService.updateRegisterFailedState(device.getAddress(), false);

        // For a device owned by another user only the text is set; the failure view and btnFailed
        // are not shown.
        if (!TextUtils.isEmpty(userName)) {
            tvRegisterResult.setText(getResources().getString(R.string.somebody_has_registered, userName));
            return;
        }

        // Message precedence: an ApiException shows the no-network text, then timeout, then any
        // other error shows the generic text, which an HTTP 401 replaces. With no error and no
        // timeout the text is left unchanged.
        if (error instanceof ApiException) {
            tvRegisterResult.setText(getResources().getString(R.string.dialog_no_network));
        } else if (timeout) {
            tvRegisterResult.setText(getResources().getString(R.string.error_time_out));
        } else if (error != null) {
            tvRegisterResult.setText(getResources().getString(R.string.add_device_text_14));
            if (error instanceof HttpException) {
                if (((HttpException) error).response().code() == 401) {
                    tvRegisterResult.setText(getResources().getString(R.string.error_product_register_401));
                }
            }
        }

        this.mLoadingSuccessAndFailedView.showResult(false);
        this.btnFailed.setVisibility(View.VISIBLE);

    }

    /**
     * Both removal outcomes close the activity through super.finish, which bypasses the override
     * so the removal is not started again.
     */
    private void completeFinishWithError(Throwable error) {
        super.finish();
    }

    private void completeFinish(Void v) {
        super.finish();
    }

    /**
     * Only devices whose registration was started are deregistered on the server.
     */
    private Boolean isRegisterPending(Void v) {
        return  isRegistering;
    }

    /**
     * The Void from the removal is ignored; only the address is sent with the current token.
     */
    private Observable<RemoteResponse> unbindDevice(String address, Void v) {
        return repository.deregisterProduct(repository.getToken(), address);
    }
    private  static void logDeleteFailure(String address, Throwable it){
        Timber.e("Failed to delete %s !", address);
    }
    private static void logDeleteSuccess(String address){
        Timber.e("Succeed to delete %s !", address);
    }

    /**
     * Use to communicate if gatt chractersitic load successfully
     * <p>
     * Wakes up {@link #registerDevice()}
     */
    private class GattLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only load broadcasts are handled; a missing "loaded" extra counts as loaded.
            if (intent.getAction().equals("com.ixrelio.antiloss.BroadcastReceiver.device_gatt_characteristic_load")) {
                boolean loaded = intent.getBooleanExtra("loaded", true);
                String macAddress = intent.getStringExtra("device_macaddress");

                Timber.d("device: %s %s connected", macAddress, loaded ? "is" : "is not");

                // Broadcasts for other addresses, or any that arrive before a device is known, are
                // ignored.
                if (device == null || !device.getAddress().equals(macAddress)) {
                    return;
                }

                if (loaded) {
                    // After a 1-second wait the latest stored copy is reloaded and registration
                    // starts. Repeated loads are caught by registerDevice's isRegistering guard.
                    Observable.timer(1000L, TimeUnit.MILLISECONDS)
                            .flatMap(k -> fetchLatestDevice( k))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(t -> onDeviceLoaded( t),
                                    t -> logLoadError( t));
                } else if (!isRegistering) {
                    Toast.makeText(context, context.getResources().getString(R.string.failed_to_connect_device), Toast.LENGTH_SHORT).show();
                    AddDeviceActivity.this.finish();
                }
            }
        }

        private Observable<DeviceEntity> fetchLatestDevice(Long k) {
            return repository.getDevice(device);
        }

        private void onDeviceLoaded(DeviceEntity t) {
            // Replaces the field with the reloaded entity so that registration uses its current
            // state.
            device = t;
            registerDevice();
        }

    }
}
