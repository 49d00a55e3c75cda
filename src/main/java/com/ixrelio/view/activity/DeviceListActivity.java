/*
 * Main screen listing the user's tracked devices, and the screen that other screens return to
 * through the intent factories below. onCreate wires up the injected managers, starts background
 * work and then calls checkNetwork. checkNetwork loads the server's device list, removes local
 * devices the server no longer lists and refreshes the list fragment. The launcher layout covers
 * the screen until scheduleLaunchCheck, reached from onLaunchReady or scheduleLocationBroadcast,
 * loads local devices after 600 ms. performLaunchCheck then creates the fragment and either slides
 * the launcher away or opens the single device's function screen. onNewIntent and onActivityResult
 * route later intents and results to adding, editing or opening a device.
 */
package com.ixrelio.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.alarm.AlarmController;
import com.ixrelio.binding.DeviceBindingStore;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.RemoteIntentService;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.databinding.IncompleteFunctionDialogBinding;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LauncherHelper;
import com.ixrelio.util.LauncherUtils;
import com.ixrelio.view.fragment.DeviceListFragment;
import com.ixrelio.view.utils.ClickUtils;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class DeviceListActivity extends ConfigPersistentActivity {

    /**
     * Request codes passed to startActivityForResult. onActivityResult acts on REQUEST_ADD_DEVICE
     * and REQUEST_DEVICE_FUNCTION, while REQUEST_EDIT_DEVICE is used when an add-device intent
     * arrives through onNewIntent.
     */
    public static final int REQUEST_EDIT_DEVICE = 10003;
    public static final int REQUEST_ADD_DEVICE = 10001;
    public static final int REQUEST_DEVICE_FUNCTION = 10002;
    /**
     * Extra keys read back by onNewIntent and handleLaunchIntent; EXTRA_DEVICE carries a
     * parcelable Device and is only read when EXTRA_IS_ADD_DEVICE is true.
     */
    public static final String EXTRA_DEVICE = "Device";
    public static final String EXTRA_IS_ADD_DEVICE = "is_add_device";
    public static final String EXTRA_IS_OAD_FAILED = "is_oad_failed";

    /**
     * Public so DeviceListActivity_ViewBinding can assign them; they stay null until
     * ButterKnife.bind runs in onCreate.
     */
    public View mLayoutLauncher;
    public TextView mTvPlatform;

    /**
     * 86,400,000 ms, the age after which clearGlideCacheIfNeeded clears the image caches.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    @Inject
    DataManager dataManager;

    @Inject
    BeaconDeviceManager beaconManager;

    @Inject
    FirmwareManager deviceAddChecker;

    @Inject
    UserManager sessionManager;

    @Inject
    AppPreferences appPreferences;

    @Inject
    DeviceBindingStore deviceRepository;

    @Inject
    AlarmController appStateTracker;

    /**
     * Null until performLaunchCheck calls showDeviceListFragment, so every refresh path checks it
     * first.
     */
    private DeviceListFragment deviceListFragment;
    /**
     * Local addresses missing from the server's list; each checkNetwork call resets it to empty
     * and collectNewAddresses fills it.
     */
    private List<String> newDeviceAddresses;
    /**
     * Set once performLaunchCheck has decided what to show. onResume then hides the launcher
     * without animation if it is still visible, for example after returning from the single-device
     * function screen.
     */
    private boolean launcherShown = false;
    /**
     * Kept so the OAD retry dialog is built once and only reshown, never stacked, when another
     * failed intent arrives.
     */
    private AlertDialog oadDialog;

    /**
     * Lets other components close this screen by broadcasting the kill action; it is registered in
     * onCreate and removed in onDestroy.
     */
    private final BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ixrelio.antiloss.BroadcastReceiver.ACTION_KILL_DEVICELISTACTIVITY"))
                finish();
        }
    };


    /**
     * CLEAR_TOP removes any activities above an existing instance of this screen in the task.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    /**
     * Same as createIntent, plus a flag that makes handleLaunchIntent show the OAD retry dialog
     * when the intent is delivered through onNewIntent.
     */
    public static Intent createOadFailedIntent(Context context, boolean isOadFailed) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_IS_OAD_FAILED, isOadFailed);
        return intent;
    }

    /**
     * NEW_TASK allows starting from a non-activity context, and SINGLE_TOP routes the intent to
     * onNewIntent when this screen is already on top. handleSwitchOnIntent then opens the matching
     * device with the given switch-on type.
     */
    public static Intent createFunctionSwitchIntent(Context context, String macAddress, DeviceFunctionActivity.SwitchOnType type) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.putExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_MAC_ADDRESS, macAddress);
        intent.putExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_TYPE, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Delivered to onNewIntent, which waits 100 ms and then opens AddDeviceActivity with the
     * parcelled device.
     */
    public static Intent createAddDeviceIntent(Context context, Device device) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_IS_ADD_DEVICE, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is created with it.
        setTheme(R.style.Theme_Main);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ButterKnife.bind(this);

        // Injection must come before any use of the @Inject fields below, which are all null until
        // this line runs.
        AntilossApplication.getInstance(this).getComponent().inject(this);

        registerReceiver(killReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.ACTION_KILL_DEVICELISTACTIVITY"));

        appPreferences.initNotificationBarDark(this);

        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(getApplicationContext());

        dataManager.initialize();

        RemoteIntentService.startGetCurrentLocation(this);

        // A connectivity probe whose outcome is only logged.
        dataManager.testApi()
                .subscribe(DeviceListActivity::logApiTestSuccess, DeviceListActivity::logApiTestError);

        clearGlideCacheIfNeeded();

        // A reminder intent only forwards to its own screen. This screen then finishes before
        // requesting permissions or starting monitoring, and onDestroy still unregisters the
        // receiver.
        if (launchAirportModeReminder(getIntent()) || launchArrivalReminder(getIntent())) {
            finish();
            return;
        }

        PermissionRequester.requestWithCheck(this);

        appStateTracker.startMonitoring();
        appStateTracker.checkPending();

        checkNetwork();
    }

    private static void logApiTestSuccess(ResponseBody response) {
        Timber.d("Succeed to test api!");
    }

    private static void logApiTestError(Throwable ex) {
        Timber.e("Failed to test api on error : " + ex.getMessage());
    }

    /**
     * Clears the cached registered list first, so it stays null if the fetch fails, because
     * ignoreLoadError drops the error. The fetch runs on the io scheduler and the result arrives
     * on the main thread.
     */
    public void checkNetwork() {
        dataManager.setRegisteredDevices((List) null);
        newDeviceAddresses = new ArrayList<>();
        dataManager.fetchRegisteredDevices()
                .map(DeviceListActivity::getResponseData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoteDevicesLoaded, DeviceListActivity::ignoreLoadError);
    }

    /**
     * Unchecked cast of the response data to a raw list; collectNewAddresses later casts each
     * element to String.
     */
    private static List getResponseData(RemoteResponse response) {
        return (List) response.data;
    }

    /**
     * Stores the server list, then gathers every local device address into one list and passes
     * both lists to collectNewAddresses on the main thread.
     */
    private void onRemoteDevicesLoaded(List remoteDevices) {
        dataManager.setRegisteredDevices(remoteDevices);
        dataManager.getDevices()
                .map(DeviceListActivity::getDeviceAddress)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localDeviceAddresses -> collectNewAddresses(remoteDevices, localDeviceAddresses), DeviceListActivity::ignoreRefreshError);
    }

    private static String getDeviceAddress(DeviceEntity deviceEntity) {
        return deviceEntity.getAddress();
    }

    // Keeps the local addresses that are missing from the remote list
    private void collectNewAddresses(List remoteDevices, List localDeviceAddresses) {
        // Example: local [A, B, C] with remote [B] adds A and C; an empty remote list adds every
        // local address.
        for (Object deviceObj : localDeviceAddresses) {
            boolean found = false;
            for (Object remoteDeviceObj : remoteDevices) {
                if (((String)deviceObj).equals(((String)remoteDeviceObj)))
                    found = true;
            }

            if (!found)
                newDeviceAddresses.add(((String)deviceObj));
        }

        queryNewDevices();
    }

    /**
     * Each collected address is removed locally through beaconManager, and the fragment refreshes
     * when each removal completes or fails, so n addresses cause n refreshes. The list is not
     * cleared afterwards, so every onResume issues the same removals again.
     */
    private void queryNewDevices() {
        if (newDeviceAddresses != null) {
            for (String address : newDeviceAddresses) {
                beaconManager.removeDevice(address, false, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DeviceListActivity::onVoidResult, this::onDeviceQueryError, this::refreshFragment);
            }
        }
    }

    private static void onVoidResult(Void result) {

    }

    /**
     * A failure refreshes the list the same way a completed removal does in refreshFragment.
     */
    private void onDeviceQueryError(Throwable error) {
        if (deviceListFragment != null) {
            deviceListFragment.onRefresh();
        }
    }

    private void refreshFragment() {
        if (deviceListFragment != null) {
            deviceListFragment.onRefresh();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. A launcher left visible when a device screen was opened is
        // hidden at once, without the slide animation.
        if (launcherShown && !isLauncherHidden()) {
            mLayoutLauncher.setVisibility(View.GONE);
        }

        super.onResume();
        // Turns luggage authentication on when the device has no secure keyguard and the setting
        // is still off.
        if (!AndroidUtils.isKeyguardSecure(this) && !appPreferences.isLuggageAuthentication()) {
            appPreferences.setLuggageAuthentication(true);
        }

        beaconManager.startAirportTimer();

        queryNewDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidUtils.unregisterReceiverSafely(this, killReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same reminder check as onCreate; after it, a logged-out user is sent to login before any
        // device handling.
        if (launchAirportModeReminder(intent) || launchArrivalReminder(intent)) {
            finish();
            return;
        }

        if (redirectToLoginIfNeeded())
            return;

        // Add-device intents open AddDeviceActivity after a delay; any other intent reloads the
        // fragment if it exists.
        if (intent.getBooleanExtra(EXTRA_IS_ADD_DEVICE, false))
            scheduleAddDevice(intent);
        else {
            if (deviceListFragment != null)
                deviceListFragment.reload();
        }

        // setIntent is never called, so getIntent() still returns the creating intent; the new
        // intent is therefore passed to handleLaunchIntent explicitly.
        dataManager.getDevices().toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devices -> handleLaunchIntent(intent, devices), Timber::e);
    }

    /**
     * The order matters. A matching switch-on request wins, then the OAD-failed flag, and only
     * then the single-device shortcut, which opens the function screen only when that one device
     * is registered.
     */
    private void handleLaunchIntent(Intent intent, List<DeviceEntity> devices) {
        if (handleSwitchOnIntent(intent, devices))
            return;

        if (intent.getBooleanExtra(EXTRA_IS_OAD_FAILED, false)) {
            showOadAgainDialog();
        } else {
            if (devices.size() == 1) {
                if (devices.get(0).isRegistered())
                    startActivity(DeviceFunctionActivity.createIntent(this, devices.get(0)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled screen leads to no action here.
        if (resultCode == RESULT_OK) {

            // A barcode scan result, identified by IntentIntegrator's request code, opens
            // AddDeviceActivity flagged true and expects its result under REQUEST_ADD_DEVICE.
            if (requestCode == IntentIntegrator.REQUEST_CODE) {

                Intent intent = AddDeviceActivity.newIntent(this, true);
                startActivityForResult(intent, REQUEST_ADD_DEVICE);
            }

            // Checked for every request code, and it takes precedence over the branches below.
            if (data.getBooleanExtra(AddDeviceActivity.EXTRA_NEVER_ASK_LOCATION, false)) {
                showLocationPermissionDialog();
            } else if (requestCode == REQUEST_DEVICE_FUNCTION) {

                if (data.getBooleanExtra(DeviceFunctionActivity.EXTRA_DELETE_DEVICE_RESULT, false)) {
                }
            } else if (requestCode == REQUEST_ADD_DEVICE && data.hasExtra(AddDeviceActivity.EXTRA_MAC_ADDRESS)) {

                // Looks up the just-added device by MAC address and opens its function screen.
                String macAddress = data.getStringExtra(AddDeviceActivity.EXTRA_MAC_ADDRESS);
                dataManager.getDevice(macAddress)
                        .subscribe(this::openDeviceFunction, Timber::e);
            }
        }
    }

    private void openDeviceFunction(DeviceEntity device) {
        Intent intent = DeviceFunctionActivity.createIntent(this, device);
        startActivity(intent);
    }

    /**
     * Waits 100 ms before opening AddDeviceActivity for the device parcelled in the intent; the
     * result comes back as REQUEST_EDIT_DEVICE.
     */
    private void scheduleAddDevice(Intent data) {
        Observable.just(true)
                .delay(100L, TimeUnit.MILLISECONDS)
                .subscribe(aBoolean -> startAddDeviceFromIntent(data, aBoolean), Timber::e);
    }

    private void startAddDeviceFromIntent(Intent data, Boolean done) {
        Device device = data.getParcelableExtra(EXTRA_DEVICE);
        Intent intent = AddDeviceActivity.newIntent(this, device);
        startActivityForResult(intent, REQUEST_EDIT_DEVICE);
    }

    /**
     * Returns true after starting LoginActivity and finishing this screen, so callers must stop
     * right away.
     */
    private boolean redirectToLoginIfNeeded() {
        if (!sessionManager.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return false;
    }

    /**
     * Back goes to the home screen only once the launcher is hidden. While the launcher is visible
     * the press does nothing, and back never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (isLauncherHidden()) {
            LauncherUtils.goHome(this);
        }
    }

    /**
     * Bound to the setting view by DeviceListActivity_ViewBinding; returns early whenever
     * ClickUtils.isClickable() reports false.
     */
    public void onSettingClick() {
        if (!ClickUtils.isClickable()) {
            return;
        }

        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Each call replaces content_frame with a fresh fragment and stores it in deviceListFragment.
     * If the transaction throws, for example after state has been saved, the stack trace is
     * printed and the activity finishes.
     */
    private void showDeviceListFragment() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, deviceListFragment = new DeviceListFragment()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showIncompleteFunctionDialog() {
        // Shown at most once, and only below Android 5.0; the shown flag is stored before show()
        // is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !dataManager.isIncompleteFunctionShown()) {

            IncompleteFunctionDialogBinding binding = IncompleteFunctionDialogBinding.inflate(LayoutInflater.from(this), null, false);
            binding.setTitle(R.string.incomplete_function_title);
            binding.setContent(R.string.incomplete_function_body);
            binding.titleBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_primary_accent));

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCustomTitle(binding.getRoot())
                    .setNegativeButton(R.string.incomplete_function_cacnel, DeviceListActivity::onDialogCancel)
                    .create();

            dataManager.setIncompleteFunctionShown(true);

            dialog.show();
        }
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Shows a one-time showcase hint on the setting button. It appears only after showcase id
     * 100006 has been marked shown and 100007 has not. 100007 is marked before the build, and
     * singleShot(100007) also keeps ShowcaseView from repeating it.
     */
    public void showNoNetworkDialog() {
        if (appPreferences.isCaseViewShown(100006L)
                && !appPreferences.isCaseViewShown(100007L)) {
            appPreferences.setCaseViewShown(100007L);

            new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(findViewById(R.id.setting)))
                    .setContentTitle(getResources().getString(R.string.showcase_view_setting_title))
                    .setContentText(getResources().getString(R.string.showcase_view_setting_content))
                    .hideOnTouchOutside().blockAllTouches()
                    .singleShot(100007L)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .build();
        }
    }

    // Clears the image caches once the last clear is more than a day old
    private void clearGlideCacheIfNeeded() {
        // The filter and doOnNext run on the io thread because of subscribeOn, which Glide's
        // clearDiskCache requires. clearMemory and the timestamp update run on the main thread in
        // subscribe. When the cache is not expired nothing is emitted and no step runs.
        Observable.just(true)
                .filter(val -> isGlideCacheExpired(val))
                .doOnNext(val -> clearGlideDiskCache(val))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(val -> clearGlideMemoryCache(val), Timber::e);
    }

    /**
     * diff < 0 treats a saved time in the future, such as after the clock was set back, as
     * expired. Example: a last clear 30 hours ago gives 108,000,000 > 86,400,000, so the caches
     * are cleared.
     */
    private Boolean isGlideCacheExpired(Boolean val) {
        long diff = System.currentTimeMillis() - appPreferences.getClearImgCacheTime();
        return diff > ONE_DAY_MILLIS || diff < 0;
    }

    private void clearGlideDiskCache(Boolean val) {
        Glide.get(this).clearDiskCache();
        Timber.d("Glide clearDiskCache!");
    }

    /**
     * The timestamp is written only after both caches are cleared, so an error in the disk step
     * leaves it unchanged and the next launch tries again.
     */
    private void clearGlideMemoryCache(Boolean val) {
        Glide.get(this).clearMemory();
        appPreferences.setClearImgCacheTime(System.currentTimeMillis());
        Timber.d("Glide clearMemory!");
    }


    /**
     * The confirm dialog's result is ignored.
     */
    private void showLocationPermissionDialog() {
        DialogUtils.showConfirmDialog(this, getResources().getString(R.string.select_device_location_permission_is_required), getResources().getString(R.string.select_device_confirm),
                true, DeviceListActivity::ignoreDisableResult);
    }


    /**
     * Broadcasts the location-permission-granted action after 500 ms and separately schedules the
     * launch check, which fires after its own 600 ms timer. Both timers start together, so the
     * broadcast is due first.
     */
    public void scheduleLocationBroadcast() {
        Observable.just(true)
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribe(this::sendLocationPermissionGranted, Timber::e);

        scheduleLaunchCheck();
    }


    private static void ignoreDisableResult(boolean enabled) {

    }

    private void sendLocationPermissionGranted(Boolean appeared) {
        Intent intent = new Intent("com.ixrelio.antiloss.BroadcastReceiver.location_permission_granted");
        sendBroadcast(intent);
    }

    /**
     * Package-private entry point to scheduleLaunchCheck.
     */
    void onLaunchReady() {
        scheduleLaunchCheck();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result codes to PermissionRequester after the framework has handled them.
        PermissionRequester.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Waits 600 ms, collects all local devices into one list and hands it to performLaunchCheck on
     * the main thread. Observable.timer emits once, so the list is built once per call.
     */
    private void scheduleLaunchCheck() {
        Observable.timer(600L, TimeUnit.MILLISECONDS)
                .flatMap(val -> fetchDeviceEntities(val))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::performLaunchCheck, Timber::e);
    }

    private Observable<DeviceEntity> fetchDeviceEntities(Long delay) {
        return dataManager.getDevices();
    }

    /**
     * Saves the launcher's measured height as the screen height, then checks login, shows the
     * fragment and the one-time hints. A switch-on request is handled first. Otherwise zero or
     * several devices slide the launcher away, and exactly one device opens its function screen
     * for a result while the launcher stays up, to be hidden by onResume on return.
     */
    private void performLaunchCheck(List devices) {
        appPreferences.setScreenHeight(mLayoutLauncher.getMeasuredHeight());

        if (redirectToLoginIfNeeded())
            return;

        showDeviceListFragment();
        showIncompleteFunctionDialog();

        LauncherHelper.init(this);

        showNoNetworkDialog();

        if (handleSwitchOnIntent(getIntent(), devices)) {
            launcherShown = true;
            return;
        }

        if (devices.size() == 0) {
            hideLauncher();
        } else if (devices.size() == 1) {
            startActivityForResult(DeviceFunctionActivity.createIntent(this, (DeviceEntity) devices.get(0)), REQUEST_DEVICE_FUNCTION);
        } else
            hideLauncher();

        launcherShown = true;
    }

    /**
     * Returns true whenever both extras are present and some device has the given address, even
     * when that device is unregistered and nothing opens. Returns false when either extra is
     * missing or no address matches. A registered match becomes the selected address before its
     * function screen opens.
     */
    private boolean handleSwitchOnIntent(Intent intent, List<DeviceEntity> devices) {
        if (intent.hasExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_MAC_ADDRESS) && intent.hasExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_TYPE)) {
            String macAddress = intent.getStringExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_MAC_ADDRESS);
            DeviceFunctionActivity.SwitchOnType type = (DeviceFunctionActivity.SwitchOnType) intent.getSerializableExtra(DeviceFunctionActivity.EXTRA_SWITCH_ON_TYPE);

            for (DeviceEntity device : devices) {
                if (device.getAddress().equals(macAddress)) {
                    if (device.isRegistered()) {
                        deviceRepository.setSelectedAddress(device.getAddress());
                        startActivity(DeviceFunctionActivity.createIntentWithSwitchOnType(this, device, type));
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Called once the launcher slide has finished and the view is GONE.
     */
    public static interface AnimationEndCallback {
        public void onFinish();
    }

    public void hideLauncher() {
        animateLauncherOut(null);
    }

    /**
     * Slides the launcher left by the full screen width over 250 ms; only the end listener acts,
     * setting GONE and then calling cb when it is non-null. Example: on a 1080-pixel-wide screen,
     * translationX goes from 0 to -1080.
     */
    public void animateLauncherOut(final AnimationEndCallback cb) {
        final ObjectAnimator anim = ObjectAnimator.ofFloat(mLayoutLauncher, "translationX", 0, -getResources().getDisplayMetrics().widthPixels);
        anim.setDuration(250);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLayoutLauncher.setVisibility(View.GONE);
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.start();
    }

    private boolean isLauncherHidden() {
        // False while the view is unbound and still null, so onBackPressed ignores back then.
        return mLayoutLauncher != null && mLayoutLauncher.getVisibility() == View.GONE;
    }

    private void turnOffBluetoothIfEnabled() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                adapter.disable();
                DialogUtils.showConfirmDialog(this, getResources().getString(R.string.turn_off_bluetooth), getResources().getString(R.string.turn_off_bluetooth_ok),
                        true, DeviceListActivity::ignoreEnableResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ignoreEnableResult(boolean enabled) {
    }

    /**
     * Both reminder checks return true after starting their screen; callers then finish this
     * activity.
     */
    private boolean launchAirportModeReminder(Intent intent) {
        if (intent.getBooleanExtra("LAUNCH_REMIND_AIRPORT_MODE_ACTIVITY", false)) {
            RemindAirportModeActivity.start(this);
            return true;
        }

        return false;
    }

    private boolean launchArrivalReminder(Intent intent) {
        if (intent.getBooleanExtra("LAUNCH_REMIND_ARRIVAL_ACTIVITY", false)) {
            RemindArrivalActivity.start(this);
            return true;
        }

        return false;
    }

    /**
     * The confirm result goes to onNoNetworkDialogClosed. Later calls reuse the stored dialog and
     * reshow it only when it is hidden.
     */
    private void showOadAgainDialog() {
        if (oadDialog == null) {
            oadDialog = DialogUtils.showConfirmCancelDialog(this, getResources().getString(R.string.oad_again), getResources().getString(R.string.oad_again_confirm),
                    getResources().getString(R.string.oad_again_cancel), false, this::onNoNetworkDialogClosed);
        } else {
            if (!oadDialog.isShowing())
                oadDialog.show();
        }
    }

    /**
     * Empty error handlers such as this one keep RxJava 1 from throwing
     * OnErrorNotImplementedException when a subscription fails; the error is dropped without
     * logging.
     */
    private static void ignoreLoadError(Throwable error) {
    }

    /**
     * Opens AddDeviceActivity for a result only when the dialog returned true and
     * deviceAddChecker.isReady(null) also agrees.
     */
    private void onNoNetworkDialogClosed(boolean gpsEnabled) {
        if (gpsEnabled && deviceAddChecker.isReady(null)) {
            Intent intent = AddDeviceActivity.newIntent(this);
            startActivityForResult(intent, DeviceListActivity.REQUEST_ADD_DEVICE);
        }
    }

    private static void ignoreRefreshError(Throwable error) {
    }
}
