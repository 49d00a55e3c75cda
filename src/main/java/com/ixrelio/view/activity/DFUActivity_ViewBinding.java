/*
 * Connects three clickable views in DFUActivity's layout to its handlers, looking each one up by
 * id in source: the panel-2 back, panel-3 back and click-here views call onLayout2BackClick,
 * onLayout3BackClick and onClickHereClick. unbind detaches those listeners and can succeed only
 * once.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;

import com.ixrelio.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DFUActivity_ViewBinding<T extends DFUActivity> implements Unbinder {
    protected T target;

    private View viewLlRoot2Back;

    private View viewLlRoot3Back;

    private View viewTvClickHere;

    public DFUActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_root_2_back, "method 'onLayout2BackClick'");
        viewLlRoot2Back = view;
        // Debounced, so a second tap that arrives before the first has been handled is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayout2BackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_root_3_back, "method 'onLayout3BackClick'");
        viewLlRoot3Back = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayout3BackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_click_here, "method 'onClickHereClick'");
        viewTvClickHere = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHereClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, because the view fields are already
        // cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }


        viewLlRoot2Back.setOnClickListener(null);
        viewLlRoot2Back = null;

        viewLlRoot3Back.setOnClickListener(null);
        viewLlRoot3Back = null;

        viewTvClickHere.setOnClickListener(null);
        viewTvClickHere = null;

        this.target = null;
    }
}
