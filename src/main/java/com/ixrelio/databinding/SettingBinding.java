/*
 * Abstract binding type for activity_setting: it holds four views for callers to read and one
 * SettingViewModel variable, whose setter the concrete binding supplies.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelio.viewModel.SettingViewModel;

/**
 * Binding of activity_setting (class name set in the layout). SettingActivity reads the four rows
 * below; the view model drives the authentication row's click and the airplane-mode state.
 */
public abstract class SettingBinding extends ViewDataBinding {
    public final LinearLayout authenticationItem;
    public final SwitchCompat authenticationSwitch;
    public final LinearLayout chinaRegionItem;
    public final TextView privacyPolicyText;

    /**
     * Read back by getViewModel; the concrete setter stores it here before requesting a rebind.
     */
    @Bindable
    protected SettingViewModel mViewModel;

    /**
     * The views arrive in this parameter order from the concrete binding, which finds them in the
     * layout.
     */
    protected SettingBinding(Object bindingComponent, View root_, int localFieldCount
        , LinearLayout authenticationItem
        , SwitchCompat authenticationSwitch
        , LinearLayout chinaRegionItem
        , TextView privacyPolicyText
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.authenticationItem = authenticationItem;
        this.authenticationSwitch = authenticationSwitch;
        this.chinaRegionItem = chinaRegionItem;
        this.privacyPolicyText = privacyPolicyText;
    }

    /**
     * The concrete binding rebinds the authentication click and the switch state from the new
     * value.
     */
    public abstract void setViewModel(SettingViewModel ViewModel);

    public SettingViewModel getViewModel() {
        return mViewModel;
    }
}
