/*
 * Wires UpgradeActivity's cancel and confirm views to its cancel() and confirm() methods through
 * debounced click listeners, and clears those listeners and references in unbind. No fields of the
 * activity are set here.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class UpgradeActivity_ViewBinding<T extends UpgradeActivity> implements Unbinder {

    protected T target;

    private View cancelView;
    private View confirmView;

    public UpgradeActivity_ViewBinding(T target, View source) {
        this.target = target;

        cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        // DebouncingOnClickListener ignores clicks that arrive too soon after one it has already
        // handled, so a quick double tap calls cancel only once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });

        confirmView = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
    }

    @Override
    public void unbind() {
        T e = this.target;

        // target doubles as the bound flag: null means unbind has already run.
        if (e == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        cancelView.setOnClickListener(null);
        cancelView = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }

}
