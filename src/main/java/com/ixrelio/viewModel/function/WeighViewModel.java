/*
 * A function tile whose title, and in the grid2 layout only its status, come from slider_weigh. A
 * click starts WeighGuide1Activity for the device, but only after the shared tap clock allows it
 * and checkConnected agrees.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.view.View;

import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.view.activity.WeighGuide1Activity;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

/**
 * Weigh tile. It opens the weigh guide of a connected device.
 */
public class WeighViewModel extends FunctionViewModel {

    public WeighViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);

        title.set(context.getResources().getString(R.string.slider_weigh));

        // Layouts other than grid2 leave status untouched here.
        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.slider_weigh));
        }
    }

    @Override public void onClick(View view) {
        // This 500 ms clock is shared with every other tile and button that uses ClickUtils.
        if (!ClickUtils.isClickAllowed()) return;

        Timber.d("on Click weigh");

        // When this returns false, no guide opens.
        if (!checkConnected(view, device)) return;

        // The guide gets the whole device entity, not just its address.
        context.startActivity(WeighGuide1Activity.createIntent(context, device));
    }
}
