/*
 * Binds activity_setting to a SettingViewModel: the authentication row's click goes to the view
 * model's onAuthenticationClick, and the airplane-mode switch shows viewModel.airplaneMode.
 * Setting the view model, or a change of that ObservableBoolean, ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings then takes the bits, re-registers observation on the current
 * airplaneMode field, and updates only the views those bits concern.
 */
package com.ixrelio.databinding;

import android.databinding.ObservableBoolean;
import android.view.View;

import com.ixrelio.viewModel.SettingViewModel;

/**
 * Slot 0 is the root, 1 the authentication row (click bound to the view model), 2 the
 * airplane-mode switch (checked bound to viewModel.airplaneMode, which is observed), 3 to 5 the
 * views found by id.
 */
public class SettingBindingImpl extends SettingBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slots 3 to 5 are found by id; slots 1 and 2 are bound views found by their layout
        // tags, so mapBindings gets six slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixrelio.R.id.authentication_switch, 3);
        sViewsWithIds.put(com.ixrelio.R.id.china_region_item, 4);
        sViewsWithIds.put(com.ixrelio.R.id.privacy_policy_text, 5);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;
    private final android.support.v7.widget.SwitchCompat mAirplaneModeSwitch;

    public SettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: viewModel.airplaneMode, local field id 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (android.support.v7.widget.SwitchCompat) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // The bound views' layout tags are cleared once mapBindings has used them to fill their
        // slots.
        this.authenticationItem.setTag(null);
        this.mAirplaneModeSwitch = (android.support.v7.widget.SwitchCompat) bindings[2];
        this.mAirplaneModeSwitch.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first pass binds both the click and the switch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (com.ixrelio.BR.viewModel == variableId) {
            setViewModel((com.ixrelio.viewModel.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(SettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.ixrelio.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAirplaneMode((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAirplaneMode(ObservableBoolean ViewModelAirplaneMode, int fieldId) {
        // ObservableBoolean reports each set with field id 0, which is BR._all, so any change to
        // it marks the airplane-mode bit.
        if (fieldId == com.ixrelio.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel.airplaneMode
        android.databinding.ObservableBoolean viewModelAirplaneMode = null;
        // viewModel.airplaneMode.get()
        boolean viewModelAirplaneModeGet = false;
        // viewModel::onAuthenticationClick
        android.view.View.OnClickListener viewModelOnAuthenticationClick = null;
        com.ixrelio.viewModel.SettingViewModel viewModel = mViewModel;

        // Mask 0x7 covers a new airplaneMode value, a new view model and invalidate-all, while 0x6
        // leaves out the first; a plain switch change rereads the boolean but leaves the click
        // listener alone.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.airplaneMode
                viewModelAirplaneMode = viewModel.airplaneMode;
            }
            // Registering the field, or null, in slot 0 moves observation to the current view
            // model's field; without it, a later set would not reach onFieldChange.
            updateRegistration(0, viewModelAirplaneMode);
            if (viewModelAirplaneMode != null) {
                // read viewModel.airplaneMode.get()
                viewModelAirplaneModeGet = viewModelAirplaneMode.get();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (viewModel != null) {
                    // A new method reference bound to the current view model, made only when the
                    // view model or everything changed.
                    viewModelOnAuthenticationClick = viewModel::onAuthenticationClick;
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Worked case: setViewModel(null) sets 0x2. The listener stays null and the row loses
            // its click. airplaneMode stays null and is unregistered, so the switch is set
            // unchecked.
            this.authenticationItem.setOnClickListener(viewModelOnAuthenticationClick);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mAirplaneModeSwitch, viewModelAirplaneModeGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.airplaneMode
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
