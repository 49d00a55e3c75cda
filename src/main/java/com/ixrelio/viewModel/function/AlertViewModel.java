/*
 * Lets the user pick a device's alert mode from a dialog and sends the choice to the beacon
 * manager. The constructor fills title and status from the device, and it can open the dialog at
 * once when the hosting activity asks for it. A click must pass the click gate and the connection
 * check. It then shows the mode dialog, or a notice when airport or airplane mode is on. A chosen
 * mode goes through setAlertMode, which logs a usage event, writes the mode to the device and
 * refreshes status on the main thread.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.model.Device.AlertMode;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.ToastUtils;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.utils.AlertModeStrings;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;
import rx.android.schedulers.AndroidSchedulers;

public class AlertViewModel extends FunctionViewModel {

    private DataManager dataRepository;
    private BeaconDeviceManager beaconService;
    private AppPreferences appPreferences;

    public AlertViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();
        appPreferences = AntilossApplication.getInstance(context).getComponent().appPreferences();


        title.set(context.getResources().getString(R.string.device_function_alert));
        status.set(context.getResources().getString(AlertModeStrings.getStringRes(device.getAlertMode())));

        // When DeviceFunctionActivity was opened with switchOnType alert, the dialog opens right
        // away, anchored on the back view. switchOnType is then cleared so that the dialog opens
        // only once for that request.
        if (context instanceof DeviceFunctionActivity) {
            DeviceFunctionActivity activity = (DeviceFunctionActivity)context;
            if (activity.switchOnType != null && activity.switchOnType == DeviceFunctionActivity.SwitchOnType.alert) {
                onClick(activity.findViewById(R.id.back));
                activity.switchOnType = null;
            }
        }

    }

    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        if (!checkConnected(view, device)) return;

        // Either preference blocks the dialog; the else branch shows a notice whose close callback
        // does nothing.
        if(!appPreferences.isInAirport() && !appPreferences.isAirplaneMode()){
            Context context = view.getContext();
            Timber.d("on Click setAlarm");

            // A device with no mode is shown in the dialog as DISABLED.
            AlertMode currentMode = device.getAlertMode() == null ? AlertMode.DISABLED : device.getAlertMode();

            DialogUtils.showAlertModeDialog(context, currentMode, functionType, device.getThemeColor(), alertMode -> onAlertModeSelected(view, alertMode));
        }else{
            DialogUtils.showMessageDialog(context, context.getResources().getString(R.string.anti_theft_disabled_in_airport),
                    context.getResources().getString(R.string.anti_theft_disabled_in_airport_ok), true,
                    AlertViewModel::onAirportDialogClosed);
        }
    }

    private static void onAirportDialogClosed(boolean ok) {}

    private void onAlertModeSelected(View view, AlertMode alertMode) {
        setAlertMode(view, alertMode);
    }

    private void setAlertMode(View view, AlertMode alertMode) {
        Timber.d("Alert mode = %s", alertMode);

        // alertOff is the default, so any mode missing from the switch is logged as alertOff.
        UsageEvent usageEvent = UsageEvent.alertOff;
        switch (alertMode) {
            case DISABLED:
                usageEvent = UsageEvent.alertOff;
                break;
            case STATIC:
                usageEvent = UsageEvent.alertStatic;
                // Below 15 the change is refused before any event is logged or command sent. For
                // example, battery 14 picking STATIC only shows a toast, while battery 15 goes
                // ahead. DISABLED has no such check.
                if (device.getBatteryLevel() < 15) {
                    ToastUtils.showMessage(context, context.getResources().getString(R.string.low_battery_can_not_change_alert_mode));
                    return;
                }
                break;
            case TRANSIT:
                usageEvent = UsageEvent.alertDynamic;
                if (device.getBatteryLevel() < 15) {
                    ToastUtils.showMessage(context, context.getResources().getString(R.string.low_battery_can_not_change_alert_mode));
                    return;
                }
                break;
        }
        dataRepository.logUsageEvent(usageEvent, device.getAddress());

        // The result is observed on the main thread because both callbacks touch the UI: one sets
        // the status field and the other shows a Snackbar on view.
        beaconService.setAlertMode(device, alertMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceEntity -> onAlertModeSaved(alertMode, deviceEntity), e -> showAlertModeError(view, e));

    }

    private void onAlertModeSaved(AlertMode alertMode, DeviceEntity deviceEntity) {
        Timber.e("Change alert success: %s", alertMode);
        // Status is rebuilt from this view model's device, not from the emitted entity.
        status.set(context.getResources().getString(AlertModeStrings.getStringRes(device.getAlertMode())));
    }

    private void showAlertModeError(View view, Throwable e) {
        Timber.e(e, "update db alert error");
        Snackbar.make(view, context.getResources().getString(R.string.failed_to_change_alert_mode), Snackbar.LENGTH_SHORT).show();
    }

}
