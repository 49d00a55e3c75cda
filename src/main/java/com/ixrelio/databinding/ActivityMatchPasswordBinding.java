package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/**
 * Binding of activity_match_password. The layout has no variables; MatchPasswordActivity sets the
 * hint text on tvPasswordHint. The pickers and buttons are bound by ButterKnife.
 */
public abstract class ActivityMatchPasswordBinding extends ViewDataBinding {
    public final TextView tvPasswordHint;

    protected ActivityMatchPasswordBinding(Object bindingComponent, View root_, int localFieldCount
        , TextView tvPasswordHint
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.tvPasswordHint = tvPasswordHint;
    }
}
