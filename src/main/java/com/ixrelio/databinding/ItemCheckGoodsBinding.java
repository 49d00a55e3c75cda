/*
 * Declares the checkbox image and goods name views of the item_check_goods layout, plus a bindable
 * CheckGoodsViewModel. The setter is abstract so the concrete binding can register the view model
 * for change callbacks and schedule a rebind, while the getter returns the protected field. Static
 * inflate and bind helpers produce this type, using DataBindingUtil's default component unless one
 * is supplied.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelio.viewModel.CheckGoodsViewModel;

public abstract class ItemCheckGoodsBinding extends ViewDataBinding {
    public final android.widget.ImageView checkbox;
    public final android.widget.TextView goodsName;
    /**
     * The concrete binding reads the click listener and name from this. It stays null until
     * setViewModel is called.
     */
    @Bindable
    protected CheckGoodsViewModel mViewModel;
    /**
     * The checkbox comes first, then goodsName, matching the slot order 2 then 1 that the concrete
     * subclass passes.
     */
    protected ItemCheckGoodsBinding(Object bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView checkbox
        , android.widget.TextView goodsName
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.checkbox = checkbox;
        this.goodsName = goodsName;
    }
    /**
     * Implementations store the value in mViewModel and are expected to watch it for changes.
     */
    public abstract void setViewModel(CheckGoodsViewModel ViewModel);
    public CheckGoodsViewModel getViewModel() {
        return mViewModel;
    }

    public static ItemCheckGoodsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCheckGoodsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // attachToRoot controls whether the inflated row is added to the given parent.
        return (ItemCheckGoodsBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.item_check_goods, root, attachToRoot, bindingComponent);
    }
    public static ItemCheckGoodsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCheckGoodsBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // With no parent, the row is returned detached.
        return (ItemCheckGoodsBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.item_check_goods, null, false, bindingComponent);
    }
    public static ItemCheckGoodsBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCheckGoodsBinding bind(View view, Object bindingComponent) {
        // The cast assumes the view is the root of item_check_goods.
        return (ItemCheckGoodsBinding)bind(bindingComponent, view, com.ixrelio.R.layout.item_check_goods);
    }


}
