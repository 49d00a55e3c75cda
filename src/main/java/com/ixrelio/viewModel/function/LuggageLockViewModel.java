package com.ixrelio.viewModel.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.LockActivity;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Luggage-lock tile. It asks the tag for its lock status and opens the lock screen when the
 * answer for this device arrives; without an answer within 8 seconds it reports the failure.
 */
public class LuggageLockViewModel extends FunctionViewModel {

    private BeaconDeviceManager beaconService;
    private LoadingDialog loadingDialog;
    private Subscription timeoutSubscription;

    public LuggageLockViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();
        loadingDialog = new LoadingDialog(context);

        title.set(context.getResources().getString(R.string.slider_lock));

        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.slider_lock));
        }

        // When the activity was opened with switchOnType lock, the lock flow starts once, and the
        // flag is then cleared. The back view only serves as the anchor for Snackbars.
        if (context instanceof DeviceFunctionActivity) {
            DeviceFunctionActivity activity = (DeviceFunctionActivity)context;
            if (activity.switchOnType != null && activity.switchOnType == DeviceFunctionActivity.SwitchOnType.lock) {
                onClick(activity.findViewById(R.id.back));
                activity.switchOnType = null;
            }
        }
    }

    /**
     * The receiver and the dismiss listener are in place before the status request goes out, so
     * a quick reply still finds them. Any dismiss unregisters the receiver and cancels the timeout.
     */
    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        Timber.d("on Click luggage lock");

        if (!checkConnected(view, device)) return;

        loadingDialog.show(context.getResources().getString(R.string.getting_lock_status), true);
        context.registerReceiver(unlockReceiver, new IntentFilter(BeaconDeviceManager.ACTION_UNLOCK));
        loadingDialog.setOnDismissListener(this::onLockDialogDismissed);
        beaconService.requestLockStatus(device.getAddress());
        timeoutSubscription = Observable.just(true).delay(8, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLockStatusTimeout, Timber::e);
    }

    /**
     * A reply counts only while the dialog is showing and only for this device's address.
     */
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (BeaconDeviceManager.ACTION_UNLOCK.equals(intent.getAction())
                    && loadingDialog.isShowing()
                    && device.getAddress().equals(intent.getStringExtra(BeaconDeviceManager.EXTRA_MAC_ADDRESS))) {
                context.startActivity(LockActivity.newIntent(context, device));
                loadingDialog.dismiss();
            }
        }
    };

    private void onLockDialogDismissed(DialogInterface dialog) {
        AndroidUtils.unregisterReceiverSafely(context, unlockReceiver);
        AndroidUtils.unsubscribeQuietly(timeoutSubscription);
    }

    private void onLockStatusTimeout(Boolean ignored) {
        // A reply or the user may already have closed the dialog; then nothing is shown.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            DialogUtils.showMessageDialog(context,
                    context.getResources().getString(R.string.failed_to_get_lock_status),
                    context.getResources().getString(R.string.normal_ok), true,
                    LuggageLockViewModel::onFailureDialogClosed);
        }
    }

    private static void onFailureDialogClosed(boolean ok) {}
}
