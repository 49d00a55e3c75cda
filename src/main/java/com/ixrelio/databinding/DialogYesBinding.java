/*
 * Declares the four views of the dialog_yes layout as public final fields and offers static
 * helpers that either inflate that layout or bind an already inflated view. The overloads without
 * a component argument forward to the deprecated ones, passing DataBindingUtil's default
 * component. The concrete instance comes from the data binding library and is cast to this type.
 */
package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DialogYesBinding extends ViewDataBinding {
    public final android.widget.ImageView close;
    public final android.widget.Button confirm;
    public final android.widget.TextView title;
    public final android.widget.TextView content;
    /**
     * The parameters arrive as close, confirm, content, title, so a caller must pass the content
     * view before the title view even though the fields list title first.
     */
    protected DialogYesBinding(Object bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView close
        , android.widget.Button confirm
        , android.widget.TextView content
        , android.widget.TextView title
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.close = close;
        this.confirm = confirm;
        this.title = title;
        this.content = content;
    }

    public static DialogYesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogYesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Inflation goes through the library, which returns the binding registered for this layout
        // id, and the cast relies on that match.
        return (DialogYesBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.dialog_yes, root, attachToRoot, bindingComponent);
    }
    public static DialogYesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogYesBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // With a null parent and attach set to false, the inflated root is returned unattached and
        // without parent layout parameters.
        return (DialogYesBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.dialog_yes, null, false, bindingComponent);
    }
    public static DialogYesBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogYesBinding bind(View view, Object bindingComponent) {
        // The returned binding is cast for this view and layout id, so the view is expected to be
        // the root of dialog_yes.
        return (DialogYesBinding)bind(bindingComponent, view, com.ixrelio.R.layout.dialog_yes);
    }


}
