/*
 * Shows the function screen for one tracker device. It takes the device and its function list from
 * the launching Intent and builds a row or two-column grid of function tiles, up to two bottom
 * buttons, an advertisement banner, the SIM subscription status and an item-info panel. Rx chains
 * from DataManager, BeaconDeviceManager and FirmwareManager deliver their results on the main
 * thread. Those results go into the mutable device field, which updateDevice replaces on resume
 * and on connection or refresh broadcasts. Device deletion, firmware update and payment flows
 * start here, and the payment result comes back through onActivityResult.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.remote.AdvertisementData;
import com.ixrelio.data.remote.DataInfoResponseData;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.databinding.DeviceFunctionBinding;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.Function;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DensityUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.ToastUtils;
import com.ixrelio.view.adapter.GridFunctionAdapter;
import com.ixrelio.view.adapter.GridSecondaryFunctionAdapter;
import com.ixrelio.view.adapter.RowFunctionAdapter;
import com.ixrelio.view.custom.RatioBanner;
import com.ixrelio.view.utils.BannerAnimationListener;
import com.ixrelio.viewModel.DeviceFunctionViewModel;
import com.ixrelio.viewModel.function.FunctionViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;
import timber.log.Timber;

/**
 * Base screen for grid and row device layouts. The static factories below send slider layouts and
 * Skytrek-branded devices to other activity classes.
 */
public class DeviceFunctionActivity extends ConfigPersistentActivity {

    /**
     * Per-MAC store of the last day count for which a renewal reminder was handled, so
     * showSubscriptionInfo does not repeat a reminder for the same count.
     */
    @Inject public DevicePreferences expiryReminder;
    @Inject public FirmwareManager firmwareManager;
    /**
     * Extra keys shared between the factories below and onCreate, which finishes at once if the
     * device or function extra is missing.
     */
    public static final String EXTRA_DEVICE = "DATA_DEVICE";
    public static final String EXTRA_FUNCTIONS = "DATA_FUNCTION";
    public static final String EXTRA_SWITCH_ON_MAC_ADDRESS = "data_function_switch_on_macaddress";
    public static final String EXTRA_SWITCH_ON_TYPE = "data_function_switch_on_type";
    public static final String EXTRA_DELETE_DEVICE_RESULT = "RESULT_DELETE_DEVICE_OK";
    /**
     * Matched in onActivityResult to tell a payment result apart from other activity results.
     */
    public static final int REQUEST_CODE_PAYMENT = 10001;
    /**
     * Picks the target class from the UI type: slider1 and slider2 get their own activities and
     * everything else gets this one. A device whose name matches the Skytrek brand overrides all
     * three choices, because that check runs last. The device and its functions are both put in
     * the Intent because onCreate requires both.
     */
    public static Intent createIntent(Context context, DeviceEntity device) {
        Intent intent;
        if (device.getUiType() == UiType.slider1) {
            intent = new Intent(context, DeviceFunctionSliderActivity.class);
        } else if(device.getUiType() == UiType.slider2) {
            intent = new Intent(context, DeviceFunctionSlider2Activity.class);
        } else {
            intent = new Intent(context, DeviceFunctionActivity.class);
        }
        if (Device.Brand.isBrand(device.getName(), Device.Brand.Skytrek)) {
            intent = new Intent(context, DeviceFunctionSkytrekActivity.class);
        }
        intent.putExtra(EXTRA_DEVICE, device);
        // The functions are copied into an ArrayList because putParcelableArrayListExtra only
        // accepts ArrayList.
        ArrayList<Function> functions = new ArrayList<>();
        for (Function function : device.getFuntions()) {
            functions.add(function);
        }
        intent.putParcelableArrayListExtra(EXTRA_FUNCTIONS, functions);
        return intent;
    }

    /**
     * Same class selection and extras as createIntent, plus the switch-on type, which onCreate
     * reads back as a Serializable since enums are serializable.
     */
    public static Intent createIntentWithSwitchOnType(Context context, DeviceEntity device, SwitchOnType type) {
        Intent intent;
        if (device.getUiType() == UiType.slider1) {
            intent = new Intent(context, DeviceFunctionSliderActivity.class);
        } else if(device.getUiType() == UiType.slider2) {
            intent = new Intent(context, DeviceFunctionSlider2Activity.class);
        } else {
            intent = new Intent(context, DeviceFunctionActivity.class);
        }
        if (Device.Brand.isBrand(device.getName(), Device.Brand.Skytrek)) {
            intent = new Intent(context, DeviceFunctionSkytrekActivity.class);
        }
        intent.putExtra(EXTRA_DEVICE, device);
        ArrayList<Function> functions = new ArrayList<>();
        for (Function function : device.getFuntions()) {
            functions.add(function);
        }
        intent.putParcelableArrayListExtra(EXTRA_FUNCTIONS, functions);
        intent.putExtra(EXTRA_SWITCH_ON_TYPE, type);
        return intent;
    }
    /**
     * Stays null unless the screen was opened through createIntentWithSwitchOnType.
     */
    public SwitchOnType switchOnType = null;

    @Inject public DataManager dataManager;

    @Inject
    public BeaconDeviceManager beaconManager;
    /**
     * Replaced by updateDevice each time DataManager returns a fresh copy, so later reads always
     * see the latest state.
     */
    private DeviceEntity device;
    /**
     * Used only during creation to build the initial tile list; later refreshes read functions
     * from device instead.
     */
    private List<Function> functions;
    private AppPreferences settingsManager;
    private DeviceFunctionBinding binding;
    private DeviceFunctionViewModel viewModel;
    private LoadingDialog loadingDialog;
    /**
     * Banner subscription, unsubscribed in onDestroy.
     */
    private Subscription subscription;
    /**
     * Created the first time a disconnected state is reported and then reused for every later show
     * or dismiss.
     */
    private AlertDialog connectionDialog;
    /**
     * Last subscription info shown, passed on to PaymentActivity.
     */
    private DataInfoResponseData dataInfo;
    /**
     * Last known connection state; a broadcast that differs from it triggers a refresh.
     */
    private boolean connected = false;
    /**
     * Lets async firmware results that arrive after onDestroy skip showing a dialog.
     */
    private boolean destroyed = false;

    /**
     * One of three adapter types, chosen by UI type in showNoNetworkDialog; updateDevice uses
     * instanceof to push the new device into whichever one it is.
     */
    RecyclerView.Adapter adapter;

    /**
     * Shown only when the device has a SIM card, as decided in onSimStatus; mBanner below carries
     * the advertisements.
     */
    @BindView(R.id.ratio_banner)
    RatioBanner ratioBanner;
    @BindView(R.id.no_info_card)
    LinearLayout itemNoInfoCard;
    @BindView(R.id.banner)
    RatioBanner mBanner;
    @BindView(R.id.item_info)
    LinearLayout mLayoutItemInfo;
    @BindView(R.id.device_name)
    TextView mTvDeviceName;
    @BindView(R.id.device_series)
    TextView mTvDeviceSeries;
    @BindView(R.id.device_series2)
    TextView mTvDeviceSeries2;
    @BindView(R.id.mac_address)
    TextView mTvDeviceMacAddress;
    @BindView(R.id.imei)
    TextView mTvDeviceImei;
    @BindView(R.id.battery)
    TextView mTvDeviceBattery;
    @BindView(R.id.version)
    TextView mTvDeviceVersion;
    @BindView(R.id.btn_check_update)
    Button mBtnCheckUpdate;
    @BindView(R.id.iv_item_info_back)
    ImageView ivItemInfoBack;
    @BindView(R.id.rvFunctionChoice)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.tv_expiry_date) TextView tvExpiryDate;
    @BindView(R.id.tv_status) TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind so the bound views exist. Injection
        // must happen before any use of dataManager or beaconManager.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_device_function);
        ButterKnife.bind(this);
        AntilossApplication.get(this)
                .getComponent()
                .inject(this);
        settingsManager = AntilossApplication.get(this).getComponent().appPreferences();
        loadingDialog = new LoadingDialog(this);
        if (getIntent().hasExtra(EXTRA_DEVICE)) {
            device = getIntent().getParcelableExtra(EXTRA_DEVICE);
        }
        if (getIntent().hasExtra(EXTRA_FUNCTIONS)) {
            functions = getIntent().getParcelableArrayListExtra(EXTRA_FUNCTIONS);
        }
        // The return matters: every step after this dereferences device, functions or the UI type.
        if (device == null || functions == null || device.getUiType() == null) {
            finish();
            return;
        }
        connected = this.device.getConnectionState() == Device.ConnectionState.CONNECTED;
        // Both receivers are unregistered in onDestroy; the action strings must match the ones
        // used by whoever sends the broadcasts.
        registerReceiver(connectStatusReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.device_connect_status_changed"));
        registerReceiver(refreshReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.ACTION_REFRESH_DEVICE_UI_IF_NEED"));
        if(getIntent().hasExtra(EXTRA_SWITCH_ON_TYPE)){
            switchOnType = (SwitchOnType) getIntent().getSerializableExtra(EXTRA_SWITCH_ON_TYPE);
        }
        // Sets up the banner, the data binding, the function list and the bottom buttons.
        showNoNetworkDialog();
        // Records the preference flag with key 100005 the first time this screen opens.
        if (!settingsManager.isCaseViewShown(100005L)) {
            settingsManager.setCaseViewShown(100005L);
        }
        destroyed = false;
        fetchFirmwareInfo();
        loadSimInfo();
        // The registered-device list is cached in DataManager and fetched only while that cache is
        // null. The loading dialog stays up until onFunctionsLoaded or onRemoteError dismisses it.
        if (dataManager.getRegisteredDevices() == null) {
            loadingDialog.show(getResources().getString(R.string.get_device_info), false);
            dataManager
                    .fetchRegisteredDevices()
                    .map(DeviceFunctionActivity::extractResponseList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFunctionsLoaded, this::onRemoteError);
        }
    }

    /**
     * Casts the response payload to a raw List without checking the element type.
     */
    private static List extractResponseList(RemoteResponse response) {
        return (List) response.data;
    }

    /**
     * Caches the fetched list, then checks it for this device's address. If the address is absent,
     * a message dialog asks the user to add the device again, and its callback removes the device
     * and closes the screen.
     */
    private void onFunctionsLoaded(List devices) {
        dataManager.setRegisteredDevices(devices);
        loadingDialog.dismiss();
        if (!devices.contains(device.getAddress())) {
            DialogUtils.showMessageDialog(this, getResources().getString(R.string.add_device_again), getResources().getString(R.string.normal_ok), false, this::connectDevice);
        }
    }

    /**
     * Ignores the dialog result. It removes the device from the beacon manager with both flags
     * false and finishes only when that completes; errors are swallowed, so the screen stays open
     * if removal fails.
     */
    private void connectDevice(boolean isConfirm){
        beaconManager.removeDevice(device.getAddress(),false,false)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(DeviceFunctionActivity::ignoreVoid,DeviceFunctionActivity::ignoreErrorSecondary,this::finishActivity);
    }
    private void finishActivity(){
        finish();
    }
    /**
     * Only hides the loading dialog; the screen keeps working with the data it got from the
     * Intent.
     */
    private void onRemoteError(Throwable error) {
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the device on every resume so changes made on other screens are reflected.
        checkNetwork();
    }
    @Override
    protected void onDestroy() {
        // Unregistering here mirrors the registration in onCreate. Setting destroyed lets late
        // firmware callbacks skip their dialog.
        AndroidUtils.unregisterReceiverSafely(this, connectStatusReceiver);
        AndroidUtils.unregisterReceiverSafely(this, refreshReceiver);
        AndroidUtils.unsubscribeQuietly(subscription);
        destroyed = true;
        super.onDestroy();
    }

    private ConnectStatusReceiver connectStatusReceiver = new ConnectStatusReceiver();
    /**
     * The state the connection dialog currently shows. It starts true, so the first disconnected
     * report shows the dialog and repeated reports of the same state do nothing.
     */
    private boolean connectedUi = true;
    private class ConnectStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ixrelio.antiloss.BroadcastReceiver.device_connect_status_changed")) {
                // When the extra is missing, the state defaults to connected. Only broadcasts for
                // this device's MAC are handled.
                boolean connected = intent.getBooleanExtra("connected", true);
                String macAddress = intent.getStringExtra("device_macaddress");
                Timber.d("device: %s %s connected", macAddress, connected ? "is" : "is not");
                if (device != null && macAddress.equals(device.getAddress())) {
                    updateConnectionDialog(connected);
                    // A full reload is needed only when the reported state differs from the last
                    // known one; the dialog update above runs in either case.
                    if (DeviceFunctionActivity.this.connected != connected) {
                        checkNetwork();
                    }
                }
            }
        }
    };

    /**
     * Reloads the device whenever the refresh action is broadcast, whatever the device.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ixrelio.antiloss.BroadcastReceiver.ACTION_REFRESH_DEVICE_UI_IF_NEED")) {
                checkNetwork();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PaymentActivity returns the plan as a JSON string under DATA_PLAN_RESPONSE_DATA. It is
        // parsed with Gson and rendered the same way as a server response.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAYMENT) {
            if(data.hasExtra("DATA_PLAN_RESPONSE_DATA")) {
                Gson gson = new Gson();
                DataInfoResponseData dataInfo = gson.fromJson(data.getStringExtra("DATA_PLAN_RESPONSE_DATA"), DataInfoResponseData.class);
                showSubscriptionInfo(dataInfo);
            }
        }
    }

    /**
     * Loads the stored copy of this device from DataManager and applies it through updateDevice on
     * the main thread; errors are only logged.
     */
    private void checkNetwork() {
        if (this.device == null) return;
        Timber.d("onDeviceRefresh");
        dataManager
                .getDevice(this.device)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateDevice, Timber::e);
    }

    /**
     * Keeps the field, the connected flag, the adapter, the bottom buttons and the connection
     * dialog in step with the new device. The buttons are rebuilt from the device's own functions
     * rather than the Intent's list.
     */
    private void updateDevice(DeviceEntity device) {
        this.device = device;
        connected = this.device.getConnectionState() == Device.ConnectionState.CONNECTED;
        if(adapter instanceof GridFunctionAdapter) {
            ((GridFunctionAdapter)adapter).setDevice(this.device);
        } else if(adapter instanceof GridSecondaryFunctionAdapter) {
            ((GridSecondaryFunctionAdapter)adapter).setDevice(this.device);
        } else if(adapter instanceof RowFunctionAdapter) {
            ((RowFunctionAdapter)adapter).setDevice(this.device);
        }
        setupButtons(FunctionType.convertFunctionToType(this.device.getFuntions()));
        updateConnectionDialog(connected);
    }

    /**
     * Trace: connectedUi starts true. A false report creates the dialog, flips connectedUi and
     * shows the dialog; another false does nothing; a true report dismisses it. A true report
     * before any disconnect finds no dialog and changes nothing. The show and dismiss calls go
     * through runOnUiThread.
     */
    private void updateConnectionDialog(boolean isConnected) {
        if (!isConnected) {
            if (connectionDialog == null) {
                connectionDialog = DialogUtils.createNoConnectionDialog(this, DeviceFunctionActivity::onDialogDismissed);
            }
        }
        if (connectionDialog != null) {
            if (connectedUi != isConnected) {
                connectedUi = isConnected;
                runOnUiThread(this::toggleConnectionDialog);
            }
        }
    }

    private void toggleConnectionDialog() {
        if (connectedUi) {
            connectionDialog.dismiss();
        } else {
            connectionDialog.show();
        }
    }
    /**
     * Dismiss callback for the connection dialog; nothing needs to happen when it closes.
     */
    private static void onDialogDismissed() {
    }
    /**
     * Starts the banner with a 5000 ms delay, binds a fresh view model and the device, and
     * requests advertisements. It then builds the tile list for row1, grid1 or grid2. Any other UI
     * type gets no adapter and no bottom buttons.
     */
    private void showNoNetworkDialog() {
        mBanner.setBannerListener(new BannerAnimationListener());
        mBanner.setDelayTime(5000);
        viewModel = new DeviceFunctionViewModel();
        binding.setViewModel(viewModel);
        binding.setDevice(device);
        subscribeBanner();

        List<FunctionType> functionTypeList = FunctionType.convertFunctionToType(functions);
        switch (device.getUiType()) {
            case row1 :
                setupRowLayout(functionTypeList);
                break;
            case grid1 :
                setupGridLayout(functionTypeList);
                break;
            case grid2 :
                setupSecondaryGridLayout(functionTypeList);
                break;
        }

    }

    /**
     * Builds a vertical list with stable ids. Nested scrolling is off so the list scrolls with its
     * outer container. setupButtons then trims the same list object that was passed to the
     * adapter.
     */
    private void setupRowLayout(List<FunctionType> functionTypeList) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RowFunctionAdapter(this, functionTypeList, device);
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        setupButtons(functionTypeList);
    }

    /**
     * Builds a two-column grid with 5 dp side margins. The cast requires the RecyclerView's parent
     * to be a LinearLayout.
     */
    private void setupGridLayout(List<FunctionType> functionTypeList) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GridFunctionAdapter(this, functionTypeList, device);
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(DensityUtils.dpToPx(this, 5), 0, DensityUtils.dpToPx(this, 5), 0);
        mRecyclerView.setLayoutParams(params);
        setupButtons(functionTypeList);
    }

    /**
     * Same grid setup as setupGridLayout, but with the secondary-style adapter.
     */
    private void setupSecondaryGridLayout(List<FunctionType> functionTypeList) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GridSecondaryFunctionAdapter(this, functionTypeList, device);
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(DensityUtils.dpToPx(this, 5), 0, DensityUtils.dpToPx(this, 5), 0);
        mRecyclerView.setLayoutParams(params);
        setupButtons(functionTypeList);
    }

    /**
     * Gives both bottom buttons a background that turns gray while pressed. The secondary button
     * gets a 1 dp outline in the theme colour and the primary button a solid theme fill, both with
     * 10 dp corners. Color.parseColor throws if the device's theme colour is not a valid colour
     * string. Each drawable is mutated so its state is not shared with other users of the same
     * drawable.
     */
    private void setupButtons(List<FunctionType> list) {
        {
            int bottomLeft = DensityUtils.dpToPx(this, 10);
            int strokeBottom = DensityUtils.dpToPx(this, 1);
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(strokeBottom, Color.parseColor(device.getThemeColor()));
            shape.setColor(Color.WHITE);
            shape.setCornerRadius(bottomLeft);

            GradientDrawable gray = new GradientDrawable();
            gray.setColor(getResources().getColor(R.color.gray));
            gray.setCornerRadius(bottomLeft);

            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, gray.mutate());
            states.addState(new int[] { -android.R.attr.state_pressed }, shape.mutate());
            binding.btnSecondaryFunction.setBackground(states);
        }

        {
            int bottomLeft = DensityUtils.dpToPx(this, 10);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(device.getThemeColor()));
            shape.setCornerRadius(bottomLeft);

            GradientDrawable gray = new GradientDrawable();
            gray.setColor(getResources().getColor(R.color.gray));
            gray.setCornerRadius(bottomLeft);

            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, gray.mutate());
            states.addState(new int[] { -android.R.attr.state_pressed }, shape.mutate());
            binding.btnPrimaryFunction.setBackground(states);
        }
        // With more than four functions, the last one or two move from the list to the bottom buttons
        if (list.size() > 4) {
            if (list.size() % 2 == 0) {
                binding.setSecondaryFunction(FunctionViewModel.create(this, device, device.getUiType(), list.get(list.size() - 2)));
                binding.setPrimaryFunction(FunctionViewModel.create(this, device, device.getUiType(), list.get(list.size() - 1)));
                list.remove(list.size() - 1);
                list.remove(list.size() - 1);
            } else {
                binding.setPrimaryFunction(FunctionViewModel.create(this, device, device.getUiType(), list.get(list.size() - 1)));
                list.remove(list.size() - 1);
            }
        }
    }
    /**
     * Public so the layout's data binding can call it.
     */
    public void onBackClick() {
        onBackPressed();
    }
    /**
     * Asks DataManager whether the device is a luggage lock so the delete dialog can show the
     * matching warning text.
     */
    public void onDeleteClick() {
        dataManager
                .isLuggageLock(device.getAddress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDeleteDialog, Timber::e);
    }
    private void showDeleteDialog(Boolean endServ) {
        int bodyRes = endServ ? R.string.delete_device_luggagelock_title : R.string.delete_device_title;
        DialogUtils.showConfirmDialog(this,
            getResources().getString(bodyRes),
            getResources().getString(R.string.delete_device_positive),
            getResources().getString(R.string.delete_device_negative),
            true,
            Color.RED,
            this::unbindDevice);
    }
    /**
     * Runs only on confirmation. The device is first deregistered on the server with the user
     * token. Only after that succeeds is it removed from the beacon manager, through flatMap. On
     * failure, only the loading dialog is hidden.
     */
    private void unbindDevice(boolean yes) {
        if(yes) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show(getResources().getString(R.string.unbinding_device));
            dataManager
                 .deregisterProduct(dataManager.getToken(), device.getAddress())
                 .flatMap(this::reconnectDevice)
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(r-> onUnbindSuccess(loadingDialog, r), t-> onUnbindError(loadingDialog, t));
        }
    }
    /**
     * Ignores the server response; it only chains the local removal (third flag true) after the
     * server step succeeds.
     */
    private Observable<Void> reconnectDevice(RemoteResponse remoteResponse) {
        return beaconManager.removeDevice(device.getAddress(), false, true);
    }
    /**
     * Returns EXTRA_DELETE_DEVICE_RESULT to the caller so it can drop the device, then logs a
     * deviceRemoved usage event.
     */
    private void onUnbindSuccess(LoadingDialog loadingDialog, Void response) {
        Timber.d("Deregister product success");
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DELETE_DEVICE_RESULT, true));
        finish();
        loadingDialog.dismiss();
        dataManager.logUsageEvent(UsageEvent.deviceRemoved, device);
    }
    private static void onUnbindError(LoadingDialog loadingDialog, Throwable error) {
        Timber.e(error, "Deregister product failed");
        loadingDialog.dismiss();
    }
    /**
     * Maps each advertisement to its original image value and drops duplicates with distinct.
     * toList then emits a single list when the source completes. The subscription is kept so
     * onDestroy can cancel it.
     */
    private void subscribeBanner() {
        subscription = dataManager
                .getAdvertisements(device.getUiType(), device.getModelName())
                .map(DeviceFunctionActivity::extractOriginal)
                .distinct()
                .toList()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBanner, Timber::e);
    }
    private static String extractOriginal(AdvertisementData data) {
        return data.original;
    }
    /**
     * Loads the images into the banner, starts it and fades it in.
     */
    private void showBanner(List list) {
        mBanner.setImages(list);
        mBanner.start();
        mBanner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_long));
    }


    /**
     * The automatic update check runs only for a connected device on Android N or later, with a
     * known batch and firmware. Errors are ignored silently because the user did not ask for this
     * check.
     */
    private void fetchFirmwareInfo() {
        if (this.device == null) return;
        if (this.device.getConnectionState() != Device.ConnectionState.CONNECTED) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;

        if (this.device.getBatch() == null) return;
        if (this.device.getFirmware() == null) return;
        firmwareManager.checkForUpdate(this.device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showOadPrompt, DeviceFunctionActivity::ignoreError);
    }

    /**
     * A null array means no update is available. The destroyed and connection checks are repeated
     * because the device may have disconnected or the screen closed while the check was running.
     */
    private void showOadPrompt(String[] files) {
        // not show dialog when is destroyed
        if(destroyed) {
            return;
        }

        if(files == null) return;
        if(this.device.getConnectionState() != Device.ConnectionState.CONNECTED) return;
        DialogUtils.showChoiceDialog(this,
                getResources().getString(R.string.oad_has_new_firmware),
                getResources().getString(R.string.oad_update_now_confirm),
                getResources().getString(R.string.oad_update_now_cancel),
                true,
                confirmed -> startOadDownload(files, confirmed));
    }
    /**
     * canUpdate is checked again at confirm time. When the download succeeds, OADActivity is
     * started with the downloaded file's path.
     */
    private void startOadDownload(String[] files, boolean confirm) {
        if(confirm) {
            if(!firmwareManager.canUpdate(this.device)) return;
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show(getResources().getString(R.string.oad_downloading_firmware));
            firmwareManager
                    .downloadFirmware(this.device.getAddress(), files)
                    .subscribe(r-> launchOad(loadingDialog, r), t-> onDownloadError(loadingDialog, t));
        }
    }
    private void launchOad(LoadingDialog loadingDialog,File firmwareFile) {
        loadingDialog.dismiss();
        OADActivity.start(this, this.device.getAddress(), firmwareFile.getPath(), false);
    }
    private void onDownloadError(LoadingDialog loadingDialog, Throwable error) {
        loadingDialog.dismiss();
        ToastUtils.show(this, getResources().getString(R.string.oad_download_firmware_failed));
    }
    /**
     * Showing makes the panel clickable, swaps the check-update button for the pay button and
     * fills the texts. The series falls back to the device name when empty. Check-update appears
     * only for firmware version 2 or higher, and iTag devices hide both the version and the
     * button. The IMEI row appears only when an IMEI is present. Hiding fades out only when the
     * panel is visible.
     */
    public void showItemInfo(boolean show) {
        if (show) {
            mLayoutItemInfo.setClickable(true);
            mBtnCheckUpdate.setVisibility(View.GONE);
            btnPay.setVisibility(View.VISIBLE);
            ivItemInfoBack.setVisibility(View.VISIBLE);

            fadeInView(mLayoutItemInfo);
            String themeName = device.getSeriesString();
            if (TextUtils.isEmpty(themeName)) themeName = device.getName();
            mTvDeviceName.setText(device.getName());
            mTvDeviceSeries.setText(themeName);
            mTvDeviceSeries2.setText(themeName);
            if (device.getFirmware() != null) {
                mTvDeviceVersion.setText(getResources().getString(R.string.firmware_version) + device.getFirmware());
                if (device.getFirmware() >= 2) {
                    mBtnCheckUpdate.setVisibility(View.VISIBLE);
                }
            }
            if(Device.Brand.isITag(device)){
                mTvDeviceVersion.setVisibility(View.GONE);
                mBtnCheckUpdate.setVisibility(View.GONE);
            }
            mTvDeviceBattery.setText(getResources().getString(R.string.item_info_battery) + AndroidUtils.getBatteryText(device));
            mTvDeviceMacAddress.setVisibility(View.VISIBLE);
            mTvDeviceMacAddress.setText("MAC: " + device.getAddress());
            if(!TextUtils.isEmpty(device.getImei())){
                mTvDeviceImei.setVisibility(View.VISIBLE);
                mTvDeviceImei.setText("IMEI: "+device.getImei());
            }else{
                mTvDeviceImei.setVisibility(View.GONE);
            }
        } else {
            if (mLayoutItemInfo.getVisibility() == View.VISIBLE) {
                fadeOutView(mLayoutItemInfo);
            }
        }
    }
    /**
     * Runs a 300 ms alpha fade; fillAfter keeps the final alpha, and clearAnimation first stops
     * any fade still running.
     */
    private void fadeInView(final View view) {
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }
    /**
     * The view is set to GONE only when the animation ends, so the fade stays visible. The buttons
     * and clickability set in showItemInfo are reset at that point too.
     */
    private void fadeOutView(final View view) {
        if (view != null) {
            view.clearAnimation();
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    mBtnCheckUpdate.setVisibility(View.GONE);
                    ivItemInfoBack.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    mLayoutItemInfo.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * The SIM check decides which card is shown and whether subscription data is fetched.
     */
    private void loadSimInfo() {
        dataManager
                .hasSimCard(device.getAddress())
                .subscribe(this::onSimStatus, Timber::e);
    }
    /**
     * With a SIM, the card with the subscription info is shown and its data is loaded by IMSI and
     * MAC. Without one, the no-info card is shown instead.
     */
    private void onSimStatus(Boolean hasSim) {
        if (hasSim) {
            itemNoInfoCard.setVisibility(View.GONE);
            ratioBanner.setVisibility(View.VISIBLE);
            dataManager
                    .getDataInfo(device.getImsi(), device.getAddress())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::applyDataInfo, DeviceFunctionActivity::logError);
        } else {
            itemNoInfoCard.setVisibility(View.VISIBLE);
            ratioBanner.setVisibility(View.GONE);
        }
    }
    private void applyDataInfo(DataInfoResponseData dataInfo) {
        showSubscriptionInfo(dataInfo);
    }
    private static void logError(Throwable error) {
        error.printStackTrace();
    }
    /**
     * Saves the expiry date into the stored device and keeps dataInfo for the payment screen. Both
     * expiry and prepaid duration at zero mean the device was never subscribed. Otherwise the date
     * is shown, as activated while it lies in the future and as expired once it has passed.
     */
    private void showSubscriptionInfo(DataInfoResponseData dataInfo) {
        dataManager
                .saveDevice(
                        device.setSimCardExpiryDate(dataInfo.expiryDate)
                ).subscribe(DeviceFunctionActivity::ignoreDevice, Timber::e);
        this.dataInfo = dataInfo;

        if (dataInfo.expiryDate == 0 && dataInfo.prepaidDuration == 0) {
            tvExpiryDate.setText("--/--/----");
            tvStatus.setText(getResources().getString(R.string.payment_subscription_status_not_subscribe));
            tvStatus.setTextColor(getResources().getColor(R.color.red));
            tvExpiryDate.setTextColor(getResources().getColor(R.color.red));
        } else {
            // expiryDate is epoch milliseconds; SimpleDateFormat.format accepts a Number as a
            // millisecond time.
            tvExpiryDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(dataInfo.expiryDate));
            if (dataInfo.expiryDate > System.currentTimeMillis()) {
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
            // Formatting and re-parsing both times in dd/MM/yyyy cuts them to local midnight, so
            // only whole calendar days count.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            long timeToday = sdf.parse(sdf.format(System.currentTimeMillis())).getTime();
            long timeExpiry = sdf.parse(sdf.format(dataInfo.expiryDate)).getTime();
            if (timeExpiry > timeToday) {
                // Dividing by 86,400,000 ms and rounding absorbs 23- or 25-hour days. Example:
                // today 1 March, expiry 8 March gives 7; if 7 is not the stored day, the reminder
                // is shown.
                long diff = Math.round((timeExpiry - timeToday) / (24 * 60 * 60 * 1000.0));
                if (diff != expiryReminder.getRemindPayDay(device.getAddress())) {
                    switch (Long.valueOf(diff).intValue()) {
                        case 30:
                        case 15:
                        case 7:
                        case 3:
                        case 1:
                            DialogUtils.showRenewalReminderDialog(this, Long.valueOf(diff).intValue(), response -> handleExpiryReminder(diff, response));
                            break;
                        default:
                            // Nothing
                    }
                }
            }
        } catch(Exception error) {
            error.printStackTrace();
        }

    }
    private static void ignoreDevice(DeviceEntity deviceEntity) { }
    /**
     * Opens payment if the user accepted. The day count is stored either way, so each of the 30,
     * 15, 7, 3 and 1 day reminders appears at most once in a row per device.
     */
    private void handleExpiryReminder(long diff, boolean response) {
        if(response) {
            onPaymentClick();
        }
        switch (Long.valueOf(diff).intValue()) {
            case 1:
                expiryReminder.setRemindPayDay(device.getAddress(), 1); break;
            case 3:
                expiryReminder.setRemindPayDay(device.getAddress(), 3); break;
            case 7:
                expiryReminder.setRemindPayDay(device.getAddress(), 7); break;
            case 15:
                expiryReminder.setRemindPayDay(device.getAddress(), 15); break;
            case 30:
                expiryReminder.setRemindPayDay(device.getAddress(), 30); break;
            default: //nothing
        }
    }

    /**
     * Closes the info panel first and stops if the device has no SIM card. Otherwise the payment
     * screen opens, and its result comes back under REQUEST_CODE_PAYMENT.
     */
    public void onPaymentClick() {
        onItemInfoBackClick();
        if(Device.isNoSimCard(this, device)) return;
        startActivityForResult(PaymentActivity.createIntent(this, device, dataInfo), REQUEST_CODE_PAYMENT);
    }

    public void onItemInfoBackClick() {
        showItemInfo(false);
    }

    /**
     * A manual check, without the connection and API-level guards of fetchFirmwareInfo. Cancelling
     * the loading dialog unsubscribes the check, so no result is delivered afterwards.
     */
    public void checkUpdate() {
        onItemInfoBackClick();
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(getResources().getString(R.string.oad_checking_update), true);
        Subscription task = firmwareManager.checkForUpdate(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r-> onUpdateCheckResult(loadingDialog, r), t-> onUpdateCheckError(loadingDialog, t));
        loadingDialog.setOnCancelListener(dialogInterface-> cancelCheck(task, dialogInterface));
    }
    /**
     * A null result means the firmware is already current. The same loading dialog is kept for the
     * download that may follow.
     */
    private void onUpdateCheckResult(LoadingDialog loadingDialog, String[] paths) {
        loadingDialog.dismiss();
        if(paths == null) {
            ToastUtils.show(this, getResources().getString(R.string.oad_is_latest_now));
        } else {
            DialogUtils.showChoiceDialog(this, getResources().getString(R.string.oad_has_new_firmware),
                    getResources().getString(R.string.oad_update_now_confirm),
                    getResources().getString(R.string.oad_update_now_cancel),
                    true,
                    confirmed-> onUpdateConfirm(loadingDialog, paths, confirmed));
        }
    }
    /**
     * Re-shows the kept dialog with the download message. The new cancel listener replaces the one
     * from the check, so cancelling now stops the download.
     */
    private void onUpdateConfirm(LoadingDialog loadingDialog, String[] paths, boolean confirm) {
        if(confirm) {
            if(!firmwareManager.canUpdate(device)) return;
            loadingDialog.show(getResources().getString(R.string.oad_downloading_firmware), true);
            Subscription task = firmwareManager
                    .downloadFirmware(device.getAddress(), paths)
                    .subscribe(r-> onFirmwareDownloaded(loadingDialog, r), t-> onFirmwareDownloadError(loadingDialog, t));
            loadingDialog.setOnCancelListener(dialogInterface-> cancelDownload(task, dialogInterface));
        }
    }
    private void onFirmwareDownloaded(LoadingDialog loadingDialog, File firmwareFile) {
       loadingDialog.dismiss();
        OADActivity.start(this, this.device.getAddress(), firmwareFile.getPath(), false);
    }
    private void onFirmwareDownloadError(LoadingDialog loadingDialog, Throwable error) {
        loadingDialog.dismiss();
        ToastUtils.show(this, getResources().getString(R.string.oad_download_firmware_failed));
    }
    private void onUpdateCheckError(LoadingDialog loadingDialog, Throwable error) {
        loadingDialog.dismiss();
        ToastUtils.show(this, getResources().getString(R.string.oad_check_update_failed));
    }
    /**
     * No-op callbacks for Rx subscriptions whose results or errors are not needed.
     */
    private static void ignoreError(Throwable error) {}
    private static void ignoreErrorSecondary(Throwable error) {}
    private static void ignoreVoid(Void unused) {}
    /**
     * The dialog argument is unused; unsubscribing only stops the result from reaching this
     * activity.
     */
    private static void cancelDownload(Subscription task, DialogInterface dialogInterface) {
        AndroidUtils.unsubscribeQuietly(task);
    }
    private static void cancelCheck(Subscription task, DialogInterface dialogInterface) {
        AndroidUtils.unsubscribeQuietly(task);
    }

    /**
     * Carried as a Serializable extra by createIntentWithSwitchOnType; this class only stores it
     * in switchOnType.
     */
    public enum SwitchOnType {
        alarm,
        alert,
        lock;
    }
}
