/*
 * A function tile whose click sends a locate-mode request on the io thread while a cancellable
 * progress dialog shows. A success dismisses the dialog, stores the returned mode on the device,
 * refreshes the status label, saves the device and only then hands it to the beacon manager. An
 * error or a cancel ends in the same failure dialog. The dialog and the pending subscription are
 * state shared by the click and its callbacks.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.ProductRemoteResponse;
import com.ixrelio.model.Device.LocateMode;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Remote locate-mode tile. A click switches the device between reporting on location change and
 * reporting at the maximum frequency: the server is asked first, and the mode it answers is saved
 * and applied to the tag.
 */
public class RemoteViewModel extends FunctionViewModel {

    private DataManager dataRepository;
    private BeaconDeviceManager beaconService;
    private LoadingDialog loadingDialog;
    /**
     * Kept only so that a cancel can unsubscribe; each click replaces it.
     */
    private Subscription modeSubscription;

    public RemoteViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();
        loadingDialog = new LoadingDialog(context);

        title.set(context.getResources().getString(R.string.slider_locate_mode));
        // Must come after title.set, since the grid2 label is built from title.get().
        updateLabel();
    }

    /**
     * Cancelling the progress dialog drops the request and reports the failure; the mode stays.
     */
    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        // The request always names the other mode. For example, maxFrequency asks for
        // onLocationChange, while onLocationChange or any other value, null included, asks for
        // maxFrequency.
        LocateMode locateMode = device.getLocateMode() == LocateMode.maxFrequency ? LocateMode.onLocationChange : LocateMode.maxFrequency;
        Timber.d("on Click remote: %s", locateMode);

        // The result arrives through the main-thread scheduler, after this method has already
        // shown the dialog and set its cancel listener.
        modeSubscription = dataRepository.updateLocateMode(device.getAddress(), locateMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocateModeChanged, this::onLocateModeError);
        loadingDialog.show(context.getResources().getString(R.string.dialog_locate_mode_modifing), true);
        // dismiss() from the success or error path does not fire this listener, so only a user
        // cancel reaches onLocateModeCancelled.
        loadingDialog.setOnCancelListener(this::onLocateModeCancelled);
    }

    private void onLocateModeChanged(ProductRemoteResponse response) {
        loadingDialog.dismiss();
        // The device takes the mode the server answered, which may differ from the one requested.
        device.setLocateMode(response.locateMode);
        updateLabel();
        // The tag gets the mode only after the save succeeds. A failed save is just logged, so the
        // label has already changed while the tag keeps its old mode.
        dataRepository.saveDevice(device)
                .subscribe(this::applyLocateMode, Timber::e);
    }

    private void applyLocateMode(DeviceEntity deviceEntity) {
        beaconService.applyLocateMode(deviceEntity);
    }

    private void onLocateModeError(Throwable e) {
        Timber.e(e, "change locate mode error");
        loadingDialog.dismiss();
        showFailure();
    }

    private void onLocateModeCancelled(DialogInterface dialog) {
        // Unsubscribing means a late answer can no longer change the device, its label or the tag.
        AndroidUtils.unsubscribeQuietly(modeSubscription);
        showFailure();
    }

    private void showFailure() {
        DialogUtils.showMessageDialog(context,
                context.getResources().getString(R.string.dialog_locate_mode_failed),
                context.getResources().getString(R.string.dialog_locate_mode_ok), true,
                RemoteViewModel::onFailureDialogClosed);
    }

    /**
     * The failure dialog's result is ignored; closing it changes nothing.
     */
    private static void onFailureDialogClosed(boolean ok) {}

    /**
     * In grid2 the text is prefixed with the title and ":".
     */
    private void updateLabel() {
        // For example, maxFrequency shows locate_mode_max_frequency, and any other mode, null
        // included, shows locate_mode_on_location_change.
        String mode = context.getResources().getString(device.getLocateMode() == LocateMode.maxFrequency
                ? R.string.locate_mode_max_frequency : R.string.locate_mode_on_location_change);
        if (uiType == UiType.grid2) {
            status.set(title.get() + ":" + mode);
        } else {
            status.set(mode);
        }
    }
}
