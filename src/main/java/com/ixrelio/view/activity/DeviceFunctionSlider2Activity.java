/*
 * Shows a device's functions as a snapping card carousel and runs the centered card's action or
 * settings panel. onCreate reads the device and functions from the intent, drops the battery and
 * sos entries and turns the rest into FunctionType cards, and each page change retitles the screen
 * through onCardSelected. checkNetwork re-reads the device for applyFunctionUi, which opens
 * another screen or fills the shared operation panel with image buttons that send commands through
 * beaconService and fade the panel out. The device field, two receivers and several subscriptions
 * are shared across these paths, while side tasks load a background image, the data plan and
 * firmware updates.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.leochuan.CenterSnapHelper;
import com.leochuan.ScaleLayoutManager;
import com.leochuan.ScrollHelper;
import com.leochuan.ViewPagerLayoutManager;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.alarm.AlarmController;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.data.Constants;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.remote.AdvertisementData;
import com.ixrelio.data.remote.DataInfoResponseData;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.Function;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DensityUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.ToastUtils;
import com.ixrelio.view.adapter.FunctionSliderAdapter;
import com.ixrelio.view.custom.RatioBanner;
import com.ixrelio.view.custom.SensitivityBar;
import com.ixrelio.view.utils.ClickUtils;
import com.suke.widget.SwitchButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class DeviceFunctionSlider2Activity extends ConfigPersistentActivity {

    /**
     * Supplies device records, the registered-device list, SIM and data-plan information and usage
     * logging. Its Observables are moved onto the main thread here before any view is touched.
     */
    @Inject
    public DataManager dataRepository;
    /**
     * Sends commands to the physical device: alarms, alert modes, anti-loss distance, LED, lock
     * status, locate mode and removal. Most calls here return an Observable of the updated
     * DeviceEntity.
     */
    @Inject
    public BeaconDeviceManager beaconService;
    @Inject
    public AppPreferences settingsStore;
    @Inject
    public DevicePreferences reminderStore;
    @Inject
    public FirmwareManager firmwareManager;
    @Inject
    AlarmController lockHelper;

    @BindView(R.id.tv_funciont_name_operation_item_info)
    TextView mTvFunctionName;
    @BindView(R.id.tv_item_info_current_air_port)
    TextView tvStatus;
    @BindView(R.id.tv_item_info_date_current_air_port)
    TextView tvExpiryDate;
    @BindView(R.id.tv_click_to_select)
    TextView mTvClickToSelect;
    @BindView(R.id.tv_click_to_back)
    TextView mTvClickToBack;
    @BindView(R.id.tv_select)
    TextView mTvSelect;
    @BindView(R.id.function_item_info_container)
    LinearLayout mLayoutItemInfo;
    @BindView(R.id.iv_function_item_info_alert_target_1)
    ImageView mTargetImage1;
    @BindView(R.id.iv_function_item_info_alert_target_2)
    ImageView mTargetImage2;
    @BindView(R.id.iv_function_item_info_alert_target_3)
    ImageView mTargetImage3;
    @BindView(R.id.iv_function_item_info_alert_target_4)
    ImageView mTargetImage4;
    @BindView(R.id.operation_delete)
    ImageView mIvDelete;
    @BindView(R.id.tv_function_desc_operation_item_info)
    TextView mFunctionDesc;
    @BindView(R.id.tv_title_operation_back_item_info)
    TextView mFunctionTitle;
    @BindView(R.id.operation_back)
    ImageView mIvOperationBack;
    @BindView(R.id.layout_operation_item_info)
    RelativeLayout mLayouOperation;
    @BindView(R.id.tv_device_name_item_info)
    TextView mTvDeviceName;
    @BindView(R.id.tv_device_series_item_info)
    TextView mTvDeviceSeries;
    @BindView(R.id.tv_device_series2_item_info)
    TextView mTvDeviceSeries2;
    @BindView(R.id.tv_device_version_item_info)
    TextView mTvDeviceVersion;
    @BindView(R.id.tv_device_battery_item_info)
    TextView mTvDeviceBattery;
    @BindView(R.id.tv_device_mac_address_item_info)
    TextView mTvDeviceMacAddress;
    @BindView(R.id.tv_device_imei_item_info)
    TextView mTvDeviceImei;
    @BindView(R.id.btn_device_check_update_item_info)
    Button mBtnCheckUpdate;
    @BindView(R.id.switch_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.switch_toggle)
    ToggleSwitch mToggleSwitch;
    @BindView(R.id.ll_toggle_locate_mode)
    LinearLayout mLLToggleLocateMode;
    @BindView(R.id.device_sensitivity_bar)
    SensitivityBar mSensitivityBar;
    @BindView(R.id.ll_seekbar)
    LinearLayout mLLSeekBar;
    @BindView(R.id.sb_sensitivity)
    SwitchButton sbSensitivity;
    @BindView(R.id.layout_device_item_bg)
    ImageView mIvBg;
    @BindView(R.id.iv_back_device_item_bg)
    ImageView mIvBack;

    /**
     * Shown or hidden by updateSimCardPanel together with itemNoInfoCard, so at most one of the
     * two is visible after the SIM check completes.
     */
    RatioBanner ratioBanner;
    LinearLayout itemNoInfoCard;

    /**
     * Used only by the luggage-lock request. Its showing state gates both unlockReceiver and the 8
     * second timeout, and its dismiss listener tears both of them down, so whichever of the two
     * fires first wins.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created before the intent checks so that the registered-device fetch and the locate-mode
     * change can share it; the locate-mode flow also installs a cancel listener on it.
     */
    private LoadingDialog progressDialog;
    /**
     * Holds the latest locate-mode update so that cancelling progressDialog can unsubscribe it
     * before the server answer arrives.
     */
    private Subscription modeSubscription;
    private ScaleLayoutManager layoutManager;
    private FunctionSliderAdapter functionAdapter;
    /**
     * Parcelled list from the intent; the battery and sos entries are removed from it in place
     * before it is converted, so neither ever gets a card.
     */
    private List<Function> functions;
    /**
     * One entry per card in adapter order, so a position from layoutManager or the page-change
     * listener indexes straight into it. A debug entry is appended last for beta users.
     */
    private List<FunctionType> functionTypes = new ArrayList<>();
    /**
     * Replaced whole by refreshDeviceEntity and checkNetwork; local edits such as setDistance or
     * setLocateMode change this object directly before the matching command is sent.
     */
    private DeviceEntity device;
    private Context context;
    /**
     * The card last passed to onCardSelected, null until the first call; comparing it with the new
     * card tells whether the item info panel is being entered or left.
     */
    private FunctionType currentFunction;
    /**
     * The 8 second lock-status timeout; it is unsubscribed when loadingDialog is dismissed so a
     * late tick cannot show the failure message after success.
     */
    private Subscription lockSubscription;
    /**
     * Last data-plan response, passed to PaymentActivity by onPaymentClick; it stays null until
     * showDataPlan has run once.
     */
    private DataInfoResponseData dataInfo;

    private Subscription adSubscription;
    /**
     * Set in onDestroy so that a firmware check finishing after the screen has closed does not
     * open a dialog on it.
     */
    private boolean isDestroyed = false;
    /**
     * Last known connection state; ConnectionReceiver compares a broadcast against it and
     * refreshes the device record only when the state really changed.
     */
    private boolean isConnected = false;
    /**
     * Created lazily on the first disconnect in onNoNetworkDialogClosed and reused afterwards, so
     * repeated disconnects never stack dialogs.
     */
    private AlertDialog disconnectDialog;
    private ConnectionReceiver connectionReceiver = new ConnectionReceiver();
    /**
     * Whether the disconnect dialog should currently be hidden. It starts true, so a device that
     * is connected at start causes no dialog work at all.
     */
    private boolean dialogHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_device_function_slider2);
        // Views are bound before injection and before any field use; every @BindView reference
        // below depends on this order.
        ButterKnife.bind(this);
        AntilossApplication.getInstance(this).getComponent().inject(this);
        context = this;
        progressDialog = new LoadingDialog(this);


        // A missing extra leaves device or functions null, which the check below turns into an
        // immediate finish.
        if (getIntent().hasExtra(DeviceFunctionActivity.EXTRA_DEVICE)) {
            device = getIntent().getParcelableExtra(DeviceFunctionActivity.EXTRA_DEVICE);
        }

        if (getIntent().hasExtra(DeviceFunctionActivity.EXTRA_FUNCTIONS)) {
            functions = getIntent().getParcelableArrayListExtra(DeviceFunctionActivity.EXTRA_FUNCTIONS);
        }

        // The UI type is required because loadBackground, called next, passes it to
        // getAdvertisements.
        if (device == null || functions == null || device.getUiType() == null) {
            finish();
            return;
        }

        loadBackground();
        Function batteryFunction = null;
        Function sos = null;
        // Battery and sos functions are found first and removed after the loop, since removing
        // from the list while iterating it would throw ConcurrentModificationException.
        for (Function function : functions) {
            if (function.getFunctionType() == FunctionType.battery) {
                batteryFunction = function;
            }
            if (function.getFunctionType() == FunctionType.sos) {
                sos = function;
            }
        }


        if (batteryFunction != null) {
            functions.remove(batteryFunction);
        }

        if (sos != null) {
            functions.remove(sos);
        }

        functionTypes = FunctionType.convertFunctionToTypeForSliderUI(functions);

        // If only battery and sos entries were present the conversion yields nothing, e.g.
        // [battery, sos] becomes [], and the screen closes rather than showing an empty carousel.
        if (functionTypes.size() <= 0) {
            finish();
            return;
        }

        loadingDialog = new LoadingDialog(this);
        // The debug card is appended after the emptiness check, so it alone can never keep the
        // screen open.
        if (dataRepository.getPreferences().isBetaUser()) {
            functionTypes.add(FunctionType.debug);
        }

        functionAdapter = new FunctionSliderAdapter(functionTypes, this);
        mRecyclerView.setAdapter(functionAdapter);
        // The 100 dp item width is converted to pixels first. Off-center cards fade to half
        // opacity and shrink to 80 percent, and the carousel stops at both ends instead of
        // wrapping.
        layoutManager = new ScaleLayoutManager(this, DensityUtils.dp2px(this, 100));
        layoutManager.setMaxAlpha(1.0f);
        layoutManager.setMinAlpha(0.5f);
        layoutManager.setMinScale(0.8f);

        layoutManager.setMaxAlpha(1.0f);
        layoutManager.setInfinite(false);
        layoutManager.setDistanceToBottom(5);
        layoutManager.setItemSpace(30);
        mRecyclerView.setHorizontalScrollBarEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Snapping keeps exactly one card centered, which is what layoutManager.getCurrentPosition
        // reports to checkNetwork and applyFunctionUi.
        CenterSnapHelper scaleHelper = new CenterSnapHelper();
        scaleHelper.attachToRecyclerView(mRecyclerView);

        // A tap only scrolls the tapped card to the center; the resulting page change is what
        // calls onCardSelected.
        functionAdapter.setOnFunctionClickListener(new FunctionSliderAdapter.OnFunctionClickListener() {
            @Override
            public void onFunctionClick(View view, int position) {
                ScrollHelper.smoothScrollToTargetView(mRecyclerView, view);
            }
        });

        // The first call sets currentFunction so the second compares against a real card. For
        // [led, itemInfo, findIt]: position 0 hides item info, then the scroll goes to 3 / 2 = 1
        // and itemInfo is shown.
        onCardSelected(0);
        mRecyclerView.scrollToPosition(functionTypes.size() / 2);
        onCardSelected(functionTypes.size() / 2);
        layoutManager.setOnPageChangeListener(new ViewPagerLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onCardSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        // The initial state comes from the parcelled record; if it is not CONNECTED the disconnect
        // dialog is created and shown straight away.
        this.isConnected = (device.getConnectionState() == Device.ConnectionState.CONNECTED);
        onNoNetworkDialogClosed(this.isConnected);
        // Unregistered in onDestroy; until then every connection broadcast for this device can
        // toggle the disconnect dialog.
        registerReceiver(connectionReceiver,
                new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.device_connect_status_changed"));

        // Waits half a second, then runs scrollToSwitchedType on the main thread; the emitted
        // value itself is ignored.
        Observable.just(true).delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStartDelayed, Timber::e);

        // The guide shows at most once; the arrow hint, SIM check and firmware check then start in
        // parallel.
        showGuide(mRecyclerView);
        isDestroyed = false;
        startArrowAnimation();
        loadDeviceRemind();
        checkOtaAvailable();

        // For beta users the generated dispatcher requests permissions; its answer comes back
        // through onRequestPermissionsResult.
        if (settingsStore.isBetaUser()) {
            SliderPermissionsDispatcher.requestWithCheck(this);
        }
        // The registered list is fetched only while the cached copy is null; checkDeviceInList
        // stores it, so later visits skip the network call and the progress dialog.
        if (dataRepository.getRegisteredDevices() == null) {
            progressDialog.show(getResources().getString(R.string.get_device_info), false);
            dataRepository.fetchRegisteredDevices()
                    .map(DeviceFunctionSlider2Activity::getResponseList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::checkDeviceInList, this::showLoadError);
        }
    }

    /**
     * Delayed start hook: only the scroll to the requested card happens here.
     */
    private void onStartDelayed(Boolean login) {
        scrollToSwitchedType();
    }


    /**
     * Raw cast of the response payload; if it is not a List the ClassCastException is thrown
     * inside map and reaches showLoadError.
     */
    private static List getResponseList(RemoteResponse remoteResponse) {
        return (List) remoteResponse.data;
    }

    /**
     * Caches the list and, when this device's address is absent, shows a non-cancelable message
     * whose close removes the device locally.
     */
    private void checkDeviceInList(List<String> devices) {
        dataRepository.setRegisteredDevices(devices);
        progressDialog.dismiss();
        if (!devices.contains(device.getAddress())) {
            DialogUtils.showMessageDialog(context, getResources().getString(R.string.add_device_again), getResources().getString(R.string.normal_ok), false, this::removeUnboundDevice);
        }
    }

    /**
     * The dialog result is ignored. The screen finishes only when removal completes; an error is
     * swallowed and leaves the screen open.
     */
    private void removeUnboundDevice(boolean confirmed) {
        beaconService.removeDevice(device.getAddress(), false, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DeviceFunctionSlider2Activity::ignoreVoidResult, DeviceFunctionSlider2Activity::ignoreCancelError, this::closeScreen);
    }

    private void closeScreen() {
        finish();
    }

    /**
     * A failed fetch only dismisses the progress dialog; the cache stays null, so the next visit
     * tries again.
     */
    private void showLoadError(Throwable error) {
        progressDialog.dismiss();
    }

    public void showNoNetworkDialog() {
    }

    public void hideNoNetworkDialog() {
    }



    /**
     * Example: started connected, a disconnect broadcast creates the dialog; hidden true differs
     * from false, so the panel is hidden and the dialog shown. Reconnecting flips it back and
     * dismisses it. Repeating the same state does nothing.
     */
    private void onNoNetworkDialogClosed(boolean isConnected) {
        if (!isConnected && disconnectDialog == null) {
            // The dialog callback stops and releases the alarm controller; it is attached once,
            // when the dialog is first created.
            disconnectDialog = DialogUtils.createDisconnectedDialog(this, () -> {
                resetLockState();
            });
        }
        if (disconnectDialog != null && dialogHidden != isConnected) {
            dialogHidden = isConnected;
            runOnUiThread(() -> {
                toggleOperationDialog();
            });
        }
    }

    private void resetLockState() {
        lockHelper.stop();
        lockHelper.release();
    }

    /**
     * Reads dialogHidden as already updated by onNoNetworkDialogClosed, so the show or dismiss
     * always matches the latest broadcast.
     */
    private void toggleOperationDialog() {
        if (dialogHidden) {
            disconnectDialog.dismiss();
        } else {
            hideOperationPanel();
            disconnectDialog.show();
        }
    }

    /**
     * No subscribeOn is set, so the lookup runs where getDevice emits; only the result is
     * delivered on the main thread.
     */
    private void refreshDeviceEntity() {
        dataRepository.getDevice(device)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeviceRefreshed, Timber::e);
    }

    /**
     * Updates the record and the cached connection flag together, keeping ConnectionReceiver's
     * comparison in step with the record.
     */
    private void onDeviceRefreshed(DeviceEntity d) {
        this.device = d;
        this.isConnected = (device.getConnectionState() == Device.ConnectionState.CONNECTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made elsewhere, such as on the lock or
        // payment screens, are picked up.
        refreshDeviceEntity();
    }

    @Override
    protected void onDestroy() {
        // Receivers are removed and the background subscription dropped before the flag is set and
        // the superclass runs.
        AndroidUtils.unregisterReceiverSafely(context, unlockReceiver);
        AndroidUtils.unregisterReceiverSafely(context, connectionReceiver);
        AndroidUtils.unsubscribeQuietly(adSubscription);
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Handles two request codes: the QR scanner started by the sos card and 10001, the request
     * code onPaymentClick uses for PaymentActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                String content = result.getContents();
                boolean textToShow = false;
                try {
                    JSONObject contentJson = new JSONObject(content);
                    // Accepted only when the JSON has integer type 0 and an id; e.g.
                    // {"type":0,"id":"x"} stores x, while type 1 or a missing id shows the failure
                    // text.
                    if (contentJson.has("type") && contentJson.getInt("type") == 0 && contentJson.has("id")) {
                        String key = contentJson.getString("id");
                        settingsStore.setSosUserId(key);
                        textToShow = true;
                    }
                } catch (JSONException e) {
                    Timber.d("Failed to analysis qrcode result！");
                    e.printStackTrace();
                } finally {
                    // Runs after success and after a JSON error alike, so the user always gets one
                    // result dialog per scan.
                    String text = textToShow ? getResources().getString(R.string.sos_add_target_success) : getResources().getString(R.string.sos_add_target_failed);
                    DialogUtils.showMessageDialog(this, text, getResources().getString(R.string.sos_add_target_ok), true, DeviceFunctionSlider2Activity::ignoreDialogResult);
                }
            } else if (requestCode == 10001 && data.hasExtra("DATA_PLAN_RESPONSE_DATA")) {
                Gson gson = new Gson();
                showDataPlan(gson.fromJson(data.getStringExtra("DATA_PLAN_RESPONSE_DATA"), DataInfoResponseData.class));
            }
        }
    }

    /**
     * Manual update check; it stops at once with a Snackbar when the device is not connected.
     */
    public void onCheckUpdate() {
        if (!isDeviceConnected(device)) {
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this);

        dialog.show(context.getResources().getString(R.string.oad_checking_update), true);

        // The subscription is kept so that cancelling the loading dialog can unsubscribe it.
        Subscription updateSubscription = firmwareManager.checkForUpdate(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        url -> {
                            promptFirmwareUpdate(dialog, url);
                        },
                        error -> {
                            onUpdateCheckFailed(dialog, error);
                        }
                );

        dialog.setOnCancelListener(dialog1 -> {
            cancelUpdateSubscription(updateSubscription, dialog1);
        });
    }

    /**
     * A null result means the firmware is already current. Otherwise the same loading dialog is
     * handed on so the download can reuse it.
     */
    private void promptFirmwareUpdate(LoadingDialog dialog, String[] urls) {
        dialog.dismiss();
        if (urls == null) {
            ToastUtils.show(context, context.getResources().getString(R.string.oad_is_latest_now));
        } else {
            DialogUtils.showConfirmDialog(this
                    , getResources().getString(R.string.oad_has_new_firmware)
                    , getResources().getString(R.string.oad_update_now_confirm)
                    , getResources().getString(R.string.oad_update_now_cancel)
                    , true
                    , confirm -> {
                        startFirmwareDownload(dialog, urls, confirm);
                    }
            );
        }
    }

    /**
     * A false confirmation does nothing. The canUpdate gate runs before the dialog reappears, so a
     * refusal leaves no dialog on screen.
     */
    private void startFirmwareDownload(LoadingDialog dialog, String[] firmwareUrls, boolean confirm) {
        if (confirm) {
            if (!firmwareManager.canUpdate(device)) {
                return;
            }

            dialog.show(context.getResources().getString(R.string.oad_downloading_firmware), true);

            Subscription downloadSubscription = firmwareManager.downloadFirmware(device.getAddress(), firmwareUrls)
                    .subscribe(file -> {
                        launchOtaActivity(dialog, file);
                    }, error -> {
                        onFirmwareDownloadFailed(dialog, error);
                    });

            // Replaces the earlier check-cancel listener on the same dialog; cancelling now stops
            // the download instead.
            dialog.setOnCancelListener(dialog1 -> {
                cancelDownloadSubscription(downloadSubscription, dialog1);
            });
        }
    }

    /**
     * BLE 5 devices go to DFUActivity, every other device to OADActivity, both given the address
     * and the downloaded file path.
     */
    private void launchOtaActivity(LoadingDialog dialog, File file) {
        dialog.dismiss();
        if (device.isBle5()) {
            DFUActivity.startOadPrepare(this, device.getAddress(), file.getPath());
        } else {
            OADActivity.start(this, device.getAddress(), file.getPath(), false);
        }
    }

    private void onFirmwareDownloadFailed(LoadingDialog dialog, Throwable error) {
        dialog.dismiss();
        ToastUtils.show(this, context.getResources().getString(R.string.oad_download_firmware_failed));
    }

    private static void cancelDownloadSubscription(Subscription subscription, DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    private void onUpdateCheckFailed(LoadingDialog dialog, Throwable error) {
        dialog.dismiss();
        ToastUtils.show(context, context.getResources().getString(R.string.oad_check_update_failed));
    }

    private static void cancelUpdateSubscription(Subscription subscription, DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void onOperationBackClick() {
        hideOperationPanel();
    }

    /**
     * Repeated taps are dropped when ClickUtils.isValidClick returns false. The luggage-lock
     * lookup only chooses the dialog title.
     */
    public void onDeleteClick() {
        if (!ClickUtils.isValidClick()) {
            return;
        }
        dataRepository.isLuggageLock(device.getAddress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDeleteConfirm, Timber::e);
    }

    /**
     * Devices with a luggage lock get their own warning title; the confirm button is colored red
     * in both cases.
     */
    private void showDeleteConfirm(Boolean hasLock) {
        int titleRID = hasLock ? R.string.delete_device_luggagelock_title : R.string.delete_device_title;
        DialogUtils.showColorConfirmDialog(this
                , getResources().getString(titleRID)
                , getResources().getString(R.string.delete_device_positive)
                , getResources().getString(R.string.delete_device_negative)
                , true,
                Color.RED, this::unbindDevice
        );
    }

    /**
     * Deregisters on the server first and removes the device locally only after that succeeds; a
     * failure in either step goes to onUnbindFailed and leaves the device in place.
     */
    private void unbindDevice(boolean confirm) {
        if (confirm) {
            LoadingDialog dialog = new LoadingDialog(this);
            dialog.showMessage(getResources().getString(R.string.unbinding_device));
            dataRepository
                        .deregisterProduct(dataRepository.getToken(), device.getAddress())
                        .flatMap(this::buildUnbindRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                v -> {
                                    onUnbindSuccess(dialog, v);
                                }, error -> {
                                    onUnbindFailed(dialog, error);
                                }
                        );
        }
    }

    /**
     * The server response is not inspected; reaching this point at all means the deregistration
     * call emitted a value.
     */
    private Observable<Void> buildUnbindRequest(RemoteResponse response) {
        return beaconService.removeDevice(device.getAddress(), false, true);
    }

    /**
     * Leaves the screen, closes the dialog and logs the removal.
     */
    private void onUnbindSuccess(LoadingDialog dialog, Void v) {
        Timber.d("Deregister product success");
        onBackClick();
        dialog.dismiss();
        dataRepository.logUsageEvent(UsageEvent.deviceRemoved, device);

    }

    private static void onUnbindFailed(LoadingDialog dialog, Throwable error) {
        Timber.e(error, "Deregister product failed");
        dialog.dismiss();
    }


    /**
     * Item info is shown only when moving onto itemInfo from another card or from none, and hidden
     * when moving off it or when the first card is not itemInfo. itemInfo to itemInfo and other to
     * other leave the panel alone.
     */
    private void onCardSelected(int position) {
        FunctionType type = functionTypes.get(position);
        if ((currentFunction != null && currentFunction == FunctionType.itemInfo) || type != FunctionType.itemInfo) {
            if ((currentFunction == null || currentFunction == FunctionType.itemInfo) && type != FunctionType.itemInfo) {
                showItemInfo(false);
            }
        } else {
            showItemInfo(true);
        }
        currentFunction = type;
        String name = null;
        // Maps the card to its title. debug shows the enum name, itemInfo mentions payment only
        // when the device has a data plan, and unknown types get an empty title, so name is never
        // null after the switch.
        switch (type) {
            case lastInfo:
                name = getResources().getString(R.string.device_function_last_info);
                break;
            case debug:
                name = FunctionType.debug.name();
                break;
            case sos:
                name = getResources().getString(R.string.slider_sos);
                break;
            case findIt:
                name = getResources().getString(R.string.slider_find_it);
                break;
            case itemInfo:
                if (dataRepository.hasDataPlan(device)) {
                    name = getResources().getString(R.string.device_function_item_info_and_pay);
                } else {
                    name = getResources().getString(R.string.device_function_item_info);
                }
                break;
            case led:
                name = getResources().getString(R.string.slider_led);
                break;

            case antilossLongMiddle:
            case antilossLongMiddleShort:
            case antilossLongPassive:
            case antilossLong:
                name = getResources().getString(R.string.slider_anti_loss);
                break;
            case alertStatic:
            case alertStaticTransit:
            case alertTransit:
                name = getResources().getString(R.string.slider_anti_theft);
                break;
            case weigh:
                name = getResources().getString(R.string.slider_weigh);
                break;
            case locate:
                name = getResources().getString(R.string.slider_location);
                break;
            case list:
                name = getResources().getString(R.string.slider_list);
                break;
            case remote:
                name = getResources().getString(R.string.slider_locate_mode);
                break;
            case luggageLock:
                name = getResources().getString(R.string.slider_lock);
                break;
            default:
                name = "";
                break;
        }

        if (name != null) {
            mTvFunctionName.setText(name);
        }
    }


    /**
     * Runs the centered card. Cases needing a live device return early, and a Snackbar comes from
     * isDeviceConnected; otherwise the device is re-read by address and the panel is built from
     * the fresh record.
     */
    public void checkNetwork() {
        FunctionType currentType = functionTypes.get(layoutManager.getCurrentPosition());

        // Cases are FunctionType ordinals; these types need a connected device before acting
        switch (currentType.ordinal()) {

            case 5:
            case 6:
            case 7:
                if (!isDeviceConnected(device)) {
                    return;
                }
                // Besides needing a connection, these three cases are refused while the settings
                // report airport or airplane mode, and a message explains why.
                if (settingsStore != null && (settingsStore.isInAirport() || settingsStore.isAirplaneMode())) {
                    DialogUtils.showMessageDialog(context, context.getResources().getString(R.string.anti_theft_disabled_in_airport),
                            context.getResources().getString(R.string.anti_theft_disabled_in_airport_ok),
                            true,
                            DeviceFunctionSlider2Activity::ignoreFlagResult
                    );
                    return;
                }
                break;

            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
            case 11:
            case 16:
            case 18:
            case 19:
                if (!isDeviceConnected(device)) {
                    return;
                }
                break;
            default:
                break;
        }
        // Re-reading by address means the panel reflects the stored record rather than the copy
        // passed in the intent.
        dataRepository
                .getDevice(device.getAddress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::updateDeviceAndRefresh,
                        Timber::e
                );
    }

    private void updateDeviceAndRefresh(DeviceEntity d) {
        this.device = d;
        applyFunctionUi();
    }

    /**
     * Every view is reset first, so only the views the current case turns on are visible. Each
     * panel case sets its own icons, click handlers, title and description.
     */
    private void applyFunctionUi() {
        resetOperationViews();
        int index = layoutManager.getCurrentPosition();
        FunctionType type = functionTypes.get(index);
        switch (type) {
            // Starts a locked-orientation QR scan with the app's own capture activity and no beep;
            // the result comes back through onActivityResult.
            case sos:
                if (isDeviceConnected(device)) {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setOrientationLocked(true);
                    integrator.setBeepEnabled(false);
                    integrator.setCaptureActivity(ScanQRCodeActivity.class);
                    integrator.setBarcodeImageEnabled(true);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    integrator.initiateScan();
                }
                break;

            case weigh:
                if (isDeviceConnected(device)) {
                    startActivity(WeighGuide1Activity.createIntent(context,device));
                }
                break;

            case list:
                if (isDeviceConnected(device)) {
                    GoodListActivity.start(this, device.getAddress());
                }
                break;

            // The receiver and dismiss listener are set before the request so a fast reply is not
            // missed; the 8 second timer covers no reply.
            case luggageLock:
                if (isDeviceConnected(device)) {

                    loadingDialog.show(context.getResources().getString(R.string.getting_lock_status), true);
                    context.registerReceiver(unlockReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.unlock"));
                    loadingDialog.setOnDismissListener(this::onUnlockDialogDismiss);
                    beaconService.requestLockStatus(device.getAddress());
                    lockSubscription = Observable.just(true).delay(8, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onLockStatusTimeout, Timber::e);
                }
                break;

            // No SIM stops here; an expired SIM goes to payment. Otherwise the native map is used
            // only when not logged in and Play services are available, else the web map.
            case locate:
                if (Device.isNoSimCard(this, device)) {
                    return;
                }
                if (Device.isSimCardExpired(device)) {
                    onPaymentClick();
                    return;
                }

                if (!Constants.isLoggedIn(context) && AndroidUtils.isGooglePlayServicesAvailable(context)) {
                    Intent intent = GoogleMapLineActivity.newIntent(context, device , true);
                    context.startActivity(intent);
                } else {
                    Intent intent = WebMapActivity.createIntent(context, device, true);
                    context.startActivity(intent);
                }
                break;

            // Opens the locate-mode panel with a two-position toggle: position 0 means
            // onLocationChange and position 1 means maxFrequency.
            case remote:
                mLLToggleLocateMode.setVisibility(View.VISIBLE);
                mToggleSwitch.setVisibility(View.VISIBLE);
                // Captured once when the panel opens; it is the value the toggle reverts to after
                // a failed or cancelled change.
                int currentModeIndex = (device.getLocateMode() == Device.LocateMode.maxFrequency) ? 1 : 0;
                mToggleSwitch.setCheckedTogglePosition(currentModeIndex,false);
                mToggleSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
                    @Override
                    public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                        modeSubscription = dataRepository.updateLocateMode(device.getAddress(), position == 0 ? Device.LocateMode.onLocationChange : Device.LocateMode.maxFrequency)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        response -> {
                                            progressDialog.dismiss();
                                            // The toggle follows the mode the server answered
                                            // with, not the tapped position, so a refused change
                                            // shows the real mode.
                                            mToggleSwitch.setCheckedTogglePosition(
                                                    (response.locateMode == Device.LocateMode.maxFrequency) ? 1 : 0
                                                    , false
                                            );
                                            device.setLocateMode(response.locateMode);
                                            // The new mode is saved locally first and only then
                                            // applied to the device.
                                            dataRepository.saveDevice(device)
                                                    .subscribe(d -> {
                                                        beaconService.applyLocateMode(device);
                                                    }, Timber::e);
                                        },
                                        error -> {
                                            progressDialog.dismiss();
                                            DialogUtils.showMessageDialog(
                                                    DeviceFunctionSlider2Activity.this
                                                    , DeviceFunctionSlider2Activity.this.getResources().getString(R.string.dialog_locate_mode_failed)
                                                    , DeviceFunctionSlider2Activity.this.getResources().getString(R.string.dialog_locate_mode_ok)
                                                    , true
                                                    , confirm -> {
                                                    }
                                            );
                                            // Reverting uses the index captured when the panel
                                            // opened, not the position just tapped.
                                            mToggleSwitch.setCheckedTogglePosition(currentModeIndex, false);
                                        }
                                );

                        // Shown after the request starts; cancelling it unsubscribes, reports
                        // failure and reverts the toggle exactly like an error does.
                        progressDialog.show(getResources().getString(R.string.dialog_locate_mode_modifing), true);
                        progressDialog.setOnCancelListener(dialog -> {
                            AndroidUtils.unsubscribeQuietly(modeSubscription);
                            DialogUtils.showMessageDialog(DeviceFunctionSlider2Activity.this
                                    , getResources().getString(R.string.dialog_locate_mode_failed)
                                    , getResources().getString(R.string.dialog_locate_mode_ok)
                                    , true
                                    , confirm -> {
                                    }
                            );
                            mToggleSwitch.setCheckedTogglePosition(currentModeIndex, false);
                        });
                    }
                });

                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                String title = getResources().getString(R.string.slider_locate_mode);
                String desc = getResources().getString(R.string.slider_locate_mode_desc);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);

                break;

            case lastInfo:
                if (!Constants.isLoggedIn(context) && AndroidUtils.isGooglePlayServicesAvailable(context)) {
                    Intent intent =GoogleMapLineActivity.newIntent(context,device,false);
                    context.startActivity(intent);
                } else {
                    Intent intent = WebMapActivity.createIntent(context, device, true);
                    context.startActivity(intent);
                }
                break;

            // Two buttons: image 1 turns anti-loss off, image 2 sets LONG. Only LONG counts as on,
            // so an enabled device at another distance is drawn as off.
            case antilossLong:
                mTargetImage1.setVisibility(View.VISIBLE);
                mTargetImage2.setVisibility(View.VISIBLE);

                Device.Distance distance = device.getDistance();
                boolean antilossOn = device.isAntilostEnabled();
                title = getResources().getString(R.string.slider_anti_loss);
                desc = getResources().getString(R.string.slider_anti_loss_desc);
                if (!antilossOn) {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_on);
                    mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                    desc = getResources().getString(R.string.slider_anti_loss_desc_off);
                } else {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_off);
                    if (distance == Device.Distance.LONG) {
                        mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_long_on);
                        desc = getResources().getString(R.string.slider_anti_loss_desc_long);
                    } else {
                        mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                        desc = getResources().getString(R.string.slider_anti_loss_desc_off);
                    }
                }

                mTargetImage1.setOnClickListener(this::onLongOffClick);
                mTargetImage2.setOnClickListener(this::onLongClick);
                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);
                hideViewDelayed(mFunctionDesc);
                break;

            // The brand checked here gets a sensitivity bar plus an on/off switch; other devices
            // get four buttons for off, short, middle and long.
            case antilossLongMiddleShort:

                if (Device.Brand.isBrand(device.getName(), Device.Brand.SwissDigital)) {

                    Device.Distance selectedDistance = device.getDistance();
                    boolean isOn = device.isAntilostEnabled();
                    mSensitivityBar.setProgress(device.getAntilossSensitivity());
                    mSensitivityBar.setOnSeekBarChangeListener(new SensitivityBar.OnSensitivityChangeListener() {
                        @Override
                        public void onSensitivityChanged(SensitivityBar seekBar, double progress, boolean fromUser, boolean isTouchDown, boolean isTouchUp) {
                            // Acts only when the finger lifts, so dragging sends no commands. isOn
                            // was captured when the panel opened, not read from the switch.
                            if (isTouchUp) {
                                int value = (int) progress;
                                if (!isDeviceConnected(device)) {
                                    hideOperationPanel();
                                    return;
                                }
                                device.setAntilossSensitivity(value);
                                // Maps the sensitivity onto a distance; e.g. 4 gives SHORT, 9 LONG
                                // and 15 NONE. A value above 20 changes no distance, yet the
                                // sensitivity is still stored and the panel closes.
                                if (value <= 6) {
                                    setAntilossDistance(isOn, Device.Distance.SHORT);
                                } else if (value <= 12) {
                                    setAntilossDistance(isOn, Device.Distance.LONG);
                                } else if (value <= 20) {
                                    setAntilossDistance(isOn, Device.Distance.NONE);
                                }
                                hideOperationPanel();
                            }
                        }
                    });
                    mLLSeekBar.setVisibility(View.VISIBLE);
                    mSensitivityBar.setVisibility(View.VISIBLE);
                    sbSensitivity.setVisibility(View.VISIBLE);
                    // The listener is cleared before setChecked so the programmatic state change
                    // does not send an anti-loss command.
                    sbSensitivity.setOnCheckedChangeListener(null);
                    sbSensitivity.setChecked(isOn);
                    sbSensitivity.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                            setAntilossDistance(isChecked, device.getDistance());
                            hideOperationPanel();
                        }
                    });
                    mIvOperationBack.setVisibility(View.VISIBLE);
                    mIvOperationBack.setClickable(true);
                    mLayouOperation.setClickable(true);
                    title = getResources().getString(R.string.slider_anti_loss);
                    desc = getResources().getString(R.string.slider_anti_loss_desc);
                    mFunctionTitle.setText(title);
                    mFunctionDesc.setText(desc);
                    setSelectHint(false);
                    showView(mLayouOperation);
                } else {
                    // Image 4 is the off button and images 1 to 3 select short, middle and long. A
                    // distance outside those three leaves the icons unset.
                    mTargetImage1.setVisibility(View.VISIBLE);
                    mTargetImage2.setVisibility(View.VISIBLE);
                    mTargetImage3.setVisibility(View.VISIBLE);
                    mTargetImage4.setVisibility(View.VISIBLE);

                    Device.Distance selectedDistance = device.getDistance();
                    boolean isOn = device.isAntilostEnabled();

                    title = getResources().getString(R.string.slider_anti_loss);
                    desc = getResources().getString(R.string.slider_anti_loss_desc);

                    if (!isOn) {
                        mTargetImage4.setImageResource(R.drawable.ic_slider_on);
                        mTargetImage1.setImageResource(R.drawable.ic_slider_anti_loss_short_off);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_middle_off);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                        desc = getResources().getString(R.string.slider_anti_loss_desc_off);
                    } else {
                        mTargetImage4.setImageResource(R.drawable.ic_slider_off);
                        switch (selectedDistance) {
                            case SHORT:
                                mTargetImage1.setImageResource(R.drawable.ic_slider_anti_loss_short_on);
                                mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_middle_off);
                                mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                                desc = getResources().getString(R.string.slider_anti_loss_desc_short);
                                break;
                            case MIDDLE:
                                mTargetImage1.setImageResource(R.drawable.ic_slider_anti_loss_short_off);
                                mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_middle_on);
                                mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                                desc = getResources().getString(R.string.slider_anti_loss_desc_middle);
                                break;
                            case LONG:
                                mTargetImage1.setImageResource(R.drawable.ic_slider_anti_loss_short_off);
                                mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_middle_off);
                                mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_on);
                                desc = getResources().getString(R.string.slider_anti_loss_desc_long);
                                break;
                            default:
                        }
                    }

                    mTargetImage4.setOnClickListener(this::onShortLongOffClick);
                    mTargetImage1.setOnClickListener(this::onShortDistanceClick);
                    mTargetImage2.setOnClickListener(this::onShortMiddleClick);
                    mTargetImage3.setOnClickListener(this::onShortLongClick);
                    mIvOperationBack.setVisibility(View.VISIBLE);
                    mIvOperationBack.setClickable(true);
                    mLayouOperation.setClickable(true);
                    title = getResources().getString(R.string.slider_anti_loss);
                    mFunctionTitle.setText(title);
                    mFunctionDesc.setText(desc);
                    setSelectHint(false);

                    showView(mLayouOperation);
                    hideViewDelayed(mFunctionDesc);
                }
                break;

            // Image 1 turns anti-loss off, image 2 selects PASSIVE and image 3 LONG; any enabled
            // distance other than PASSIVE is drawn as long.
            case antilossLongPassive:
                mFunctionDesc.setVisibility(View.INVISIBLE);

                mTargetImage1.setVisibility(View.VISIBLE);
                mTargetImage2.setVisibility(View.VISIBLE);
                mTargetImage3.setVisibility(View.VISIBLE);
                distance = device.getDistance();
                antilossOn = device.isAntilostEnabled();

                title = getResources().getString(R.string.slider_anti_loss);
                desc = getResources().getString(R.string.slider_anti_loss_passive_desc);

                if (!antilossOn) {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_on);
                    mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_passive_off);
                    mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                    desc = getResources().getString(R.string.slider_anti_loss_passive_desc_off);
                } else {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_off);
                    if (distance == Device.Distance.PASSIVE) {
                        mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_passive_on);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                        desc = getResources().getString(R.string.slider_anti_loss_passive_desc_passive);
                    } else {
                        mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_passive_off);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_on);
                        desc = getResources().getString(R.string.slider_anti_loss_passive_desc_active);
                    }
                }

                mTargetImage1.setOnClickListener(this::onPassiveLongOffClick);
                mTargetImage2.setOnClickListener(this::onPassiveDistanceClick);
                mTargetImage3.setOnClickListener(this::onPassiveLongClick);
                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);
                hideViewDelayed(mFunctionDesc);
                break;

            // Image 1 turns anti-loss off, image 2 selects MIDDLE and image 3 LONG; any enabled
            // distance other than MIDDLE is drawn as long.
            case antilossLongMiddle:
                mTargetImage1.setVisibility(View.VISIBLE);
                mTargetImage2.setVisibility(View.VISIBLE);
                mTargetImage3.setVisibility(View.VISIBLE);
                distance = device.getDistance();
                antilossOn = device.isAntilostEnabled();

                title = getResources().getString(R.string.slider_anti_loss);
                desc = getResources().getString(R.string.slider_anti_loss_desc);

                if (!antilossOn) {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_on);
                    mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_middle_off);
                    mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                    desc = getResources().getString(R.string.slider_anti_loss_desc_off);
                } else {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_off);
                    if (distance == Device.Distance.MIDDLE) {
                        mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_middle_on);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_off);
                        desc = getResources().getString(R.string.slider_anti_loss_desc_middle);
                    } else {
                        mTargetImage2.setImageResource(R.drawable.ic_slider_anti_loss_middle_off);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_anti_loss_long_on);
                        desc = getResources().getString(R.string.slider_anti_loss_desc_long);
                    }
                }

                mTargetImage1.setOnClickListener(this::onMiddleLongOffClick);
                mTargetImage2.setOnClickListener(this::onMiddleDistanceClick);
                mTargetImage3.setOnClickListener(this::onMiddleLongClick);
                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);
                hideViewDelayed(mFunctionDesc);
                break;
            // Image 1 turns the LED on and image 2 turns it off; the icons and description follow
            // device.isLedOn.
            case led:
                mTargetImage1.setVisibility(View.VISIBLE);
                mTargetImage2.setVisibility(View.VISIBLE);

                title = getResources().getString(R.string.slider_led);
                desc = getResources().getString(R.string.slider_led_on);

                if (device.isLedOn()) {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_led_on_1);
                    mTargetImage2.setImageResource(R.drawable.ic_slider_led_off_0);
                    desc = getResources().getString(R.string.slider_led_on);
                } else {
                    mTargetImage1.setImageResource(R.drawable.ic_slider_led_on_0);
                    mTargetImage2.setImageResource(R.drawable.ic_slider_led_off_1);
                    desc = getResources().getString(R.string.slider_led_off);
                }

                mTargetImage1.setOnClickListener(this::onLedOnClick);
                mTargetImage2.setOnClickListener(this::onLedOffClick);
                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);
                hideViewDelayed(mFunctionDesc);
                break;

            // Only TRANSIT is drawn as active; STATIC, DISABLED and anything else show the off
            // state, since this card offers transit only.
            case alertTransit:
                mTargetImage1.setVisibility(View.VISIBLE);
                mTargetImage2.setVisibility(View.VISIBLE);
                title = getResources().getString(R.string.slider_anti_theft);
                desc = getResources().getString(R.string.slider_anti_theft_desc);
                switch (device.getAlertMode()) {

                    case TRANSIT:
                        mTargetImage1.setImageResource(R.drawable.ic_slider_off);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_transit_mode_on);
                        desc = getResources().getString(R.string.slider_anti_theft_desc_transit);
                        break;

                    case DISABLED:
                    case STATIC:
                    default:
                        mTargetImage1.setImageResource(R.drawable.ic_slider_on);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_transit_mode_off);
                        desc = getResources().getString(R.string.slider_anti_theft_desc_off);
                        break;
                }
                mTargetImage1.setOnClickListener(this::onTransitOffClick);
                mTargetImage2.setOnClickListener(this::onTransitModeClick);
                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);
                hideViewDelayed(mFunctionDesc);

                break;
            // Only STATIC is drawn as active; TRANSIT and DISABLED are both shown as off for this
            // static-only card.
            case alertStatic:
                mTargetImage1.setVisibility(View.VISIBLE);
                mTargetImage2.setVisibility(View.VISIBLE);

                title = getResources().getString(R.string.slider_anti_theft);
                desc = getResources().getString(R.string.slider_anti_theft_desc);
                switch (device.getAlertMode()) {
                    case STATIC:
                        mTargetImage1.setImageResource(R.drawable.ic_slider_off);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_static_mode_on);
                        desc = getResources().getString(R.string.slider_anti_theft_desc_static);
                        break;
                    case DISABLED:
                    case TRANSIT:
                    default:
                        mTargetImage1.setImageResource(R.drawable.ic_slider_on);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_static_mode_off);
                        desc = getResources().getString(R.string.slider_anti_theft_desc_off);
                        break;
                }
                mTargetImage1.setOnClickListener(this::onStaticOffClick);
                mTargetImage2.setOnClickListener(this::onStaticModeClick);
                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);
                hideViewDelayed(mFunctionDesc);
                break;
            // Three buttons: off, static and transit. DISABLED and unknown modes show both modes
            // off.
            case alertStaticTransit:
                mTargetImage1.setVisibility(View.VISIBLE);
                mTargetImage2.setVisibility(View.VISIBLE);
                mTargetImage3.setVisibility(View.VISIBLE);

                title = getResources().getString(R.string.slider_anti_theft);
                desc = getResources().getString(R.string.slider_anti_theft_desc);
                switch (device.getAlertMode()) {
                    case STATIC:
                        mTargetImage1.setImageResource(R.drawable.ic_slider_off);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_static_mode_on);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_transit_mode_off);
                        desc = getResources().getString(R.string.slider_anti_theft_desc_static);
                        break;
                    case TRANSIT:
                        mTargetImage1.setImageResource(R.drawable.ic_slider_off);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_static_mode_off);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_transit_mode_on);
                        desc = getResources().getString(R.string.slider_anti_theft_desc_transit);
                        break;
                    case DISABLED:
                    default:
                        mTargetImage1.setImageResource(R.drawable.ic_slider_on);
                        mTargetImage2.setImageResource(R.drawable.ic_slider_static_mode_off);
                        mTargetImage3.setImageResource(R.drawable.ic_slider_transit_mode_off);
                        desc = getResources().getString(R.string.slider_anti_theft_desc_off);
                        break;
                }
                mTargetImage1.setOnClickListener(this::onStaticTransitOffClick);
                mTargetImage2.setOnClickListener(this::onStaticTransitStaticClick);
                mTargetImage3.setOnClickListener(this::onStaticTransitTransitClick);
                mIvOperationBack.setVisibility(View.VISIBLE);
                mIvOperationBack.setClickable(true);
                mLayouOperation.setClickable(true);
                mFunctionTitle.setText(title);
                mFunctionDesc.setText(desc);
                setSelectHint(false);
                showView(mLayouOperation);
                hideViewDelayed(mFunctionDesc);

                break;
            // Sends the debug command only while connected; no panel is opened.
            case debug:
                if (isDeviceConnected(device)) {

                    beaconService.sendDebugCommand(device.getAddress());
                }
                break;
            // Logs the use, then raises the WARNING alarm; once the updated record arrives a
            // dialog is shown whose close silences the alarm.
            case findIt:
                if (isDeviceConnected(device)) {

                    dataRepository.logUsageEvent(UsageEvent.findIt, device.getAddress());
                    beaconService
                            .triggerAlarm(device, Device.Alarm.WARNING)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onFindItDeviceUpdated, DeviceFunctionSlider2Activity::onFindItError);
                }
                break;

            // Nothing to do here; its panel is driven by onCardSelected and showItemInfo.
            case itemInfo:

                break;
            default:
                break;
        }
    }

    /**
     * Reacts only while the lock-status dialog is showing and only for this device's address; it
     * opens the lock screen, and the dismiss then unregisters it and stops the timeout.
     */
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction()
                    .equals("com.ixrelio.antiloss.BroadcastReceiver.unlock")) {
                if (device != null && loadingDialog != null && loadingDialog.isShowing()) {
                    if (device.getAddress()
                            .equals(intent.getStringExtra("macAddress"))) {
                        DeviceFunctionSlider2Activity.this.context.startActivity(LockActivity.newIntent(DeviceFunctionSlider2Activity.this.context, device));
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Runs on every dismiss of the lock dialog, whether from success, timeout or the user, so the
     * receiver and timer never outlive it.
     */
    private void onUnlockDialogDismiss(DialogInterface dialog) {
        AndroidUtils.unregisterReceiverSafely(context, unlockReceiver);
        if (lockSubscription != null && !lockSubscription.isUnsubscribed()) {
            lockSubscription.unsubscribe();
        }
    }

    /**
     * After 8 seconds without a reply the dialog is dismissed, which also triggers the dismiss
     * listener, and a failure message is shown.
     */
    private void onLockStatusTimeout(Boolean ignored) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            DialogUtils.showMessageDialog(context, context.getResources()
                            .getString(R.string.failed_to_get_lock_status),
                    context.getResources()
                            .getString(R.string.normal_ok), true, DeviceFunctionSlider2Activity::ignoreBoolResult
            );
        }
    }

    /**
     * Every alert-mode button sends its mode only while connected, but always closes the panel, so
     * a refused tap still returns to the carousel.
     */
    private void onStaticTransitOffClick(View view) {
        if (isDeviceConnected(device)) {
            changeAlertMode(Device.AlertMode.DISABLED);
        }
        hideOperationPanel();

    }

    private void onStaticTransitStaticClick(View view) {
        if (isDeviceConnected(device)) {
            changeAlertMode(Device.AlertMode.STATIC);
        }
        hideOperationPanel();
    }

    private void onStaticTransitTransitClick(View view) {
        if (isDeviceConnected(device)) {
            changeAlertMode(Device.AlertMode.TRANSIT);
        }
        hideOperationPanel();
    }

    private void onStaticOffClick(View v) {
        if (isDeviceConnected(device)) {
            changeAlertMode(Device.AlertMode.DISABLED);
        }
        hideOperationPanel();
    }

    private void onStaticModeClick(View v) {
        if (isDeviceConnected(device)) {
            changeAlertMode(Device.AlertMode.STATIC);
        }
        hideOperationPanel();
    }

    private void onTransitOffClick(View v) {
        if (isDeviceConnected(device)) {
            changeAlertMode(Device.AlertMode.DISABLED);
        }
        hideOperationPanel();
    }

    private void onTransitModeClick(View v) {
        if (isDeviceConnected(device)) {
            changeAlertMode(Device.AlertMode.TRANSIT);
        }
        hideOperationPanel();
    }

    /**
     * The off buttons pass LONG with false; setAntilossDistance stores LONG as the distance even
     * while turning anti-loss off.
     */
    private void onMiddleLongOffClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(false, Device.Distance.LONG);
        }
        hideOperationPanel();
    }

    private void onMiddleDistanceClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(true, Device.Distance.MIDDLE);
        }
        hideOperationPanel();
    }

    private void onMiddleLongClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(true, Device.Distance.LONG);
        }
        hideOperationPanel();
    }


    private void onPassiveLongOffClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(false, Device.Distance.LONG);
        }
        hideOperationPanel();
    }

    private void onPassiveDistanceClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(true, Device.Distance.PASSIVE);
        }
        hideOperationPanel();
    }

    private void onPassiveLongClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(true, Device.Distance.LONG);
        }
        hideOperationPanel();
    }

    private void onLongOffClick(View v) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(false, Device.Distance.LONG);
        }
        hideOperationPanel();
    }


    private void onLongClick(View v) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(true, Device.Distance.LONG);
        }
        hideOperationPanel();
    }

    private void onShortLongOffClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(false, Device.Distance.LONG);
        }
        hideOperationPanel();
    }


    private void onShortDistanceClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(true, Device.Distance.SHORT);
        }
        hideOperationPanel();
    }

    private void onShortMiddleClick(View view) {
        if (isDeviceConnected(device)) {

            setAntilossDistance(true, Device.Distance.MIDDLE);
        }
        hideOperationPanel();
    }

    private void onShortLongClick(View view) {
        if (isDeviceConnected(device)) {
            setAntilossDistance(true, Device.Distance.LONG);
        }
        hideOperationPanel();
    }

    /**
     * Shows the alarm picture and silences the alarm when the dialog is closed through its
     * callback.
     */
    private void onFindItDeviceUpdated(DeviceEntity d) {
        DialogUtils.showFindItDialog(context, getFindItAlarmUrl(), () -> {
            onFindItCancel();
        });
    }

    private void onFindItCancel() {
        cancelFindIt();
    }

    private static void onFindItError(Throwable e) {
        Timber.e(e, "on Click findIt error");
    }

    /**
     * Sends the LED command without waiting for a result, then closes the panel.
     */
    private void onLedOnClick(View v) {
        if (isDeviceConnected(device)) {
            beaconService.setLed(device.getAddress(), true);
        }
        hideOperationPanel();
    }

    private static void ignoreDeviceResult(DeviceEntity deviceEntity) {
    }

    private void onLedOffClick(View v) {
        if (isDeviceConnected(device)) {

            beaconService.setLed(device.getAddress(), false);
        }
        hideOperationPanel();
    }


    /**
     * Handles connection broadcasts for this device only; other addresses are ignored.
     */
    private class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {

            if (paramIntent.getAction()
                    .equals("com.ixrelio.antiloss.BroadcastReceiver.device_connect_status_changed")) {
                // A broadcast without the connected extra is treated as connected, which hides the
                // disconnect dialog.
                final boolean status = paramIntent.getBooleanExtra("connected", true);
                final String macaddress = paramIntent.getStringExtra("device_macaddress");
                Timber.d("device: %s %s connected", macaddress, status ? "is" : "is not");
                if (macaddress.equals(device.getAddress())) {

                    onNoNetworkDialogClosed(status);
                    // Refreshes the record only on a real change from the cached state, sparing a
                    // lookup for repeated broadcasts.
                    if (isConnected != status) {
                        refreshDeviceEntity();
                    }
                }
            }

        }
    }

    /**
     * Fades the panel only when visible; the select hint is restored either way.
     */
    private void hideOperationPanel() {

        if (mLayouOperation.getVisibility() == View.VISIBLE) {
            fadeOutView(mLayouOperation);
        }
        setSelectHint(true);
    }

    /**
     * Hides every optional control and makes the panel background non-clickable; called before
     * each panel build and after every fade-out.
     */
    private void resetOperationViews() {

        mBtnCheckUpdate.setVisibility(View.GONE);

        mTargetImage1.setVisibility(View.GONE);
        mTargetImage2.setVisibility(View.GONE);
        mTargetImage3.setVisibility(View.GONE);
        mTargetImage4.setVisibility(View.GONE);

        mLLSeekBar.setVisibility(View.GONE);
        mLLToggleLocateMode.setVisibility(View.GONE);
        mSensitivityBar.setVisibility(View.GONE);
        sbSensitivity.setVisibility(View.GONE);

        mIvOperationBack.setVisibility(View.GONE);
        mLayouOperation.setClickable(false);

        mIvDelete.setVisibility(View.GONE);
    }

    /**
     * Showing fills the panel with name, series, firmware, battery, MAC and IMEI and reveals the
     * delete button; hiding fades it out only if visible.
     */
    private void showItemInfo(boolean show) {

        if (show) {
            setSelectHint(false);

            resetOperationViews();

            mBtnCheckUpdate.setVisibility(View.GONE);

            mIvDelete.setVisibility(View.VISIBLE);

            showView(mLayoutItemInfo);

            // When the series string is empty the device name is used, so both series fields
            // always show something.
            String series = this.device.getSeriesString();
            if (TextUtils.isEmpty(series)) {
                series = this.device.getName();
            }
            mTvDeviceName.setText(this.device.getName());

            mTvDeviceSeries.setText(series);
            mTvDeviceSeries2.setText(series);

            if (this.device.getFirmware() != null) {
                mTvDeviceVersion.setText(context.getResources()
                        .getString(R.string.firmware_version) + this.device.getFirmware());
                // The check-update button appears only for firmware version 2 or higher; e.g.
                // version 1 shows the version text but no button.
                if (this.device.getFirmware() >= 2) {
                    mBtnCheckUpdate.setVisibility(View.VISIBLE);
                }
            }
            mTvDeviceBattery.setText(context.getResources()
                    .getString(R.string.item_info_battery) + AndroidUtils.getBatteryTextWithHours(this, this.device));

            mTvDeviceMacAddress.setVisibility(View.VISIBLE);
            mTvDeviceMacAddress.setText("MAC: " + device.getAddress());
            if (!TextUtils.isEmpty(this.device.getImei())) {
                mTvDeviceImei.setVisibility(View.VISIBLE);
                mTvDeviceImei.setText("IMEI: " + this.device.getImei());
            } else {
                mTvDeviceImei.setVisibility(View.GONE);
            }

        } else {

            setSelectHint(true);

            if (mLayoutItemInfo.getVisibility() == View.VISIBLE) {
                fadeOutView(mLayoutItemInfo);
            }
        }
    }

    /**
     * The alarm image is a fixed file name under the device's resource URL.
     */
    private String getFindItAlarmUrl() {
        return device.getResourceUrl() + "/findIt_alarm.svg";
    }

    /**
     * Sends SILENCE; both results are only logged.
     */
    private void cancelFindIt() {
        beaconService
                .triggerAlarm(device, Device.Alarm.SILENCE)
                .subscribe(DeviceFunctionSlider2Activity::onFindItCancelSuccess, DeviceFunctionSlider2Activity::onFindItCancelError);

    }

    private static void onFindItCancelSuccess(DeviceEntity d) {
        Timber.e("on Click findIt cancel complete");
    }

    private static void onFindItCancelError(Throwable e) {
        Timber.e("on Click findIt cancel error :" + e.getMessage());
    }

    /**
     * Doubles as the user message: a false result always comes with a Snackbar, so callers simply
     * return.
     */
    private boolean isDeviceConnected(DeviceEntity device) {
        if (device.getConnectionState() == Device.ConnectionState.CONNECTED) {
            return true;
        }
        Snackbar.make(mIvBack, R.string.reminding_lost_body, Snackbar.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Logs the matching usage event and sends the mode. Switching on STATIC or TRANSIT is refused
     * below 15 percent battery; e.g. level 14 shows a toast and sends nothing, while DISABLED is
     * always allowed.
     */
    private void changeAlertMode(Device.AlertMode alertMode) {
        Timber.d("Alert mode = %s", alertMode);
        UsageEvent alertEvent = UsageEvent.alertOff;
        switch (alertMode) {

            case STATIC:
                if (device.getBatteryLevel() < 15) {
                    ToastUtils.show(context, context.getResources()
                            .getString(R.string.low_battery_can_not_change_alert_mode));
                    return;
                }
                alertEvent = UsageEvent.alertStatic;
                break;
            case TRANSIT:
                if (device.getBatteryLevel() < 15) {
                    ToastUtils.show(context, context.getResources()
                            .getString(R.string.low_battery_can_not_change_alert_mode));
                    return;
                }
                alertEvent = UsageEvent.alertDynamic;
                break;
            case DISABLED:
                alertEvent = UsageEvent.alertOff;
                break;
        }
        // The event is logged before the command, so it is recorded even if the device update then
        // fails.
        dataRepository.logUsageEvent(alertEvent, device.getAddress());
        beaconService
                .setAlertMode(device, alertMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        d -> {
                            onAlertChangeSuccess(alertMode, d);
                        }, error -> {
                            onAlertChangeError(error);
                        }
                );
    }

    private static void onAlertChangeSuccess(Device.AlertMode alertMode, DeviceEntity d) {
        Timber.e("Change alert success: %s", alertMode);
    }

    private void onAlertChangeError(Throwable e) {
        Timber.e(e, "update db alert error");
        Snackbar.make(mIvBack, context.getResources()
                .getString(R.string.failed_to_change_alert_mode), Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Turning on logs an event for the distance, saves the distance and enables anti-loss only
     * once that save succeeds; turning off disables directly.
     */
    private void setAntilossDistance(boolean on, Device.Distance distance) {

        if (!isDeviceConnected(device)) {
            return;
        }
        // The local record changes before the command is sent, so the next panel build shows the
        // requested state even if the command fails.
        device.setAntilostEnabled(on);
        device.setDistance(distance);

        if (on) {

            UsageEvent event = null;
            // For the brand checked here NONE logs antilossLong and LONG logs antilossMiddle;
            // other devices never receive NONE, so it is left unmatched there.
            if (Device.Brand.isBrand(device.getName(), Device.Brand.SwissDigital)) {
                switch (distance) {
                    case SHORT:
                        event = UsageEvent.antilossShort;
                        break;
                    case MIDDLE:
                        event = UsageEvent.antilossMiddle;
                        break;
                    case LONG:
                        event = UsageEvent.antilossMiddle;
                        break;
                    case PASSIVE:
                        event = UsageEvent.antilossPassive;
                        break;
                    case NONE:
                        event = UsageEvent.antilossLong;
                        break;
                }
            } else {
                switch (distance) {
                    case SHORT:
                        event = UsageEvent.antilossShort;
                        break;
                    case MIDDLE:
                        event = UsageEvent.antilossMiddle;
                        break;
                    case LONG:
                        event = UsageEvent.antilossLong;
                        break;
                    case PASSIVE:
                        event = UsageEvent.antilossPassive;
                        break;
                }
            }
            dataRepository.logUsageEvent(event, device.getAddress());

            // This brand sets its distance through setDistanceWithSensitivity. Both paths switch
            // anti-loss on only after the distance has been saved.
            if (Device.Brand.isBrand(device.getName(), Device.Brand.SwissDigital)) {
                beaconService
                        .setDistanceWithSensitivity(device, distance)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                d -> {
                                    onSwissDistanceSaved(distance, d);
                                }, error -> {
                                    onSwissDistanceError(error);
                                }
                        );
            } else {
                beaconService
                        .setDistance(device, distance)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                d -> {
                                    onDistanceSaved(distance, d);
                                }, error -> {
                                    onDistanceError(error);
                                }
                        );
            }
        } else {
            dataRepository.logUsageEvent(UsageEvent.antilossOff, device.getAddress());

            // No observeOn here; both callbacks only log, so no view is touched from whatever
            // thread emits.
            beaconService
                    .setAntilostEnabled(device, false)
                    .subscribe(DeviceFunctionSlider2Activity::onAlarmOffSaved, DeviceFunctionSlider2Activity::onAlarmOffError);
        }
    }

    /**
     * Enables anti-loss on the record returned by the sensitivity-based distance save.
     */
    private void onSwissDistanceSaved(Device.Distance distance, DeviceEntity d) {
        Timber.e("Change distance success: %s", distance.name());
        beaconService.setAntilostEnabled(d, true).subscribe(DeviceFunctionSlider2Activity::ignoreDeviceUpdate, Timber::e);
    }

    private void onSwissDistanceError(Throwable e) {
        Timber.e(e, "update db distance error");
        Snackbar.make(mIvBack, "Fail to change distance", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Enables anti-loss on the record returned by the distance save.
     */
    private void onDistanceSaved(Device.Distance distance, DeviceEntity d) {
        Timber.e("Change distance success: %s", distance.name());
        beaconService.setAntilostEnabled(d, true).subscribe(DeviceFunctionSlider2Activity::ignoreDeviceSaved, Timber::e);
    }

    private void onDistanceError(Throwable e) {
        Timber.e(e, "update db distance error");
        Snackbar.make(mIvBack, "Fail to change distance", Snackbar.LENGTH_SHORT).show();
    }

    private static void onAlarmOffSaved(DeviceEntity d) {
        Timber.e("update db onOffAlarm success");
    }

    private static void onAlarmOffError(Throwable e) {
        Timber.e(e, "update db onOffAlarm error");
    }


    /**
     * Clears any running animation first, so a pending fade-out cannot hide the view again after
     * it appears.
     */
    private void showView(View view) {
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(300);
            fadeIn.setFillAfter(true);
            view.startAnimation(fadeIn);
        }
    }

    private static void ignoreVoidResult(Void aVoid) {
    }

    /**
     * Hides the view right away and fades it back in one second later on the main thread.
     */
    private void hideViewDelayed(View view) {
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        l -> {
                            showViewLater(view, l);
                        }, DeviceFunctionSlider2Activity::ignoreSaveError
                );
    }

    private void showViewLater(View view, Long tick) {
        showView(view);
    }

    private static void ignoreSaveError(Throwable throwable) {
    }

    private static void ignoreDeviceSaved(DeviceEntity deviceEntity) {
    }

    /**
     * At the end the view is set GONE and all operation controls are reset, whichever panel was
     * faded.
     */
    private void fadeOutView(View view) {
        if (view != null) {
            view.clearAnimation();
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(300);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    resetOperationViews();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.startAnimation(fadeOut);
        }
    }

    /**
     * Scrolls to the first card matching the switch-on type in the intent; alarm matches only
     * antilossLong or antilossLongMiddle.
     */
    private void scrollToSwitchedType() {
        DeviceFunctionActivity.SwitchOnType switchedType = null;
        if (getIntent().hasExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_TYPE)) {
            switchedType = (DeviceFunctionActivity.SwitchOnType) getIntent().getSerializableExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_TYPE);
        }
        if (mRecyclerView != null && switchedType != null) {
            for (int i = 0; i < functionTypes.size(); i++) {
                FunctionType type = functionTypes.get(i);
                if (switchedType == DeviceFunctionActivity.SwitchOnType.alarm && (type == FunctionType.antilossLong || type == FunctionType.antilossLongMiddle)) {
                    mRecyclerView.smoothScrollToPosition(i);
                    break;
                } else if (switchedType == DeviceFunctionActivity.SwitchOnType.alert && (type == FunctionType.alertStatic || type == FunctionType.alertTransit || type == FunctionType.alertStaticTransit)) {
                    mRecyclerView.smoothScrollToPosition(i);
                    break;
                } else if (switchedType == DeviceFunctionActivity.SwitchOnType.lock && type == FunctionType.luggageLock) {
                    mRecyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Turns each advertisement into its original image URL and collects them into one list for
     * applyBackgroundImage.
     */
    private void loadBackground() {
        adSubscription = dataRepository.getAdvertisements(device.getUiType(), device.getModelName())
                .map(DeviceFunctionSlider2Activity::extractOriginalUrl)
                .toList()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyBackgroundImage, Timber::e);
    }

    private static String extractOriginalUrl(AdvertisementData d) {
        return d.original;
    }

    /**
     * Picks the image whose aspect ratio best fits the screen, crops it to the screen's
     * proportions and tints the back icon and labels from its colors.
     */
    private void applyBackgroundImage(List<String> urls) {
        try {
            int targetHeight = mIvBg.getHeight();
            int targetWidth = mIvBg.getWidth();
            // Before layout the view reports zero size, so the stored screen height and display
            // width are used instead.
            if (targetHeight == 0 || targetWidth == 0) {
                targetHeight = settingsStore.getScreenHeight();
                targetWidth = getResources().getDisplayMetrics().widthPixels;
            }
            Timber.d("display height = " + targetHeight);
            Timber.d("display width = " + targetWidth);
            float screenDisplayRatio = targetHeight * 1.0f / targetWidth;
            Timber.d("screenDisplayRatio = " + screenDisplayRatio);

            // Pick the narrowest image at least as tall as the screen ratio, else the tallest below it
            String finalUrl = "";
            // The ratio is read from the file name: after the last slash, which is character code
            // 47, and before .png, split on underscore, first over second; e.g. 16_9.png gives
            // 1.78.
            String upperUrl = "";
            float bottomRatio = 0.0f;
            float upperRatio = 0.0f;
            for (String url : urls) {
                String str = url.substring((url.lastIndexOf(47) + 1), url.lastIndexOf(".png"));
                float ratio = Float.valueOf((str.split("_"))[0]) / Float.valueOf((str.split("_"))[1]);
                // Example: screen ratio 2.0 with images 1.8, 2.1 and 2.4 picks 2.1; with only 1.5
                // and 1.8 nothing reaches 2.0, so 1.8 is used.
                if (ratio >= screenDisplayRatio) {
                    if (upperRatio == 0 || ratio < upperRatio) {
                        upperRatio = ratio;
                        upperUrl = url;
                    }
                } else if (bottomRatio == 0 || ratio > bottomRatio) {
                    bottomRatio = ratio;
                    finalUrl = url;
                }
            }

            // No image as tall as the screen, so the closest shorter one stored as finalUrl is
            // used.
            if (TextUtils.isEmpty(upperUrl)) {
                upperUrl = finalUrl;
            }
            Timber.d("finalUrl = " + upperUrl);

            final int finalTargetHeight = targetHeight;
            final int finalTargetWidth = targetWidth;

            Glide.with(this)
                    .load(upperUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            // Crops from the top to the screen's proportions; e.g. a 1000x3000
                            // image on a 1080x2160 screen keeps 1000x2000. A too-short image is
                            // kept whole.
                            int targetWidth = resource.getWidth();
                            int targetHeight = targetWidth * finalTargetHeight / finalTargetWidth;
                            if (targetHeight > resource.getHeight()) {
                                targetHeight = resource.getHeight();
                            }
                            Bitmap bgBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), targetHeight);
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // The crop is encoded as PNG and loaded again through Glide so it can
                            // be set with the fade-in animation.
                            bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            byte[] array = out.toByteArray();
                            Glide.with(DeviceFunctionSlider2Activity.this).load(array).dontAnimate().into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable bytes, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    if (mIvBg != null) {
                                        mIvBg.setImageDrawable(bytes);
                                        // 淡入淡出动画
                                        Animation fade = AnimationUtils.loadAnimation(DeviceFunctionSlider2Activity.this, R.anim.fade_in);
                                        mIvBg.startAnimation(fade);
                                    }
                                }
                            });

                            // 提取顶部的 1/8
                            Bitmap topBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight() / 8);
                            // 背景主色
                            Palette.from(topBitmap).generate(palette -> {
                                try {
                                    // The top eighth's dominant color gives the title-text color
                                    // used to tint the back icon; the crop is recycled even if
                                    // this fails.
                                    Palette.Swatch mutedSwatch = palette.getDominantSwatch();
                                    if (mutedSwatch != null) {
                                        int color = mutedSwatch.getTitleTextColor();
                                        if (mIvBack != null) {
                                            Drawable drawable = mIvBack.getDrawable();
                                            if (drawable != null) {
                                                AndroidUtils.tintDrawable(drawable, ColorStateList.valueOf(color));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    topBitmap.recycle();
                                }
                            });

                            // 提取底部的 1/10
                            Bitmap bottomBitmap = Bitmap.createBitmap(resource, 0, resource.getHeight() * 9 / 10, resource.getWidth(), resource.getHeight() / 10);
                            // The bottom tenth starts at nine tenths of the height; e.g. 3000
                            // pixels gives rows 2700 to 2999. Its title-text color is applied to
                            // the function name and select hint.
                            Palette.from(bottomBitmap).generate(palette -> {
                                try {
                                    Palette.Swatch darkVibrantSwatch = palette.getDominantSwatch();
                                    if (darkVibrantSwatch != null) {
                                        int color = darkVibrantSwatch.getTitleTextColor();
                                        mTvFunctionName.setTextColor(color);
                                        mTvClickToSelect.setTextColor(color);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    bottomBitmap.recycle();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is stored before building, and the same key is given to singleShot, so the guide is
     * shown only once.
     */
    private void showGuide(View target) {
        if (!settingsStore.isCaseViewShown(100008)) {
            settingsStore.setCaseViewShown(100008);

            new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(target))
                    .setContentTitle(getResources().getString(R.string.showcase_view_slider_title))
                    .setContentText(getResources().getString(R.string.showcase_view_slider_content))
                    .hideOnTouchOutside()
                    .blockAllTouches()
                    .singleShot(100008)
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .build();
        }
    }

    /**
     * Automatic update check at start: only for a connected device on API 24 or later with both
     * batch and firmware known; any error is dropped.
     */
    private void checkOtaAvailable() {

        if (device == null || device.getConnectionState() != Device.ConnectionState.CONNECTED) {
            return;
        }
        if (Build.VERSION.SDK_INT < 24 || device.getBatch() == null || device.getFirmware() == null) {
            return;
        }
        firmwareManager
                .checkForUpdate(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        url -> {
                            onFirmwareAvailable(url);
                        }, error -> {
                            ignoreLoadError(error);
                        }
                );
    }

    private static void ignoreLoadError(Throwable error) {
    }

    /**
     * The destroy flag and connection are checked again because the check is asynchronous; a null
     * list means no update.
     */
    private void onFirmwareAvailable(String[] urls) {
        if (isDestroyed) {
            return;
        }
        if (urls == null) {
            return;
        }
        if (device.getConnectionState() != Device.ConnectionState.CONNECTED) {
            return;
        }
        DialogUtils.showConfirmDialog(this
                , getResources().getString(R.string.oad_has_new_firmware)
                , getResources().getString(R.string.oad_update_now_confirm)
                , getResources().getString(R.string.oad_update_now_cancel)
                , true
                , confirm -> {
                    downloadFirmware(urls, confirm);
                }
        );
    }

    /**
     * Unlike the manual path this always starts OADActivity and offers no cancel on the loading
     * dialog.
     */
    private void downloadFirmware(String[] urls, boolean confirm) {
        if (confirm) {
            if (!firmwareManager.canUpdate(device)) {
                return;
            }

            LoadingDialog dialog = new LoadingDialog(this);

            dialog.showMessage(getResources().getString(R.string.oad_downloading_firmware));

            firmwareManager
                    .downloadFirmware(device.getAddress(), urls)
                    .subscribe(
                            file -> {
                                onFirmwareDownloaded(dialog, file);
                            }, error -> {
                                onFirmwareDownloadError(dialog, error);
                            }
                    );
        }
    }

    private void onFirmwareDownloaded(LoadingDialog dialog, File file) {
        dialog.dismiss();
        OADActivity.start(this, device.getAddress(), file.getPath(), false);
    }

    private void onFirmwareDownloadError(LoadingDialog dialog, Throwable error) {
        dialog.dismiss();
        ToastUtils.show(this, getResources().getString(R.string.oad_download_firmware_failed));
    }


    /**
     * One animation instance drives all three hint views, so they move in step.
     */
    private void startArrowAnimation() {
        mTvClickToSelect.setText(getResources().getString(R.string.slider_operation_click_to_select));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.arrow);
        mTvSelect.startAnimation(animation);
        mTvClickToSelect.startAnimation(animation);
        mTvClickToBack.startAnimation(animation);
    }

    /**
     * Clears the hint while a panel is open and restores it when closed.
     */
    private void setSelectHint(boolean show) {
        if (mTvClickToSelect != null) {
            mTvClickToSelect.setText(show ? getResources().getString(R.string.slider_operation_click_to_select) : "");
        }
    }

    private static void ignoreBoolResult(boolean b) {

    }

    /**
     * Forwards the result to the generated dispatcher paired with the request made in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SliderPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private static void ignoreDeviceUpdate(DeviceEntity deviceEntity) {

    }

    /**
     * The SIM check decides whether the data-plan banner or the no-card panel is shown.
     */
    private void loadDeviceRemind() {
        dataRepository.hasSimCard(device.getAddress())
                .subscribe(this::updateSimCardPanel, Timber::e);
    }

    private static void ignoreFlagResult(boolean aBoolean) {

    }

    private static void ignoreDialogResult(boolean b) {

    }

    /**
     * With a SIM the banner shows and the plan is fetched by IMSI and address; otherwise the
     * no-card panel replaces it.
     */
    private void updateSimCardPanel(Boolean hasSimCard) {
        if (hasSimCard) {
            itemNoInfoCard.setVisibility(View.GONE);
            ratioBanner.setVisibility(View.VISIBLE);
            dataRepository.getDataInfo(device.getImsi(), device.getAddress())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDataInfoLoaded, DeviceFunctionSlider2Activity::printError);
        } else {
            ratioBanner.setVisibility(View.GONE);
            itemNoInfoCard.setVisibility(View.VISIBLE);
        }
    }

    private void onDataInfoLoaded(DataInfoResponseData data) {
        showDataPlan(data);
    }

    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void ignoreCancelError(Throwable throwable) {

    }


    /**
     * Stores the expiry on the device, then colors the status: red for no plan or expired, dark
     * grey while active. Reminders come last.
     */
    private void showDataPlan(DataInfoResponseData data) {
        dataRepository.saveDevice(device.setSimCardExpiryDate(data.expiryDate)).subscribe(DeviceFunctionSlider2Activity::ignoreDeviceResult, Timber::e);
        dataInfo = data;
        // Both values zero means no subscription, shown with placeholder dates.
        if (data.expiryDate == 0 && data.prepaidDuration == 0) {
            tvExpiryDate.setText("--/--/----");
            tvStatus.setText(getResources().getString(R.string.payment_subscription_status_not_subscribe));
            tvStatus.setTextColor(getResources().getColor(R.color.red));
            tvExpiryDate.setTextColor(getResources().getColor(R.color.red));
        } else {
            SimpleDateFormat myFmt2 = new SimpleDateFormat("dd/MM/yyyy");
            tvExpiryDate.setText(myFmt2.format(data.expiryDate));
            if (data.expiryDate > System.currentTimeMillis()) {
                tvStatus.setText(getResources().getString(R.string.payment_subscription_status_activated));
                tvStatus.setTextColor(Color.parseColor("#424B58"));
                tvExpiryDate.setTextColor(Color.parseColor("#424B58"));
            } else {
                tvStatus.setText(getResources().getString(R.string.payment_subscription_status_expired));
                tvStatus.setTextColor(getResources().getColor(R.color.red));
                tvExpiryDate.setTextColor(getResources().getColor(R.color.red));
            }
        }
        try {

            // Both dates pass through the dd/MM/yyyy format and back, which drops the time of day
            // so whole days can be counted.
            SimpleDateFormat myFmt2 = new SimpleDateFormat("dd/MM/yyyy");
            String current = myFmt2.format(System.currentTimeMillis());
            long currentDate = myFmt2.parse(current).getTime();
            String expiry = myFmt2.format(data.expiryDate);
            long expiryDate = myFmt2.parse(expiry).getTime();
            if (expiryDate > currentDate) {
                // Example: expiry seven midnights ahead gives 7 * 86400000 / 86400000 = 7 days.
                long reminderDays = (expiryDate - currentDate) / 86400000L;
                // A reminder is offered only at 1, 3, 7, 15 or 30 days, and not again for a day
                // count already stored for this device.
                if (reminderDays != reminderStore.getRemindPayDay(device.getAddress())) {
                    switch (Long.valueOf(reminderDays).intValue()) {
                        case 1:
                        case 3:
                        case 7:
                        case 15:
                        case 30:
                            DialogUtils.showExpiryReminderDialog(DeviceFunctionSlider2Activity.this
                                    , Long.valueOf(reminderDays).intValue()
                                    , (confirmed) -> {
                                        if (confirmed) {
                                            onPaymentClick();
                                        }
                                        // Stores the day count once the dialog closes, confirmed
                                        // or not, so the same reminder never repeats; confirming
                                        // also opens payment.
                                        switch (Long.valueOf(reminderDays).intValue()) {
                                            case 1:
                                                reminderStore.setRemindPayDay(device.getAddress(), 1);
                                                break;
                                            case 3:
                                                reminderStore.setRemindPayDay(device.getAddress(), 3);
                                                break;
                                            case 7:
                                                reminderStore.setRemindPayDay(device.getAddress(), 7);
                                                break;
                                            case 15:
                                                reminderStore.setRemindPayDay(device.getAddress(), 15);
                                                break;
                                            case 30:
                                                reminderStore.setRemindPayDay(device.getAddress(), 30);
                                                break;
                                        }
                                    }
                            );
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing without a SIM card; 10001 is the request code onActivityResult expects for the
     * returned plan.
     */
    public void onPaymentClick() {
        if (Device.isNoSimCard(this, device)) {
            return;
        }
        startActivityForResult(PaymentActivity.createIntent(DeviceFunctionSlider2Activity.this, device, dataInfo), 10001);
    }
}
