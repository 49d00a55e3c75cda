package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of activity_device_function_slider2. The layout has no variables and DeviceFunctionSlider2Activity
 * reaches its views through ButterKnife, so this exposes no view.
 */
public abstract class ActivityDeviceFunctionSlider2Binding extends ViewDataBinding {

    protected ActivityDeviceFunctionSlider2Binding(Object bindingComponent, View root_, int localFieldCount) {
        super(bindingComponent, root_, localFieldCount);
    }

    public static ActivityDeviceFunctionSlider2Binding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityDeviceFunctionSlider2Binding bind(View view, Object bindingComponent) {
        return (ActivityDeviceFunctionSlider2Binding)bind(bindingComponent, view, com.ixrelio.R.layout.activity_device_function_slider2);
    }
}
