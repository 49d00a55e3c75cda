package com.ixrelio.viewModel.function;

import android.content.Context;
import android.view.View;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

/**
 * Item-info tile. It opens the function screen's device info panel (name, series, firmware,
 * battery, MAC, IMEI, data plan); with a data plan the title says so.
 */
public class ItemInfoViewModel extends FunctionViewModel {

    private DataManager dataRepository;

    public ItemInfoViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();

        if (dataRepository.hasDataPlan(device)) {
            title.set(context.getResources().getString(R.string.device_function_item_info_and_pay));
        } else {
            title.set(context.getResources().getString(R.string.device_function_item_info));
        }

        if (uiType == UiType.grid2) {
            status.set(title.get());
        }
    }

    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        Timber.d("on Click item info");

        // The panel belongs to the function screen; showItemInfo(true) opens and fills
        // it.
        if (context instanceof DeviceFunctionActivity) {
            ((DeviceFunctionActivity) context).showItemInfo(true);
        }
    }
}
