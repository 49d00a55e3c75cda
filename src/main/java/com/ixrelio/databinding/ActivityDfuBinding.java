/*
 * Abstract binding for activity_dfu that holds final references to the firmware update screen's
 * nine views. The generated subclass finds the views and passes them to the constructor. The
 * static factories either inflate the layout or bind an already inflated view, and each returns
 * the subclass cast to this type. Each overload without a component argument forwards to its
 * deprecated twin, passing DataBindingUtil's default component.
 */
package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Exposes the views of activity_dfu that the firmware update screens set: the progress ring and
 * its texts (panel 1), the hints of panels 2 and 3, and the three panels themselves. The layout
 * has no bindable variables.
 */
public abstract class ActivityDfuBinding extends ViewDataBinding {
    public final at.grabner.circleprogress.CircleProgressView circleProgress;
    public final android.widget.ImageView ivOad;
    public final android.widget.LinearLayout llRoot1;
    public final android.widget.LinearLayout llRoot2;
    public final android.widget.LinearLayout llRoot3;
    public final android.widget.TextView tvOad10Cm;
    public final android.widget.TextView tvOadUseNeedle;
    public final android.widget.TextView tvProgress;
    public final android.widget.TextView tvTime;

    protected ActivityDfuBinding(Object bindingComponent, View root_, int localFieldCount
        , at.grabner.circleprogress.CircleProgressView circleProgress
        , android.widget.ImageView ivOad
        , android.widget.LinearLayout llRoot1
        , android.widget.LinearLayout llRoot2
        , android.widget.LinearLayout llRoot3
        , android.widget.TextView tvOad10Cm
        , android.widget.TextView tvOadUseNeedle
        , android.widget.TextView tvProgress
        , android.widget.TextView tvTime
        ) {
        // localFieldCount is 0 when called from ActivityDfuBindingImpl, which watches no
        // observable fields.
        super(bindingComponent, root_, localFieldCount);
        this.circleProgress = circleProgress;
        this.ivOad = ivOad;
        this.llRoot1 = llRoot1;
        this.llRoot2 = llRoot2;
        this.llRoot3 = llRoot3;
        this.tvOad10Cm = tvOad10Cm;
        this.tvOadUseNeedle = tvOadUseNeedle;
        this.tvProgress = tvProgress;
        this.tvTime = tvTime;
    }

    /**
     * root supplies layout parameters to the inflated view, and attachToRoot decides whether that
     * view is also added to root.
     */
    public static ActivityDfuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityDfuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (ActivityDfuBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.activity_dfu, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * itself.
     */
    public static ActivityDfuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityDfuBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ActivityDfuBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.activity_dfu, null, false, bindingComponent);
    }
    /**
     * The view must be the root of an inflated activity_dfu, because the layout id passed along
     * selects which binding class is built.
     */
    public static ActivityDfuBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityDfuBinding bind(View view, Object bindingComponent) {
        // The layout id passed in fixes the binding class built for the view. A view from another
        // layout cannot yield an ActivityDfuBinding.
        return (ActivityDfuBinding)bind(bindingComponent, view, com.ixrelio.R.layout.activity_dfu);
    }


}
