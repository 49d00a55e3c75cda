package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.ixrelio.model.DeviceEntity;
import com.ixrelio.viewModel.DeviceFunctionViewModel;
import com.ixrelio.viewModel.function.FunctionViewModel;

/**
 * Binding for the activity_device_function layout. It exposes the two bottom function buttons;
 * its variables are the device, the screen's view model and the function tiles of the two buttons.
 */
public abstract class DeviceFunctionBinding extends ViewDataBinding {
    public final Button btnPrimaryFunction;
    public final Button btnSecondaryFunction;
    @Bindable
    protected DeviceEntity mDevice;
    @Bindable
    protected DeviceFunctionViewModel mViewModel;
    @Bindable
    protected FunctionViewModel mPrimaryFunction;
    @Bindable
    protected FunctionViewModel mSecondaryFunction;

    protected DeviceFunctionBinding(Object bindingComponent, View root_, int localFieldCount
        , Button btnPrimaryFunction
        , Button btnSecondaryFunction
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.btnPrimaryFunction = btnPrimaryFunction;
        this.btnSecondaryFunction = btnSecondaryFunction;
    }

    /**
     * The header shows the device's name and follows its changes.
     */
    public abstract void setDevice(DeviceEntity device);

    public abstract void setViewModel(DeviceFunctionViewModel viewModel);

    /**
     * A tile shows as its button (its title, its click); null hides the button.
     */
    public abstract void setPrimaryFunction(FunctionViewModel primaryFunction);

    public abstract void setSecondaryFunction(FunctionViewModel secondaryFunction);
}
