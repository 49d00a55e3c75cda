/*
 * Base for the device function tiles. It holds the bindable title, status and icon URL fields that
 * the layouts show, plus the context, device, layout type and function type that every subclass
 * shares. The static create factory maps a function type to its view model. Each subclass sets
 * title and status in its constructor and handles clicks in onClick. The constructor fills the
 * icon URL before any subclass code runs, and subclasses may call updateIcon again when the device
 * state they show changes.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ixrelio.R;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.AndroidUtils;
import timber.log.Timber;

public abstract class FunctionViewModel {

    /**
     * Bindable fields read by the layout; subclasses set them, and each set notifies the bound
     * views through ObservableField.
     */
    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> status = new ObservableField<>();
    public ObservableField<String> iconUrl = new ObservableField<>();

    protected Context context;
    protected DeviceEntity device;
    protected UiType uiType;
    protected FunctionType functionType;

    FunctionViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        this.context = context;
        this.device = device;
        this.uiType = uiType;
        this.functionType = functionType;

        // This runs before the subclass constructor body, so it can use only the four fields set
        // above.
        updateIcon();
    }


    /**
     * Returns true only when the state is CONNECTED. In any other state it shows the lost-reminder
     * Snackbar on view and returns false.
     */
    protected boolean checkConnected(View view, DeviceEntity device) {
        if (device.getConnectionState() != Device.ConnectionState.CONNECTED) {
            Snackbar.make(view, R.string.reminding_lost_body, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public Drawable getLoadingIcon() {
        return context.getResources().getDrawable(R.drawable.ic_loading);
    }

    public abstract void onClick(View view);

    /**
     * Function types without a case, such as debug, get null, so the caller receives no view model
     * for them.
     */
    public static FunctionViewModel create(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        FunctionViewModel viewModel = null;

        switch (functionType) {
            case locate:
                viewModel = new LocateViewModel(context, device, uiType, functionType);
                break;

            case lastInfo:
                viewModel = new LastInfoViewModel(context, device, uiType, functionType);
                break;

            case luggageLock:
                viewModel = new LuggageLockViewModel(context, device, uiType, functionType);
                break;

            case weigh:
                viewModel = new WeighViewModel(context, device, uiType, functionType);
                break;

            // The anti-loss variants share one view model, which receives functionType to tell
            // them apart; the alert variants below work the same way.
            case antilossLong:
            case antilossLongMiddle:
            case antilossLongMiddleShort:
            case antilossLongPassive:
                viewModel = new AntilossViewModel(context, device, uiType, functionType);
                break;

            case list:
                viewModel = new ListViewModel(context, device, uiType, functionType);
                break;

            case battery:
                viewModel = new BatteryViewModel(context, device, uiType, functionType);
                break;

            case alertStatic:
            case alertTransit:
            case alertStaticTransit:
                viewModel = new AlertViewModel(context, device, uiType, functionType);
                break;

            case itemInfo:
                viewModel = new ItemInfoViewModel(context, device, uiType, functionType);
                break;

            case findIt:
                viewModel = new FindItViewModel(context, device, uiType, functionType);
                break;

            case remote:
                viewModel = new RemoteViewModel(context, device, uiType, functionType);
                break;
        }

        return viewModel;
    }

    protected void updateIcon() {
        String iconName;
        // Only a battery tile in grid2 picks its icon by level. 0 gives battery_0, 1 to 20 gives
        // battery_20, and each further step up to 40, 60 and 80 gives the matching icon. Above 80
        // the default battery_100 stays. For example, 35 gives battery_40, and a negative percent
        // also falls into battery_20.
        if (uiType == UiType.grid2 && functionType == FunctionType.battery) {
            int batteryPercent = AndroidUtils.getBatteryPercent(device);
            iconName = "battery_100";
            if (batteryPercent == 0) {
                iconName = "battery_0";
            } else if (batteryPercent <= 20) {
                iconName = "battery_20";
            } else if (batteryPercent <= 40) {
                iconName = "battery_40";
            } else if (batteryPercent <= 60) {
                iconName = "battery_60";
            } else if (batteryPercent <= 80) {
                iconName = "battery_80";
            }

        } else {
            // Variants of one function share one icon; any other type uses its enum name, e.g.
            // locate gives locate.
            switch (functionType) {
                case antilossLong:
                case antilossLongMiddle:
                case antilossLongMiddleShort:
                case antilossLongPassive:
                    iconName = "antiloss";
                    break;
                case alertStatic:
                case alertTransit:
                case alertStaticTransit:
                    iconName = "alert";
                    break;
                default:
                    iconName = functionType.name();
                    break;
            }
        }
        // The name becomes an SVG under the device's resource URL, e.g. resourceUrl/alert.svg.
        String iconUrl = device.getResourceUrl() + "/" + iconName + ".svg";
        this.iconUrl.set(iconUrl);

        Timber.d("Function(%s) icon url is : %s", functionType.name(), iconUrl);
    }

    public String getFindItIconUrl() {
        return device.getResourceUrl() + "/findIt_alarm.svg";
    }

}
