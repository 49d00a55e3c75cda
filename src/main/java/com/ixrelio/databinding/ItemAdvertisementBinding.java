/*
 * Declares the two views of the item_advertisement layout, the root RelativeLayout and the ad
 * image, plus a bindable Advertisement variable. The setter is abstract so the concrete binding
 * can mark itself dirty and schedule a rebind, while the getter returns the protected field.
 * Static helpers inflate the layout or bind an existing root view, using DataBindingUtil's default
 * component unless one is given.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelio.model.Advertisement;

public abstract class ItemAdvertisementBinding extends ViewDataBinding {
    public final android.widget.ImageView adImage;
    public final android.widget.RelativeLayout root;
    /**
     * The concrete binding reads resId and url from this to fill adImage. It stays null until
     * setAdvertisement is called.
     */
    @Bindable
    protected Advertisement mAdvertisement;
    /**
     * The root comes before adImage, matching the slot order 0 then 1 that the concrete subclass
     * passes.
     */
    protected ItemAdvertisementBinding(Object bindingComponent, View root_, int localFieldCount
        , android.widget.RelativeLayout root
        , android.widget.ImageView adImage
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.root = root;
        this.adImage = adImage;
    }
    /**
     * Implementations store the value in mAdvertisement so that getAdvertisement returns it.
     */
    public abstract void setAdvertisement(Advertisement Advertisement);
    public Advertisement getAdvertisement() {
        return mAdvertisement;
    }

    public static ItemAdvertisementBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemAdvertisementBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast depends on the library returning the binding registered for item_advertisement.
        return (ItemAdvertisementBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.item_advertisement, root, attachToRoot, bindingComponent);
    }
    public static ItemAdvertisementBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemAdvertisementBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // With no parent, the inflated root is returned detached.
        return (ItemAdvertisementBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.item_advertisement, null, false, bindingComponent);
    }
    public static ItemAdvertisementBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemAdvertisementBinding bind(View view, Object bindingComponent) {
        // The view is expected to be the root of item_advertisement for this cast to hold.
        return (ItemAdvertisementBinding)bind(bindingComponent, view, com.ixrelio.R.layout.item_advertisement);
    }


}
