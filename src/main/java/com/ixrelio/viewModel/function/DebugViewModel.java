/*
 * Debug tile whose title, and in grid2 also its status, is the name of FunctionType.debug. A click
 * that passes the click gate asks the beacon manager to start a locate for the device, with no
 * connection check and no result handling.
 */
package com.ixrelio.viewModel.function;

import android.content.Context;
import android.view.View;

import com.ixrelio.AntilossApplication;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.view.utils.ClickUtils;
import timber.log.Timber;

public class DebugViewModel extends FunctionViewModel {

    private DataManager dataRepository;
    private BeaconDeviceManager beaconService;

    public DebugViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        title.set(FunctionType.debug.name());
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();

        if (uiType == UiType.grid2) {
            status.set(FunctionType.debug.name());
        }
    }

    @Override public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) return;

        // This call returns nothing here, so any outcome is left to the beacon manager.
        beaconService.startInvokeLocate(device.getAddress());

        Timber.d("on click debug");
    }

}
