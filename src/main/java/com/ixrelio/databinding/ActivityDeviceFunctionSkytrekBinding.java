/*
 * Abstract binding for activity_device_function_skytrek. It holds one final reference to each view
 * the Skytrek screen works with. The generated subclass finds the views, passes them to the
 * constructor, and implements setBackgroundRes, which stores mBackgroundRes and schedules the
 * bottom panel's background to be applied. getBackgroundRes reads back the stored value.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrelio.view.custom.RoundLinearLayout;
import com.ixrelio.view.custom.ScrollFunctionView;
import com.ixrelio.view.custom.ScrollFunctionView_CircleView;
import com.suke.widget.SwitchButton;

/**
 * Binding of activity_device_function_skytrek: the panels the Skytrek screen sizes and colours,
 * the anti-loss switch, the emergency alarm button and its switch. Its one variable is the
 * drawable of the bottom panel (backgroundRes).
 */
public abstract class ActivityDeviceFunctionSkytrekBinding extends ViewDataBinding {
    public final Button alarmButton;
    public final SwitchButton alarmSwitch;
    public final RoundLinearLayout bottomLayout;
    public final ScrollFunctionView_CircleView circleView;
    public final LinearLayout controlLayout;
    public final LinearLayout disconnectedLayout;
    public final LinearLayout hintLayout;
    public final RelativeLayout rootLayout;
    public final ScrollFunctionView scrollFunctionView;
    public final SwitchButton switchAntiloss;
    public final LinearLayout titleLayout;
    public final LinearLayout topLayout;
    @Bindable
    protected int mBackgroundRes;

    /**
     * The subclass passes its slot casts in this exact parameter order. Swapping two views of the
     * same type, such as two LinearLayouts, would cross them silently instead of failing a cast.
     */
    protected ActivityDeviceFunctionSkytrekBinding(Object bindingComponent, View root_, int localFieldCount
        , Button alarmButton
        , SwitchButton alarmSwitch
        , RoundLinearLayout bottomLayout
        , ScrollFunctionView_CircleView circleView
        , LinearLayout controlLayout
        , LinearLayout disconnectedLayout
        , LinearLayout hintLayout
        , RelativeLayout rootLayout
        , ScrollFunctionView scrollFunctionView
        , SwitchButton switchAntiloss
        , LinearLayout titleLayout
        , LinearLayout topLayout
        ) {
        // localFieldCount is the number of observable fields the subclass tracks. The Skytrek
        // subclass passes 0.
        super(bindingComponent, root_, localFieldCount);
        this.alarmButton = alarmButton;
        this.alarmSwitch = alarmSwitch;
        this.bottomLayout = bottomLayout;
        this.circleView = circleView;
        this.controlLayout = controlLayout;
        this.disconnectedLayout = disconnectedLayout;
        this.hintLayout = hintLayout;
        this.rootLayout = rootLayout;
        this.scrollFunctionView = scrollFunctionView;
        this.switchAntiloss = switchAntiloss;
        this.titleLayout = titleLayout;
        this.topLayout = topLayout;
    }

    /**
     * A drawable resource id, shown as the bottom panel's background.
     */
    public abstract void setBackgroundRes(int backgroundRes);

    /**
     * Returns the last value handed to setBackgroundRes. It does not read the panel's actual
     * background.
     */
    public int getBackgroundRes() {
        return mBackgroundRes;
    }
}
