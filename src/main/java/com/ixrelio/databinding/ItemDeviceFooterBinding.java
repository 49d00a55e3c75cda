/*
 * Declares the binding for the item_device_footer layout. It exposes no views as fields and has
 * one bindable variable, a DeviceFooterViewModel, kept in mViewModel. The abstract setter is the
 * write path, so the concrete class can observe the view model and rebind; getViewModel simply
 * returns the last value. The inflate and bind overloads resolve to layout item_device_footer, and
 * the short forms supply the default component.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelio.R;
import com.ixrelio.viewModel.DeviceFooterViewModel;

public abstract class ItemDeviceFooterBinding extends ViewDataBinding {

	@Bindable
	protected DeviceFooterViewModel mViewModel;
	/**
	 * Passes only the observed slot count to the base class, because no view is exposed as a
	 * field.
	 */
	protected ItemDeviceFooterBinding(Object _bindingComponent, View _root, int _localFieldCount
		) {
		super(_bindingComponent, _root, _localFieldCount);
	}

	public abstract void setViewModel(DeviceFooterViewModel viewModel);

	public DeviceFooterViewModel getViewModel() {
		return mViewModel;
	}

	public static ItemDeviceFooterBinding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemDeviceFooterBinding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot, Object bindingComponent) {
		return (ItemDeviceFooterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_device_footer, root, attachToRoot, bindingComponent);

	}

	public static ItemDeviceFooterBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemDeviceFooterBinding inflate(LayoutInflater inflater, Object bindingComponent) {
		return (ItemDeviceFooterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_device_footer, null, false, bindingComponent);
	}

	public static ItemDeviceFooterBinding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemDeviceFooterBinding bind(View view, Object bindingComponent) {
		return (ItemDeviceFooterBinding)bind(bindingComponent, view, R.layout.item_device_footer);
	}

}
