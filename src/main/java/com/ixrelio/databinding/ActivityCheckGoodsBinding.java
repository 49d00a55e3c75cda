/*
 * Gives typed access to the nine views of the activity_check_goods layout, stored once in the
 * constructor as final fields. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, and casts the
 * result to this type. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated forms. No bindable variable
 * is declared, so callers reach the views directly through the fields.
 */
package com.ixrelio.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelio.R;

public abstract class ActivityCheckGoodsBinding extends ViewDataBinding {

	public final TextView tvTitle;
	public final ImageView ivIcon;
	public final Button btnLeft;
	public final Button btnRight;
	public final TextView tvHint;
	public final LinearLayout llContainer;
	public final RecyclerView rvGoods;
	public final TextView tvCount;
	public final TextView tvSubmit;
	/**
	 * Called by a subclass once the layout's views are located. _localFieldCount tells the base
	 * class how many observed slots to reserve.
	 */
	protected ActivityCheckGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
		TextView tvTitle, ImageView ivIcon, Button btnLeft, Button btnRight, TextView tvHint,
		LinearLayout llContainer, RecyclerView rvGoods, TextView tvCount, TextView tvSubmit) {
		super(_bindingComponent, _root, _localFieldCount);
		this.tvTitle = tvTitle;
		this.ivIcon = ivIcon;
		this.btnLeft = btnLeft;
		this.btnRight = btnRight;
		this.tvHint = tvHint;
		this.llContainer = llContainer;
		this.rvGoods = rvGoods;
		this.tvCount = tvCount;
		this.tvSubmit = tvSubmit;
	}

	/**
	 * Delegates with the default component, so root and attachToRoot keep their usual
	 * LayoutInflater meaning.
	 */
	public static ActivityCheckGoodsBinding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ActivityCheckGoodsBinding inflate(LayoutInflater inflater,
		ViewGroup root, boolean attachToRoot, Object bindingComponent) {
		return (ActivityCheckGoodsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_check_goods, root, attachToRoot, bindingComponent);

	}

	public static ActivityCheckGoodsBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ActivityCheckGoodsBinding inflate(LayoutInflater inflater, Object bindingComponent) {
		// With a null root and attachToRoot false, the view comes back detached, and
		// LayoutInflater applies no parent layout params to it.
		return (ActivityCheckGoodsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_check_goods, null, false, bindingComponent);
	}

	public static ActivityCheckGoodsBinding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ActivityCheckGoodsBinding bind(View view, Object bindingComponent) {
		return (ActivityCheckGoodsBinding)bind(bindingComponent, view, R.layout.activity_check_goods);
	}

}
