/*
 * Declares the binding for the item_device layout. It holds three views as final fields and two
 * bindable variables, a Device and a DeviceViewModel, in protected fields that the concrete
 * setters fill. Readers use the getters, but writes must go through the abstract setters so the
 * subclass can mark the binding dirty and schedule a rebind. Inflation and binding follow the same
 * overload chain as the other bindings and resolve to layout item_device.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrelio.R;
import com.ixrelio.model.Device;
import com.ixrelio.view.custom.RoundRelativeLayout;
import com.ixrelio.viewModel.DeviceViewModel;

public abstract class ItemDeviceBinding extends ViewDataBinding {

	/**
	 * Written only by setDevice in the subclass. getDevice returns whatever was last set,
	 * including null.
	 */
	@Bindable
	protected Device mDevice;

	@Bindable
	protected DeviceViewModel mViewModel;
	public final RelativeLayout rrlItem;
	public final RoundRelativeLayout roundLayout;
	public final ViewPager viewPager;
	protected ItemDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
		RelativeLayout rrlItem, RoundRelativeLayout roundLayout, ViewPager viewPager) {
		super(_bindingComponent, _root, _localFieldCount);
		this.rrlItem = rrlItem;
		this.roundLayout = roundLayout;
		this.viewPager = viewPager;
	}

	/**
	 * The concrete setter also observes the object and requests a rebind. Assigning mDevice
	 * directly skips both steps, so no view would refresh until some other change arrived.
	 */
	public abstract void setDevice(Device device);

	public Device getDevice() {
		return mDevice;
	}

	public abstract void setViewModel(DeviceViewModel viewModel);

	public DeviceViewModel getViewModel() {
		return mViewModel;
	}

	public static ItemDeviceBinding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemDeviceBinding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot, Object bindingComponent) {
		return (ItemDeviceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_device, root, attachToRoot, bindingComponent);

	}

	public static ItemDeviceBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemDeviceBinding inflate(LayoutInflater inflater, Object bindingComponent) {
		return (ItemDeviceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_device, null, false, bindingComponent);
	}

	public static ItemDeviceBinding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemDeviceBinding bind(View view, Object bindingComponent) {
		return (ItemDeviceBinding)bind(bindingComponent, view, R.layout.item_device);
	}

}
