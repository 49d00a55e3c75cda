package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of activity_set_password (class name set in the layout). It has no variables and no
 * view a caller reads; the pickers and buttons are bound by ButterKnife.
 */
public abstract class SetPasswordBinding extends ViewDataBinding {

    protected SetPasswordBinding(Object bindingComponent, View root_, int localFieldCount) {
        super(bindingComponent, root_, localFieldCount);
    }
}
