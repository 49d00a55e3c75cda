/*
 * Connects a MatchPasswordActivity to its layout. The constructor assigns the four wheel picker
 * fields by id and type, then attaches debouncing listeners that call onConfirmClick and
 * onBackClick. The activity's onCreate needs this to run inside ButterKnife.bind, before it fills
 * the wheels. unbind nulls the wheel fields and both listeners, and a second unbind throws
 * IllegalStateException.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ixrelio.R;

public class MatchPasswordActivity_ViewBinding<T extends MatchPasswordActivity> implements Unbinder {
    protected T target;

    private View viewConfirm;
    private View viewBack;

    public MatchPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not a WheelPicker, and
        // its error names the field given in the description string.
        target.mWheelPicker1 = Utils.findRequiredViewAsType(source, R.id.wheel_picker_1, "field 'mWheelPicker1'", WheelPicker.class);
        target.mWheelPicker2 = Utils.findRequiredViewAsType(source, R.id.wheel_picker_2, "field 'mWheelPicker2'", WheelPicker.class);
        target.mWheelPicker3 = Utils.findRequiredViewAsType(source, R.id.wheel_picker_3, "field 'mWheelPicker3'", WheelPicker.class);
        target.mWheelPicker4 = Utils.findRequiredViewAsType(source, R.id.wheel_picker_4, "field 'mWheelPicker4'", WheelPicker.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmClick'");
        viewConfirm = view;
        // The debouncing listener ignores quick repeat taps, so a double tap does not run the
        // password check twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy keeps the target reachable after this.target is nulled, so its fields can
        // still be cleared below.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWheelPicker1 = null;
        target.mWheelPicker2 = null;
        target.mWheelPicker3 = null;
        target.mWheelPicker4 = null;

        viewConfirm.setOnClickListener(null);
        viewConfirm = null;

        viewBack.setOnClickListener(null);
        viewBack = null;

    }
}
