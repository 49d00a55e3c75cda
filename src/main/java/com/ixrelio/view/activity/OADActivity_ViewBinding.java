/*
 * Sends clicks on the views with ids ll_root_2_back, ll_root_3_back and tv_click_here in an
 * OADActivity layout to onLayout2BackClick, onLayout3BackClick and onClickHereClick. Each listener
 * is debouncing, so quick repeat taps are ignored. Every lookup is required, so a layout missing
 * any of the three ids fails when binding. unbind detaches all three listeners and drops the
 * views, and a second call throws IllegalStateException.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class OADActivity_ViewBinding<T extends OADActivity> implements Unbinder {
    protected T target;

    private View viewRoot2Back;
    private View viewRoot3Back;
    private View viewClickHere;

    public OADActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if this id is absent, and its error names the method from the
        // description string.
        view = Utils.findRequiredView(source, R.id.ll_root_2_back, "method 'onLayout2BackClick'");
        viewRoot2Back = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayout2BackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_root_3_back, "method 'onLayout3BackClick'");
        viewRoot3Back = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayout3BackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_click_here, "method 'onClickHereClick'");
        viewClickHere = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHereClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing target first makes unbind a one-time call; the views and listeners are released
        // after that.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewRoot2Back.setOnClickListener(null);
        viewRoot2Back = null;

        viewRoot3Back.setOnClickListener(null);
        viewRoot3Back = null;

        viewClickHere.setOnClickListener(null);
        viewClickHere = null;

    }
}
