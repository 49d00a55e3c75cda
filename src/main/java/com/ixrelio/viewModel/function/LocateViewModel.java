package com.ixrelio.viewModel.function;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixrelio.R;
import com.ixrelio.data.Constants;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.GoogleMapLineActivity;
import com.ixrelio.view.activity.WebMapActivity;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

/**
 * Locate tile. It opens the map of the device's current place, as the locate card of the slider
 * screen does.
 */
public class LocateViewModel extends FunctionViewModel {

    public LocateViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);

        title.set(context.getResources().getString(R.string.slider_location));

        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.slider_location));
        }
    }

    /**
     * A device without a SIM card cannot be located, and an expired SIM card leads to the payment
     * screen instead of the map. The Google map is used only when the user is not logged in and
     * Play services are present; every other case uses the web map.
     */
    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        Timber.d("on Click locate");

        if (Device.isNoSimCard(context, device)) {
            return;
        }
        if (Device.isSimCardExpired(device)) {
            if (context instanceof DeviceFunctionActivity) {
                ((DeviceFunctionActivity) context).onPaymentClick();
            }
            return;
        }

        Intent intent;
        if (!Constants.isLoggedIn(context) && AndroidUtils.isGooglePlayServicesAvailable(context)) {
            intent = GoogleMapLineActivity.newIntent(context, device, true);
        } else {
            intent = WebMapActivity.createIntent(context, device, true);
        }
        context.startActivity(intent);
    }
}
