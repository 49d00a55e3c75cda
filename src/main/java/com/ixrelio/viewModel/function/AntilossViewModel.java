/*
 * Shows and changes a device's anti-loss alarm: whether it is on and which distance it uses. The
 * constructor fills title and status through updateLabel, and it may open the dialog at once when
 * the hosting activity asks for alarm. A click that passes the click gate and the connection check
 * opens the anti-loss dialog. The dialog's result goes to setAntilossDistance, which writes
 * enabled and distance onto the device, logs a usage event and asks the beacon manager to apply
 * them. Turning the alarm on saves the distance first and only then enables the alarm, in
 * onDistanceSaved.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device.Distance;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;
import rx.android.schedulers.AndroidSchedulers;

public class AntilossViewModel extends FunctionViewModel {

    private DataManager dataRepository;
    private BeaconDeviceManager beaconService;

    public AntilossViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();

        updateLabel();
        // With switchOnType alarm the dialog opens straight away, anchored on the back view, and
        // the flag is cleared so this happens only once.
        if (context instanceof DeviceFunctionActivity) {
            DeviceFunctionActivity activity = (DeviceFunctionActivity)context;
            if (activity.switchOnType != null && activity.switchOnType == DeviceFunctionActivity.SwitchOnType.alarm) {
                onClick(activity.findViewById(R.id.back));
                activity.switchOnType = null;
            }
        }
    }

    @Override public void onClick(final View view) {
        if (!ClickUtils.isClickAllowed()) return;

        if (!checkConnected(view, device)) return;

        DialogUtils.showAntilossDialog(context, device, functionType, (enabled, distance) -> onDistanceSelected(view, enabled, distance));
    }

    private void onDistanceSelected(View view, boolean enabled, Distance distance) {
        setAntilossDistance(view, enabled, distance);

    }

    private void setAntilossDistance(View view, boolean onOffAlarm, Distance distance) {
        // Connection is checked again when the dialog answers, and a disconnected device is left
        // unchanged.
        if (!checkConnected(view, device)) return;

        // Both fields are set on the local device before any command is sent, so updateLabel at
        // the end reflects the choice at once, whatever the beacon calls later report.
        device.setAntilostEnabled(onOffAlarm);
        device.setDistance(distance);

        if (onOffAlarm) {
            UsageEvent usageEvent = null;
            // usageEvent stays null for any Distance not listed here, and that null is passed on
            // to logUsageEvent.
            switch (distance) {
                case PASSIVE:
                    usageEvent = UsageEvent.antilossPassive;
                    break;
                case SHORT:
                    usageEvent = UsageEvent.antilossShort;
                    break;
                case MIDDLE:
                    usageEvent = UsageEvent.antilossMiddle;
                    break;
                case LONG:
                    usageEvent = UsageEvent.antilossLong;
                    break;
            }
            dataRepository.logUsageEvent(usageEvent, device.getAddress());

            // Distance and sensitivity are applied first. The alarm is switched on only from the
            // success callback, so a failed distance change never sends the enable command and
            // shows a Snackbar instead.
            beaconService.setDistanceWithSensitivity(device, distance)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deviceEntity -> onDistanceSaved(distance, deviceEntity),
                            e -> showDistanceError(view, e));
        } else {
            dataRepository.logUsageEvent(UsageEvent.antilossOff, device.getAddress());
            // Turning the alarm off sends only the enable flag, and the result is just logged.
            beaconService.setAntilostEnabled(device, false)
                    .subscribe(AntilossViewModel::onAlarmToggled, AntilossViewModel::showAlarmToggleError);
        }

        updateLabel();
    }

    private void onDistanceSaved(Distance distance, DeviceEntity deviceEntity) {
        Timber.e("Change distance success: %s", distance.name());

        // Enabling uses the entity emitted by the distance save; errors are only logged.
        beaconService.setAntilostEnabled(deviceEntity, true)
                .subscribe(AntilossViewModel::onAlarmEnabled, Timber::e);
    }

    private static void showDistanceError(View view, Throwable e) {
        Timber.e(e, "update db distance error");
        // The message is a fixed English string rather than a string resource.
        Snackbar.make(view, "Fail to change distance", Snackbar.LENGTH_SHORT).show();
    }

    private static void onAlarmToggled(DeviceEntity deviceEntity) {
        Timber.e("update db onOffAlarm success");
    }

    private static void showAlarmToggleError(Throwable e) {
        Timber.e(e, "update db onOffAlarm error");
    }

    /**
     * Empty success handler; the result of enabling is not used.
     */
    private static void onAlarmEnabled(DeviceEntity deviceEntity) {}

    /**
     * Precedence: disabled comes first, then PASSIVE, MIDDLE and SHORT by distance. Any other
     * distance is labelled by function type, e.g. LONG under antilossLongPassive shows
     * antiloss_active. In grid2 the text is prefixed with the title and ":".
     */
    private void updateLabel() {
        String distanceValue;

        if (!device.isAntilostEnabled()) {
            distanceValue = context.getResources().getString(R.string.alarm_close);
        } else if (device.getDistance() == Distance.PASSIVE) {
            distanceValue = context.getResources().getString(R.string.antiloss_passive);
        } else if (device.getDistance() == Distance.MIDDLE) {
            distanceValue = context.getResources().getString(R.string.distance_middle);
        } else if (device.getDistance() == Distance.SHORT) {
            distanceValue = context.getResources().getString(R.string.distance_short);
        } else if (functionType == FunctionType.antilossLongPassive) {
            distanceValue = context.getResources().getString(R.string.antiloss_active);
        } else if (functionType == FunctionType.antilossLong) {
            distanceValue = context.getResources().getString(R.string.distance_long_on);
        } else {
            distanceValue = context.getResources().getString(R.string.distance_long);
        }

        String label;
        if (uiType == UiType.grid2) {
            label = context.getResources().getString(R.string.device_function_alarm)
                    + ":" + distanceValue;
        } else {
            label = distanceValue;
        }

        // The title is set on every call, so the constructor needs no separate title assignment.
        title.set(context.getResources().getString(R.string.device_function_alarm));
        status.set(label);
    }
}
