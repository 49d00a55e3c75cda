/*
 * Shows the function screen for one device taken from the intent. It sizes a scrolling panel and
 * image area to the screen, keeps a connected flag in step with connection broadcasts and
 * repository reads, and routes the alarm, lock, locate, weigh, detail and anti-loss controls to
 * the beacon manager or to other screens. On start it also checks for a SIM card plan. If no
 * registered device list is cached, it loads one, and if this device's address is missing it
 * removes the device and closes. Plan data from the repository, or from screens opened with
 * request code 10001, goes through handlePlanData, which may show a payment reminder.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.alarm.AlarmController;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.data.Constants;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.remote.DataInfoResponseData;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.databinding.ActivityDeviceFunctionSkytrekBinding;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.Function;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DensityUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.view.custom.RoundLinearLayout;
import com.ixrelio.view.custom.ScrollFunctionView;
import com.ixrelio.view.custom.ScrollFunctionView_CircleView;
import com.ixrelio.view.utils.ClickUtils;
import com.suke.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class DeviceFunctionSkytrekActivity extends BaseActivity {
    @Inject
    public DataManager dataRepository;

    @Inject
    public BeaconDeviceManager beaconManager;

    @Inject
    public AppPreferences deviceStore;

    @Inject
    public DevicePreferences planStore;

    @Inject
    public FirmwareManager beaconConfig;

    @Inject
    AlarmController alarmController;

    /**
     * Set to this activity in onCreate; the receivers, dialogs and screen launches use it as their
     * context.
     */
    private Context context;

    private List<Function> functions;

    /**
     * Read from the intent extra and replaced by each repository read in updateDevice; onCreate
     * ends the screen when it is null or has no UI type.
     */
    private DeviceEntity device;

    /**
     * Plan data from the last handlePlanData call; it stays null until one arrives and is passed
     * as is to the detail and payment screens.
     */
    private DataInfoResponseData planData;

    /**
     * Connection state at the last check; the connection receiver compares each broadcast against
     * it to decide whether to reread the device.
     */
    private boolean connected = false;

    private ConnectStatusReceiver connectStatusReceiver = new ConnectStatusReceiver();

    private LoadingDialog lockDialog;

    private LoadingDialog loadingDialog;

    private Subscription lockSubscription;

    private Subscription subscription;

    private ScrollFunctionView scrollFunctionView;

    private RoundLinearLayout bottomLayout;

    private ScrollFunctionView_CircleView circleView;

    private AlertDialog expiryDialog;

    private ActivityDeviceFunctionSkytrekBinding binding;

    /**
     * State the no-connection dialog currently reflects; it starts true, so the first disconnect
     * shows the dialog and repeated broadcasts of the same state do nothing.
     */
    private boolean showingConnected = true;

    /**
     * Acts only on broadcasts for this screen's device address: it first shows or hides the
     * no-connection dialog, then, when the state differs from the stored flag, rereads the device
     * so the flag and the disconnected banner catch up.
     */
    private class ConnectStatusReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ixrelio.antiloss.BroadcastReceiver.device_connect_status_changed")) {
                boolean connected = intent.getBooleanExtra("connected", true);
                String macAddress = intent.getStringExtra("device_macaddress");
                Timber.d("device: %s %s connected", macAddress, connected ? "is" : "is not");
                if (macAddress.equals(device.getAddress())) {
                    onNoNetworkDialogClosed(connected);
                    if (DeviceFunctionSkytrekActivity.this.connected != connected) {
                        checkNetwork();
                    }
                }
            }
        }
    }

    /**
     * Registered only while a lock status request waits in onLockClick. An unlock broadcast for
     * this device while the waiting dialog is up opens the lock screen and dismisses the dialog,
     * whose dismiss listener then unregisters this receiver and cancels the timeout.
     */
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ixrelio.antiloss.BroadcastReceiver.unlock")) {
                if (device != null && lockDialog != null && lockDialog.isShowing() &&
                        device.getAddress().equals(intent.getStringExtra("macAddress"))) {
                    DeviceFunctionSkytrekActivity.this.context.startActivity(
                            LockActivity.createIntent(DeviceFunctionSkytrekActivity.this.context, device));
                    lockDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AntilossApplication.get(this).getComponent().inject(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_device_function_skytrek);
        ButterKnife.bind(this);
        if(getIntent().hasExtra(DeviceFunctionActivity.EXTRA_DEVICE)){
            device = getIntent().getParcelableExtra(DeviceFunctionActivity.EXTRA_DEVICE);
        }
        binding.setBackgroundRes(device != null && device.getModel() == 2002 ? R.drawable.bg_skytrek_large : R.drawable.bg_skytrek);
        context = this;
        loadingDialog = new LoadingDialog(this);
        // The bottom area takes 80% of the screen height, and the circle view keeps a 1920:1080
        // ratio on that height; a 1920 px tall screen gives 1536 px high and 1536 * 1920 / 1080 =
        // 2730 px wide after integer division.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int bottomHeight = screenHeight * 8 / 10;
        int imgHeight = bottomHeight;
        int imgWidth = bottomHeight * 1920 / 1080;
        ViewGroup.LayoutParams imgParam = binding.bottomLayout.getLayoutParams();
        imgParam.height = bottomHeight;
        binding.bottomLayout.setLayoutParams(imgParam);
        ViewGroup.LayoutParams layoutParams = binding.circleView.getLayoutParams();
        layoutParams.height = imgHeight;
        layoutParams.width = imgWidth;
        binding.circleView.setLayoutParams(layoutParams);

        // The sizes above are set before this check, but everything below reads the device, so a
        // missing device or UI type ends the screen here.
        if(device==null||device.getUiType()==null){
            finish();
            return;
        }
        lockDialog = new LoadingDialog(this);
        // Sets up panel sizes, colours and control listeners; it reads the device, so it must run
        // after the null check.
        showNoNetworkDialog();
        checkSimStatus();
        // The first flag comes from the parcelled device; onResume rereads it from the repository.
        connected = (device.getConnectionState() == Device.ConnectionState.CONNECTED);
        onNoNetworkDialogClosed(connected);
        registerReceiver(connectStatusReceiver,
                new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.device_connect_status_changed"));

        // The device list is fetched only when none is cached; the loading dialog is dismissed on
        // success and on error.
        if (dataRepository.getRegisteredDevices() == null) {
            loadingDialog.show(getResources().getString(R.string.get_device_info), false);
            dataRepository.fetchRegisteredDevices().map(DeviceFunctionSkytrekActivity::extractDeviceList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                    this::onDevicesLoaded,
                    this::hideLoadingOnError);
        }
    }

    /**
     * The payload is cast unchecked; a payload of another type fails in the map step and reaches
     * hideLoadingOnError.
     */
    private static List extractDeviceList(RemoteResponse remoteResponse) {
        return (List) remoteResponse.data;
    }

    /**
     * Caches the list, then checks whether this device's address is one of its elements; if not, a
     * message is shown, and closing it runs fetchDeviceInfo.
     */
    private void onDevicesLoaded(List devices) {
        dataRepository.setRegisteredDevices(devices);
        loadingDialog.dismiss();
        if (!devices.contains(device.getAddress())) {
            DialogUtils.showMessageDialog(
                context,
                getResources().getString(R.string.add_device_again),
                getResources().getString(R.string.normal_ok),
                false,
                this::fetchDeviceInfo);
        }
    }

    /**
     * The callback argument is ignored, so the device is removed whichever way the dialog closes.
     * Results and errors are swallowed, and the screen closes either way.
     */
    private void fetchDeviceInfo(boolean willPerform) {
        beaconManager.removeDevice(device.getAddress(), false, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DeviceFunctionSkytrekActivity::ignoreResult,
                this::onSilenceError,
                this::finishActivity);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Empty success handlers such as this one let subscribe take an error handler while the result
     * goes unused.
     */
    private static void ignoreResult(Void result) {}

    private void onSilenceError(Throwable e) {
        finish();
    }

    /**
     * Only hides the loading dialog; the screen stays open with no device list cached.
     */
    private void hideLoadingOnError(Throwable throwable) {
        loadingDialog.dismiss();
    }
    /**
     * Keeps the no-connection dialog in line with the given state. The dialog is built on the
     * first disconnect, then shown or hidden only when the state changes. Example: true, false,
     * false shows it once; a later true hides it.
     */
    private void onNoNetworkDialogClosed(boolean connected){
        if (!connected && expiryDialog == null) {
            expiryDialog = DialogUtils.createNoConnectionDialog(this, this::resetLockState);
        }
        if (expiryDialog != null) {
            if (showingConnected != connected) {
                showingConnected = connected;
                runOnUiThread(this::toggleExpiryDialog);
            }
        }
    }

    /**
     * Close callback of the no-connection dialog: stops the alarm, then releases the alarm
     * controller.
     */
    private void resetLockState() {
        alarmController.stop();
        alarmController.release();
    }

    private void toggleExpiryDialog() {
        if (showingConnected) {
            expiryDialog.dismiss();
        } else {
            expiryDialog.show();
        }
    }

    /**
     * Rereads the device from the repository and applies it on the main thread; a read error is
     * only logged and leaves the previous state.
     */
    private void checkNetwork(){
        dataRepository.getDevice(device)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateDevice, Timber::e);
    }

    /**
     * Replaces the held device, so later button checks use the fresh connection state, and shows
     * the disconnected banner only when not connected.
     */
    private void updateDevice(DeviceEntity device){
        this.device = device;
        connected = (this.device.getConnectionState() == Device.ConnectionState.CONNECTED);
        binding.disconnectedLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    /**
     * Each resume rereads the device, so the flag and banner show the stored state when the screen
     * comes back.
     */
    @Override protected void onResume() {
        super.onResume();
        checkNetwork();
    }
    @Override protected void onDestroy() {
        // The unlock receiver may not be registered at this point, because it is registered only
        // during a lock request.
        AndroidUtils.unregisterReceiverSafely(context, unlockReceiver);
        AndroidUtils.unregisterReceiverSafely(context, connectStatusReceiver);
        super.onDestroy();
    }

    /**
     * The top bar takes 15% of the screen height and the panel 85%, split 65/35 into the control
     * area and the part left visible when collapsed. For a 1000 px screen: top 150, panel 850,
     * control 552, hidden 297.
     */
    private void showNoNetworkDialog() {
        scrollFunctionView = binding.scrollFunctionView;
        // Model 2002 gets a darker grey for both the panel and the title bar, alongside the large
        // background chosen in onCreate.
        scrollFunctionView.setBgColor(device.getModel()==2002?"#adaca8":"#cbcbcb");
        binding.titleLayout.setBackgroundColor(Color.parseColor(device.getModel()==2002?"#adaca8":"#cbcbcb"));
        bottomLayout = binding.bottomLayout;
        circleView = binding.circleView;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenHeight = dm.heightPixels;
        float normalHeight = 0.85f * screenHeight;
        int statusBarHeight = (int) (0.15f * screenHeight);
        int canControlHeight = (int) (0.65f * normalHeight);
        int hiddenHeight = (int) (0.35f * normalHeight);
        ViewGroup.LayoutParams layoutParams = binding.topLayout.getLayoutParams();
        layoutParams.height = statusBarHeight;
        binding.topLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = binding.controlLayout.getLayoutParams();
        layoutParams1.height = canControlHeight;
        binding.controlLayout.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = scrollFunctionView.getLayoutParams();
        layoutParams2.height = (int) normalHeight;
        scrollFunctionView.setLayoutParams(layoutParams2);
        scrollFunctionView.setMinHeight(hiddenHeight);
        scrollFunctionView.setScreenWidth(dm.widthPixels);
        scrollFunctionView.setImgOriginalRatio(1920.0f / 1080);
        // As the panel scrolls it reports a title colour, an offset and an alpha; the hint layout
        // is kept 20 dp above that offset and fades with the alpha.
        scrollFunctionView.setOnValuesChanged(new ScrollFunctionView.OnValuesChangedListener() {
            @Override
            public void onValuesChanged(int color, int offset, float alpha) {
                binding.titleLayout.setBackgroundColor(color);
                ((RelativeLayout.LayoutParams) binding.hintLayout.getLayoutParams()).setMargins(0, 0, 0, offset +
                        DensityUtils.dpToPx(DeviceFunctionSkytrekActivity.this, 20f));
                binding.hintLayout.setAlpha(alpha);
            }
        });

        // Posted so it runs after layout, when the panel's measured height is known; the circle
        // gets the same collapsed height (35% of 85%), the panel height, and that height scaled to
        // 1920:1080 for width.
        bottomLayout.post(new Runnable() {
            @Override public void run() {
                scrollFunctionView.bindViews(bottomLayout, circleView);
                circleView.initSize((int) (screenHeight * 0.85f * 0.35f),
                        scrollFunctionView.getMeasuredHeight(),
                        scrollFunctionView.getMeasuredHeight() * 1920 / 1080f);
                scrollFunctionView.invalidate();
                circleView.invalidate();
            }
        });
        // The switch starts from the stored anti-loss flag; each toggle goes through
        // setAntilossEnabled, which may revert it.
        final SwitchButton switchButton = binding.switchAntiloss;
        boolean isAntilossEnabled = device.isAntilostEnabled();
        switchButton.setChecked(isAntilossEnabled);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setAntilossEnabled(isChecked);
            }
        });
        binding.disconnectedLayout.setOnClickListener(this::onReconnectClick);
        binding.alarmButton.setOnClickListener(this::startEmergencyAlarm);

        // Batch 2001 devices show a fingerprint icon and label on the lock button; onLockClick
        // sends these devices to the fingerprint screen.
        if(device.getBatch()==2001) {
            ((ImageView)findViewById(R.id.btn_lock)).setImageResource(R.drawable.icon_skytrek_fingerprint);
            ((TextView)findViewById(R.id.tv_lock)).setText(R.string.fingerprint_lock_function);
        }
    }


    /**
     * Only re-checks the held device; when it is disconnected this shows the snackbar and starts
     * no reconnect.
     */
    private void onReconnectClick(View view){
        isDeviceConnected(device);
    }
    /**
     * Throttled by ClickUtils and needs a connection. The alarm switch is turned on before the
     * emergency command, and the dialog's close callback sends the silence command and turns it
     * off.
     */
    private void startEmergencyAlarm(View view) {
        if (!ClickUtils.isClickAllowed() || !isDeviceConnected(device)) {
            return;
        }
        binding.alarmSwitch.setChecked(true);
        beaconManager.triggerAlarm(device, Device.Alarm.EMERGENCY)
                .subscribe(DeviceFunctionSkytrekActivity::onAlarmSaved, Timber::e);
        DialogUtils.showAlarmDialog(this, getAlarmImageUrl(), this::silenceAlarm);
    }

    private static void onAlarmSaved(DeviceEntity ignored) {}


    private void silenceAlarm() {
        binding.alarmSwitch.setChecked(false);
        beaconManager.triggerAlarm(device, Device.Alarm.SILENCE)
                .subscribe(DeviceFunctionSkytrekActivity::onSilenceSaved, Timber::e);
    }

    private static void onSilenceSaved(DeviceEntity ignored) {}

    /**
     * Appends a fixed file name to the device's resource URL, with a slash between them.
     */
    private String getAlarmImageUrl() {
        return device.getResourceUrl() + "/findIt_alarm.svg";
    }

    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Request code 10001 is shared with the payment screens, so onActivityResult handles plan
     * updates and device deletion from any of them.
     */
    public void onDetailClick() {
        startActivityForResult(
            SkytrekDetailActivity.createIntent(DeviceFunctionSkytrekActivity.this, device, planData),
            10001);
    }

    /**
     * Order matters: a missing SIM card stops here, an expired one opens payment instead of a map,
     * and otherwise the map screen is chosen by login state and Play services availability.
     */
    public void onLocateClick() {
        if (Device.isNoSimCard(this, device)) return;
        if (Device.isSimCardExpired(device)) {
            startActivityForResult(
                PaymentActivity.createIntent(DeviceFunctionSkytrekActivity.this, device, planData),
                10001);
        }else if (!Constants.isLoggedIn(context) && AndroidUtils.isGooglePlayServicesAvailable(context)){
            Intent intent = GoogleMapLineActivity.newIntent(context, device,true);
            context.startActivity(intent);
        }else {
            Intent intent = WebMapActivity.createIntent(context, device, true);
            context.startActivity(intent);
        }

    }

    /**
     * Batch 2001 skips the connection check and the status request and goes straight to the
     * fingerprint lock screen.
     */
    public void onLockClick() {
        if(device.getBatch()==2001){
            startActivity(new Intent(this,LockFingerprintActivity.class));
            return;
        }
        if (isDeviceConnected(device)) {
            // The receiver and dismiss listener are set up before the status request is sent, so
            // an unlock reply is not missed.
            lockDialog.show(context.getResources().getString(R.string.getting_lock_status), true);
            context.registerReceiver(unlockReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.unlock"));
            lockDialog.setOnDismissListener(this::onLockDismissed);
            beaconManager.requestLockStatus(device.getAddress());
            // Gives up waiting for the lock status after 8 seconds.
            lockSubscription = Observable
                .just(Boolean.TRUE)
                .delay(8, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onLockStatusTimeout,
                    Timber::e);
        }
    }

    /**
     * Runs on each dismissal of the lock dialog, including the one from the unlock reply or the
     * timeout, so the receiver and timer end with the request.
     */
    private void onLockDismissed(DialogInterface dialog) {
        AndroidUtils.unregisterReceiverSafely(context, unlockReceiver);
        if(lockSubscription!=null&&!lockSubscription.isUnsubscribed()){
            lockSubscription.unsubscribe();
        }
    }

    /**
     * Acts only if the dialog is still up; otherwise the unlock reply has already closed it.
     */
    private void onLockStatusTimeout(Boolean ignored) {
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
            DialogUtils.showMessageDialog(
                context,
                context.getResources().getString(R.string.failed_to_get_lock_status),
                context.getResources().getString(R.string.normal_ok),
                true,
                DeviceFunctionSkytrekActivity::onDialogResult);
        }
    }

    private static void onDialogResult(boolean ignored) {}

    /**
     * Opens the weighing guide only while connected; otherwise isDeviceConnected shows the
     * snackbar.
     */
    public void onWeighClick() {
        if (isDeviceConnected(device))
            context.startActivity(WeighGuide1Activity.createIntent(context, device));
    }

    private void setAntilossEnabled(boolean enabled) {
        if (!isDeviceConnected(device)) {
            // Posted, as the switch takes no change from inside its own listener. It goes back to
            // the stored state: its animation calls the listener again, and that pass sets no change.
            binding.switchAntiloss.post(() -> binding.switchAntiloss.setChecked(device.isAntilostEnabled()));
            return;
        }
        // The held device is changed before any command is sent, and the distance is set to long
        // in both branches. Enabling writes the distance first and turns anti-loss on only after
        // that succeeds, in onDistanceUpdated; disabling sends the off command directly.
        device.setAntilostEnabled(enabled);
        device.setDistance(Device.Distance.LONG);
        if (enabled) {
            UsageEvent antilossLong = UsageEvent.antilossLong;
            dataRepository.logUsageEvent(antilossLong, device.getAddress());
            beaconManager.setDistanceWithSensitivity(device, Device.Distance.LONG)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onDistanceUpdated,
                    DeviceFunctionSkytrekActivity::logDistanceError);
        } else {
            dataRepository.logUsageEvent(UsageEvent.antilossOff, device.getAddress());
            beaconManager.setAntilostEnabled(device, false)

                .subscribe(
                    DeviceFunctionSkytrekActivity::logAlarmSuccess,
                    DeviceFunctionSkytrekActivity::logAlarmError);
        }
    }

    /**
     * The enable command uses the device returned by the distance write, not the held one; a
     * failure is only logged.
     */
    private void onDistanceUpdated(DeviceEntity device) {
        Timber.e("Change distance success: %s", UsageEvent.antilossLong.name());
        beaconManager.setAntilostEnabled(device, true)

            .subscribe(
                DeviceFunctionSkytrekActivity::onDistanceSaved,
                Timber::e);
    }

    private static void onDistanceSaved(DeviceEntity ignored) {}

    private static void logDistanceError(Throwable throwable) {
        Timber.e(throwable, "update db distance error");
    }

    private static void logAlarmSuccess(DeviceEntity ignored) {
        Timber.e("update db onOffAlarm success");
    }

    private static void logAlarmError(Throwable throwable) {
        Timber.e(throwable, "update db onOffAlarm error");
    }

    /**
     * Plan data is fetched only when the repository reports a SIM card for this address; errors in
     * either step are only logged or printed.
     */
    private void checkSimStatus(){
        dataRepository.hasSimCard(device.getAddress())
            .subscribe(this::onSimStatusChecked, Timber::e);
    }

    private void onSimStatusChecked(boolean haveSimCard) {
        if (haveSimCard) {
            dataRepository.getDataInfo(device.getImsi(), device.getAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::saveSimData,
                    DeviceFunctionSkytrekActivity::printError);
        }
    }

    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void saveSimData(DataInfoResponseData data) {
        handlePlanData(data);
    }

    private static void onDbUpdated(DeviceEntity result){}

    /**
     * Checks the stored state of the given device, which callers pass as the held one that
     * updateDevice refreshes. A false result always comes with a short snackbar.
     */
    private boolean isDeviceConnected(DeviceEntity device){
        if(device.getConnectionState() == Device.ConnectionState.CONNECTED){
            return true;
        }
        Snackbar.make(binding.rootLayout, R.string.reminding_lost_body, Snackbar.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The expiry date is saved to the device before the reminder check, and planData is replaced
     * even if date handling then fails. Now and the expiry are both cut to whole days by
     * formatting and reparsing with dd/MM/yyyy, so the gap counts calendar days and rounding
     * absorbs a daylight-saving hour. Example: an expiry three days ahead gives 259,200,000 ms and
     * leftDays 3.
     */
    private void handlePlanData(DataInfoResponseData data) {
        dataRepository.saveDevice(device.setSimCardExpiryDate(data.expiryDate))
            .subscribe(DeviceFunctionSkytrekActivity::onDbUpdated, Timber::e);
        planData = data;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String dateStr = sdf.format(System.currentTimeMillis());
            long currentTime = sdf.parse(dateStr).getTime();
            long expiryDate = sdf.parse(sdf.format(data.expiryDate)).getTime();
            if (expiryDate > currentTime) {
                long leftMillis = expiryDate - currentTime;
                long remindDay = 24 * 3600L * 1000;
                final long leftDays = Math.round(leftMillis / (double) remindDay);
                // A reminder shows only at 1, 3, 7, 15 or 30 days left, and only if that count
                // differs from the one last stored for this address, so an answered threshold is
                // not offered again.
                if (leftDays != planStore.getRemindPayDay(device.getAddress())) {
                    int showDayDigit = Long.valueOf(leftDays).intValue();
                    if (showDayDigit == 1 || showDayDigit == 3 || showDayDigit == 7 || showDayDigit == 15 || showDayDigit == 30) {
                        DialogUtils.showPayReminderDialog(this,
                            Long.valueOf(leftDays).intValue(),
                            willPay -> onReminderChosen(leftDays, willPay));
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is printed and skips the reminder; the save above has already
            // started.
            e.printStackTrace();
        }
    }

    /**
     * Choosing to pay opens payment unless there is no SIM card, and in that case it returns
     * before storing anything. Otherwise either answer stores the day count, which blocks the same
     * reminder next time.
     */
    private void onReminderChosen(long leftDays, boolean willPay) {
        if (willPay) {
            if (Device.isNoSimCard(this, device)) return;
            startActivityForResult(
                PaymentActivity.createIntent(DeviceFunctionSkytrekActivity.this, device, planData),
                10001);
        }
        switch (Long.valueOf(leftDays).intValue()) {
            case 1:
                planStore.setRemindPayDay(device.getAddress(), 1);
                break;
            case 3:
                planStore.setRemindPayDay(device.getAddress(), 3);
                break;
            case 7:
                planStore.setRemindPayDay(device.getAddress(), 7);
                break;
            case 15:
                planStore.setRemindPayDay(device.getAddress(), 15);
                break;
            case 30:
                planStore.setRemindPayDay(device.getAddress(), 30);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 10001 is handled. A plan arrives as JSON and is
        // parsed with Gson into the type handlePlanData takes; a true deletion flag closes this
        // screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001) {
                if (data.hasExtra("DATA_PLAN_RESPONSE_DATA")) {
                    String dataStr = data.getStringExtra("DATA_PLAN_RESPONSE_DATA");
                    Gson gson = new Gson();
                    DataInfoResponseData dataInfoResponseData = gson.fromJson(dataStr, DataInfoResponseData.class);
                    handlePlanData(dataInfoResponseData);
                }
                if(data.hasExtra("DATA_DELETED_DEVICE")){
                    if(data.getBooleanExtra("DATA_DELETED_DEVICE",false)){
                        finish();
                    }
                }
            }
        }
    }
}
