/*
 * Typed binding for the custom_dialog layout: it holds the title, body text, scroll view, title
 * band and root found by the concrete binding, plus two int variables for the title and body. The
 * static inflate and bind methods create or attach a binding for that layout and cast the result
 * to this type. They pass DataBindingUtil's default component unless the caller gives one.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding for custom_dialog: a coloured title band over a scrolling body. title and content are
 * string resource ids; CustomDialogBindingImpl sets them on the two text views.
 */
public abstract class IncompleteFunctionDialogBinding extends ViewDataBinding {
    public final android.support.v7.widget.DialogTitle dialogTitle;
    public final android.widget.TextView dialogContent;
    public final android.support.v4.widget.NestedScrollView customDialogScrollView;
    /**
     * The title band (custom_dialog_title_template); callers tint it with setBackgroundColor.
     */
    public final android.widget.LinearLayout titleBackground;
    public final android.widget.LinearLayout dialogRoot;
    /**
     * Both ids are plain ints that stay 0 until a value is stored in them, so getTitle and
     * getContent return 0 before that.
     */
    @Bindable
    protected int mTitle;
    @Bindable
    protected int mContent;

    /**
     * The subclass passes the views in this order: title, content, scroll view, title band, root.
     */
    protected IncompleteFunctionDialogBinding(Object bindingComponent, View root_, int localFieldCount
        , android.support.v7.widget.DialogTitle dialogTitle
        , android.widget.TextView dialogContent
        , android.support.v4.widget.NestedScrollView customDialogScrollView
        , android.widget.LinearLayout titleBackground
        , android.widget.LinearLayout dialogRoot
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.dialogTitle = dialogTitle;
        this.dialogContent = dialogContent;
        this.customDialogScrollView = customDialogScrollView;
        this.titleBackground = titleBackground;
        this.dialogRoot = dialogRoot;
    }

    public abstract void setTitle(int Title);
    public int getTitle() {
        return mTitle;
    }
    public abstract void setContent(int Content);
    public int getContent() {
        return mContent;
    }

    public static IncompleteFunctionDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IncompleteFunctionDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // attachToRoot true also adds the dialog's root to the given parent; false only borrows
        // the parent's layout parameters.
        return (IncompleteFunctionDialogBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.custom_dialog, root, attachToRoot, bindingComponent);
    }
    public static IncompleteFunctionDialogBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IncompleteFunctionDialogBinding bind(View view, Object bindingComponent) {
        // Attaches a binding to a view already inflated from custom_dialog rather than inflating a
        // new one.
        return (IncompleteFunctionDialogBinding)bind(bindingComponent, view, com.ixrelio.R.layout.custom_dialog);
    }
}
