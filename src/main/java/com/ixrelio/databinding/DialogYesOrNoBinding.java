/*
 * Declares the five views of the dialog_yes_or_no layout as public final fields and offers static
 * helpers that inflate that layout or bind an existing root view to this type. The helpers without
 * a component argument forward to the deprecated overloads, passing DataBindingUtil's default
 * component, and cast the library's result to this class.
 */
package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DialogYesOrNoBinding extends ViewDataBinding {
    public final android.widget.Button cancel;
    public final android.widget.ImageView close;
    public final android.widget.Button confirm;
    public final android.widget.TextView content;
    public final android.widget.TextView title;
    /**
     * The parameter order is cancel, close, confirm, content, title, and the concrete subclass
     * passes its array slots in exactly this sequence.
     */
    protected DialogYesOrNoBinding(Object bindingComponent, View root_, int localFieldCount
        , android.widget.Button cancel
        , android.widget.ImageView close
        , android.widget.Button confirm
        , android.widget.TextView content
        , android.widget.TextView title
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.cancel = cancel;
        this.close = close;
        this.confirm = confirm;
        this.content = content;
        this.title = title;
    }

    public static DialogYesOrNoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogYesOrNoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // attachToRoot decides whether the inflated root is added to the given parent or only uses
        // it for layout parameters.
        return (DialogYesOrNoBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.dialog_yes_or_no, root, attachToRoot, bindingComponent);
    }
    public static DialogYesOrNoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogYesOrNoBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // With no parent, the inflated root is returned detached.
        return (DialogYesOrNoBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.dialog_yes_or_no, null, false, bindingComponent);
    }
    public static DialogYesOrNoBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogYesOrNoBinding bind(View view, Object bindingComponent) {
        // The cast assumes the view is the root of dialog_yes_or_no, matching the layout id passed
        // here.
        return (DialogYesOrNoBinding)bind(bindingComponent, view, com.ixrelio.R.layout.dialog_yes_or_no);
    }


}
