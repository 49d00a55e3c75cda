package com.ixrelio.viewModel.function;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixrelio.R;
import com.ixrelio.data.Constants;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.activity.GoogleMapLineActivity;
import com.ixrelio.view.activity.WebMapActivity;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

/**
 * Last-information tile. It opens the map of the place where the device was last seen, as the
 * last-info card of the slider screen does; unlike locate it needs no SIM card.
 */
public class LastInfoViewModel extends FunctionViewModel {

    public LastInfoViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);

        title.set(context.getResources().getString(R.string.device_function_last_info));

        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.device_function_last_info));
        }
    }

    /**
     * Both maps open in their last-lost-place mode (locate false, no periodic refresh). The Google
     * map is used only when the user is not logged in and Play services are present; otherwise the
     * web map opens.
     */
    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        Timber.d("on Click last info");

        Intent intent;
        if (!Constants.isLoggedIn(context) && AndroidUtils.isGooglePlayServicesAvailable(context)) {
            intent = GoogleMapLineActivity.newIntent(context, device, false);
        } else {
            intent = WebMapActivity.createIntent(context, device, false);
        }
        context.startActivity(intent);
    }
}
