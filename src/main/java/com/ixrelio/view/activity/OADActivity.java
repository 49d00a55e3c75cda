package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.beacon.firmware.FirmwareManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.databinding.ActivityDfuBinding;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.ToastUtils;
import com.ixrelio.view.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.frakbot.jumpingbeans.JumpingBeans;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Updates the firmware of a legacy (not BLE 5) tag over the air: the image is written to the tag
 * block by block through the BLE engine (BeaconDeviceManager.writeOadImage), with the progress on
 * the DFU screen's layout. Started with the image's file path; "again" (a tag left in its boot
 * loader by an update that did not finish) may come without one, and the tag's firmware is then
 * fetched again. A tag whose update broke off is kept in AppPreferences' failed "arcboot" list
 * until an update of it succeeds.
 */
public class OADActivity extends ConfigPersistentActivity {

    public static final String MAC_ADDRESS = "MacAddress";
    public static final String FILE_PATH = "FilePath";
    public static final String IS_OAD_AGAIN = "IsOadAgain";

    private ActivityDfuBinding binding;
    private DataManager deviceRepository;
    private BeaconDeviceManager beaconManager;
    private FirmwareManager firmwareManager;
    private AppPreferences appPreferences;
    private JumpingBeans jumpingBeans;
    private Subscription subscription;
    private String macAddress;
    private String filePath;
    /**
     * Set once the tag has taken the first block: from then on a broken-off update leaves it in its
     * boot loader.
     */
    private boolean writing;

    /**
     * Recovers a tag found in its boot loader: the firmware is fetched again.
     */
    public static void start(Context context, String macAddress, boolean isOadAgain) {
        start(context, macAddress, null, isOadAgain);
    }

    /**
     * A stored BLE 5 tag takes no OAD: it is handed to the DFU flow (DFUActivity.startOadPrepare),
     * as DeviceFunctionSlider2Activity.launchOtaActivity does.
     */
    public static void start(Context context, String macAddress, String filePath, boolean isOadAgain) {
        DeviceEntity device = AntilossApplication.getInstance(context).getComponent().dataManager()
                .getDevice(macAddress).toBlocking().firstOrDefault(null);
        if (device != null && device.isBle5()) {
            DFUActivity.startOadPrepare(context, macAddress, filePath);
            return;
        }
        Intent intent = new Intent(context, OADActivity.class);
        intent.putExtra(MAC_ADDRESS, macAddress);
        intent.putExtra(FILE_PATH, filePath);
        intent.putExtra(IS_OAD_AGAIN, isOadAgain);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dfu);
        ButterKnife.bind(this);
        deviceRepository = AntilossApplication.getInstance(this).getComponent().dataManager();
        beaconManager = AntilossApplication.getInstance(this).getComponent().beaconDeviceManager();
        firmwareManager = AntilossApplication.getInstance(this).getComponent().firmwareManager();
        appPreferences = AntilossApplication.getInstance(this).getComponent().appPreferences();
        macAddress = getIntent().getStringExtra(MAC_ADDRESS);
        filePath = getIntent().getStringExtra(FILE_PATH);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initJumpingBeans();
        setTimeText(0);
        deviceRepository.logUsageEvent(UsageEvent.OADStart, macAddress);
        ImageUtils.loadDrawable(binding.ivOad, R.drawable.oad);
        binding.tvOad10Cm.setText(
                Html.fromHtml(
                        getResources().getString(R.string.oad_10_cm_1) + AndroidUtils.wrapRedFont(getResources().getString(R.string.oad_10_cm_2)) +
                                getResources().getString(R.string.oad_10_cm_3)));
        binding.tvOadUseNeedle.setText(
                Html.fromHtml(
                        getResources().getString(R.string.oad_use_needle_1) + AndroidUtils.wrapRedFont(getResources().getString(R.string.oad_use_needle_2)) +
                                getResources().getString(R.string.oad_use_needle_3)));

        subscription = firmwareFile()
                .observeOn(Schedulers.io())
                .map(OADActivity::readImage)
                .flatMap(image -> beaconManager.writeOadImage(macAddress, image))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProgress, this::onOadError, this::onOadCompleted);
    }

    @Override
    protected void onDestroy() {
        AndroidUtils.unsubscribeQuietly(subscription);
        super.onDestroy();
    }

    /**
     * The image given, or for a tag without one the server's newest firmware for it, downloaded.
     */
    private Observable<String> firmwareFile() {
        if (!TextUtils.isEmpty(filePath)) {
            return Observable.just(filePath);
        }
        return deviceRepository.getDevice(macAddress)
                .first()
                .flatMap(this::downloadFirmware)
                .map(File::getPath);
    }

    private Observable<File> downloadFirmware(DeviceEntity device) {
        return firmwareManager.checkForUpdate(device)
                .flatMap(urls -> urls == null
                        ? Observable.<File>error(new IllegalStateException("No firmware for " + macAddress))
                        : firmwareManager.downloadFirmware(macAddress, urls));
    }

    private static byte[] readImage(String path) {
        File file = new File(path);
        byte[] image = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < image.length) {
                int n = in.read(image, read, image.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Arrays.copyOf(image, read);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }

    /**
     * Below 100 percent the number is shown; at 100 the tag checks the image and restarts, and the
     * finishing text with its dots is shown.
     */
    private void onProgress(Integer percent) {
        writing = true;
        if (percent < 100) {
            if (jumpingBeans != null) {
                jumpingBeans.stopJumping();
            }
            binding.tvProgress.setText(getResources().getString(R.string.oad_progress, String.valueOf(percent)));
            setTimeText(1);
            binding.circleProgress.setValue(percent);
        } else {
            binding.tvProgress.setText(getResources().getString(R.string.oad_finish_soon));
            setTimeText(2);
            binding.circleProgress.setValue(100);
            initJumpingBeans();
        }
    }

    /**
     * As DFUActivity's completion: the tag is stored unregistered, after 5 s dropped from the engine
     * and scanned for until it advertises again (the scan ends with the first match), and then sent
     * to the add flow to be registered with its new firmware.
     */
    private void onOadCompleted() {
        appPreferences.removeFailedArcbootAddress(macAddress);
        ToastUtils.showMessage(this, getResources().getString(R.string.oad_success));
        subscription = deviceRepository.getDevice(macAddress)
                .flatMap(device -> deviceRepository.saveDevice(device.setRegistered(false)))
                .delay(5L, TimeUnit.SECONDS)
                .flatMap(device -> beaconManager.removeDeviceAndRecord(macAddress, false)
                        .flatMap(v -> beaconManager.discoverServices(new UUID[0]))
                        .filter(scanResult -> scanResult.getBleDevice().getMacAddress().equals(macAddress))
                        .flatMap(scanResult -> beaconManager.addDevice(new DeviceScanResult(scanResult, false)))
                        .first()
                        .map(added -> device))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openAddFlow, Timber::e);
    }

    private void openAddFlow(DeviceEntity device) {
        finish();
        startActivity(DeviceListActivity.createAddDeviceIntent(this, device));
    }

    /**
     * Before the first block the tag is unchanged and confirming only closes the screen; after it
     * the tag is in its boot loader, and confirming leads to the device list's "update again".
     */
    private void onOadError(Throwable error) {
        Timber.e(error, "OAD of %s failed", macAddress);
        if (writing) {
            markFailed();
        }
        DialogUtils.showConfirmDialog(this, getResources().getString(R.string.oad_error), getResources().getString(R.string.oad_error_confirm),
                getResources().getString(R.string.normal_cancel), false, this::onErrorDialogClosed);
    }

    private void onErrorDialogClosed(boolean confirmed) {
        if (confirmed) {
            finish();
            if (writing) {
                startActivity(DeviceListActivity.createOadFailedIntent(this, true));
            }
        }
    }

    private void markFailed() {
        if (!appPreferences.isFailedArcbootAddress(macAddress)) {
            appPreferences.addFailedArcbootAddress(macAddress);
        }
    }

    /**
     * 0: the preparation time, 2: the finishing time, otherwise none.
     */
    private void setTimeText(int flag) {
        String text = "";
        if (flag == 0) {
            text = getResources().getString(R.string.oad_prepare_time);
        } else if (flag == 2) {
            text = getResources().getString(R.string.oad_finish_time);
        }
        binding.tvTime.setText(text);
    }

    private void initJumpingBeans() {
        jumpingBeans = JumpingBeans.with(binding.tvProgress).appendJumpingDots().build();
    }

    /**
     * Leaving from panel 2 stops the update; the device list then offers to update again.
     */
    public void onLayout2BackClick() {
        if (binding.llRoot2.getVisibility() == View.VISIBLE) {
            DialogUtils.showConfirmDialog(this, getResources().getString(R.string.oad_exit_message), getResources().getString(R.string.oad_error_confirm),
                    getResources().getString(R.string.normal_cancel), true, this::onExitDialogClosed);
        }
    }

    private void onExitDialogClosed(boolean confirmed) {
        if (confirmed) {
            AndroidUtils.unsubscribeQuietly(subscription);
            if (writing) {
                markFailed();
            }
            finish();
            startActivity(DeviceListActivity.createOadFailedIntent(this, true));
        }
    }

    /**
     * From panel 3 back to panel 2.
     */
    public void onLayout3BackClick() {
        if (binding.llRoot3.getVisibility() == View.VISIBLE) {
            binding.llRoot1.setVisibility(View.GONE);
            binding.llRoot2.setVisibility(View.VISIBLE);
            binding.llRoot3.setVisibility(View.GONE);
        }
    }

    /**
     * From panel 2 to panel 3 (resetting the tag with a needle).
     */
    public void onClickHereClick() {
        if (binding.llRoot2.getVisibility() == View.VISIBLE) {
            binding.llRoot1.setVisibility(View.GONE);
            binding.llRoot2.setVisibility(View.GONE);
            binding.llRoot3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The update must not be left by accident: only the panel back buttons and the error dialog
     * leave this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
