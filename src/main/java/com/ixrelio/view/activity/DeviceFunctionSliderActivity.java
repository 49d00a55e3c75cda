package com.ixrelio.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;

import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.Function;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.view.adapter.GridFunctionAdapter;

import java.util.List;

/**
 * Function screen of slider1 devices: the function screen of DeviceFunctionActivity (banner, info
 * panel, delete, data plan, firmware update, bottom buttons), with its function tiles in one
 * horizontal slider that snaps to a tile.
 */
public class DeviceFunctionSliderActivity extends DeviceFunctionActivity {

    /**
     * DeviceFunctionActivity sets up no list for slider1; it has closed already when the intent
     * lacks the device or its functions. As in the grid layouts, with more than four functions the
     * last one (odd count) or two (even count) go to the bottom buttons instead of the slider.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        DeviceEntity device = getIntent().getParcelableExtra(EXTRA_DEVICE);
        List<Function> functions = getIntent().getParcelableArrayListExtra(EXTRA_FUNCTIONS);
        List<FunctionType> functionTypes = FunctionType.convertFunctionToType(functions);
        if (functionTypes.size() > 4) {
            functionTypes = functionTypes.subList(0, functionTypes.size() - (functionTypes.size() % 2 == 0 ? 2 : 1));
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(mRecyclerView);
        adapter = new GridFunctionAdapter(this, functionTypes, device);
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
    }
}
