/*
 * Abstract binding for activity_my_qrcode that exposes only the QR-code ImageView. The generated
 * subclass finds that view and passes it to the constructor. The static factories either inflate
 * the layout or bind an existing view. Each overload without a component argument forwards to its
 * deprecated twin with DataBindingUtil's default component.
 */
package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Exposes the QR-code image of activity_my_qrcode, which MyQRCodeActivity fills with the user's
 * code. The layout has no bindable variables; its buttons are bound by MyQRCodeActivity_ViewBinding.
 */
public abstract class ActivityMyQrcodeBinding extends ViewDataBinding {
    public final android.widget.ImageView ivQrcode;

    protected ActivityMyQrcodeBinding(Object bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView ivQrcode
        ) {
        super(bindingComponent, root_, localFieldCount);
        // The reference is final and set only here, so it keeps pointing at the view found when
        // the binding was built.
        this.ivQrcode = ivQrcode;
    }

    /**
     * root supplies layout parameters to the inflated view, and attachToRoot decides whether that
     * view is also added to root.
     */
    public static ActivityMyQrcodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMyQrcodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (ActivityMyQrcodeBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.activity_my_qrcode, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, so the caller adds the returned root view
     * where it belongs.
     */
    public static ActivityMyQrcodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMyQrcodeBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ActivityMyQrcodeBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.activity_my_qrcode, null, false, bindingComponent);
    }
    /**
     * The view must be the root of an inflated activity_my_qrcode, because the layout id passed
     * along decides which binding class is built.
     */
    public static ActivityMyQrcodeBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMyQrcodeBinding bind(View view, Object bindingComponent) {
        return (ActivityMyQrcodeBinding)bind(bindingComponent, view, com.ixrelio.R.layout.activity_my_qrcode);
    }


}
