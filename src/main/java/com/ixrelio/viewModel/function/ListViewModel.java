/*
 * A function tile built with the title and, in the grid2 layout only, a status, both from
 * slider_list. Its click passes two gates, the shared tap clock and checkConnected, before
 * GoodListActivity starts with the device address.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.view.View;

import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.view.activity.GoodListActivity;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

/**
 * Goods-list tile. It opens the goods list of a connected device.
 */
public class ListViewModel extends FunctionViewModel {

    public ListViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);

        title.set(context.getResources().getString(R.string.slider_list));

        // Other layouts leave status untouched here.
        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.slider_list));
        }
    }

    @Override public void onClick(View view) {
        // All tiles share ClickUtils' one 500 ms clock, so a tap on any other tile within that
        // interval drops this one too.
        if (!ClickUtils.isClickAllowed()) return;

        Timber.d("on Click list");

        // A false result ends the click before any screen opens.
        if (!checkConnected(view, device)) return;

        GoodListActivity.start(context, device.getAddress());
    }
}
