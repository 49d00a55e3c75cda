/*
 * Makes a connected device ring and shows a dialog that silences it. After the click gate and the
 * connection check, a click logs a usage event and sends the WARNING alarm. When that command
 * succeeds, on the main thread, the find-it dialog opens with the alarm icon, and the dialog's
 * callback sends the SILENCE alarm. Failures are only logged.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.view.View;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;
import rx.android.schedulers.AndroidSchedulers;

public class FindItViewModel extends FunctionViewModel {

    private DataManager dataRepository;
    private BeaconDeviceManager beaconService;

    public FindItViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();

        title.set(context.getResources().getString(R.string.device_function_find_it));

        // Only grid2 repeats the title as the status text.
        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.device_function_find_it));
        }
    }

    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        Timber.d("on Click find it");

        if (!checkConnected(view, device)) return;

        Context context = view.getContext();
        Timber.d("on Click findIt");
        if (device.getConnectionState() == Device.ConnectionState.CONNECTED) {
            dataRepository.logUsageEvent(UsageEvent.findIt, device.getAddress());
            // The dialog opens only after the alarm command succeeds, so a failed trigger shows no
            // dialog. The result is observed on the main thread because the callback shows UI.
            beaconService.triggerAlarm(device, Device.Alarm.WARNING).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deviceEntity -> showFindItDialog(context, deviceEntity), FindItViewModel::onFindItError);
        } else {
            Timber.d("findIt fail : device did not connected");
        }
    }

    private void showFindItDialog(Context context, DeviceEntity deviceEntity) {
        // The icon comes from getFindItIconUrl: the device's resource URL plus /findIt_alarm.svg.
        DialogUtils.showFindItDialog(context, getFindItIconUrl(), () -> stopAlarmAndRing());
    }

    private void stopAlarmAndRing() {
        cancelAlarm();
    }

    private static void onFindItError(Throwable e) {
        Timber.e(e, "on Click findIt error");
    }
    private void cancelAlarm() {
        // SILENCE stops the ringing started with WARNING; the result is only logged.
        beaconService.triggerAlarm(device, Device.Alarm.SILENCE)
                .subscribe(FindItViewModel::onFindItCancelled, FindItViewModel::onFindItCancelError);
    }

    private static void onFindItCancelled(DeviceEntity deviceEntity) {
        Timber.e("on Click findIt cancel complete");
    }

    private static void onFindItCancelError(Throwable e) {
        Timber.e("on Click findIt cancel error :" + e.getMessage());
    }

}
