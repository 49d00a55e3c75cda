/*
 * Connects DeviceListActivity's launcher and platform views, and the setting button's click, to
 * the activity. The constructor binds everything and unbind releases it; unbind may run only once.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class DeviceListActivity_ViewBinding<T extends DeviceListActivity> implements Unbinder {
    protected T target;

    private View settingView;

    public DeviceListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The findRequired calls throw if the id is missing from the layout.
        target.mLayoutLauncher = Utils.findRequiredView(source, R.id.layout_launcher, "field 'mLayoutLauncher'");
        target.mTvPlatform = Utils.findRequiredViewAsType(source, R.id.tv_platform, "field 'mTvPlatform'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.setting, "method 'onSettingClick'");
        settingView = view;
        // The debouncing listener forwards taps to onSettingClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLayoutLauncher = null;
        target.mTvPlatform = null;

        settingView.setOnClickListener(null);
        settingView = null;

        this.target = null;
    }
}
