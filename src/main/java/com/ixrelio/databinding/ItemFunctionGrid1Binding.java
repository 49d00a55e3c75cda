/*
 * Typed access to the item_function_grid1 layout: the constructor fixes the two views as final
 * fields, and mViewModel holds the last value given to the setter. Writes go through the abstract
 * setViewModel, so the concrete class can mark the binding dirty and request a rebind.
 * getViewModel returns null until a value is set. Each inflate and bind overload ends in
 * ViewDataBinding with layout item_function_grid1, and the short forms add DataBindingUtil's
 * default component.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelio.R;
import com.ixrelio.viewModel.function.FunctionViewModel;

/**
 * Binding for the item_function_grid1 layout. It exposes ivCircle and tvStatus, and its only
 * variable is the function view model.
 */
public abstract class ItemFunctionGrid1Binding extends ViewDataBinding {

	@Bindable
	protected FunctionViewModel mViewModel;
	public final ImageView ivCircle;
	public final TextView tvStatus;
	/**
	 * The subclass passes the two views already located by mapBindings, with 3 as the observed
	 * slot count.
	 */
	protected ItemFunctionGrid1Binding(Object _bindingComponent, View _root, int _localFieldCount,
		ImageView ivCircle, TextView tvStatus) {
		super(_bindingComponent, _root, _localFieldCount);
		this.ivCircle = ivCircle;
		this.tvStatus = tvStatus;
	}

	public abstract void setViewModel(FunctionViewModel viewModel);

	public FunctionViewModel getViewModel() {
		return mViewModel;
	}

	public static ItemFunctionGrid1Binding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemFunctionGrid1Binding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot, Object bindingComponent) {
		return (ItemFunctionGrid1Binding) ViewDataBinding.inflateInternal(inflater, R.layout.item_function_grid1, root, attachToRoot, bindingComponent);

	}

	public static ItemFunctionGrid1Binding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemFunctionGrid1Binding inflate(LayoutInflater inflater, Object bindingComponent) {
		// With a null root and attachToRoot false, the view is returned detached, with no parent
		// layout params.
		return (ItemFunctionGrid1Binding) ViewDataBinding.inflateInternal(inflater, R.layout.item_function_grid1, null, false, bindingComponent);
	}

	public static ItemFunctionGrid1Binding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemFunctionGrid1Binding bind(View view, Object bindingComponent) {
		return (ItemFunctionGrid1Binding)bind(bindingComponent, view, R.layout.item_function_grid1);
	}

}
