/*
 * Binds a DeviceFooterViewModel to the footer's add icon and its two clickable rows. Dirty bits
 * are 0x1 for the count, 0x2 for the view model and 0x4 for invalidate-all. Setters and change
 * callbacks OR these bits in under the lock, and executeBindings consumes them in one pass. The
 * count, an ObservableInt, is re-registered in slot 0 on each pass, and the view model is observed
 * in slot 1. Two reused listener objects forward row clicks to onAddClicked and onScanClicked.
 */
package com.ixrelio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrelio.view.utils.DeviceItemAddLayout;
import com.ixrelio.view.utils.ImageUtils;
import com.ixrelio.viewModel.DeviceFooterViewModel;

public class ItemDeviceFooterBindingImpl extends ItemDeviceFooterBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		// There are no id-only views, so mapBindings fills the four slots from tagged views alone.
		sViewsWithIds = null;
	}
	// views
	private final DeviceItemAddLayout deviceItemAddLayout;
	private final ImageView ivAdd;
	private final LinearLayout llAdd;
	private final LinearLayout llScan;
	// listeners
	private OnClickListenerImpl mOnClickListener;
	/**
	 * Both listener objects are created on first use and reused on later passes; setValue only
	 * swaps the view model they forward to.
	 */
	private OnClickListenerImpl1 mOnClickListener1;
	// dirty flag
	private  long mDirtyFlags = -1L;
	public ItemDeviceFooterBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 4 slots: the root layout, the add icon and the two rows.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private ItemDeviceFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 2 observed slots: the count in slot 0 and the view model in slot 1.
		super(bindingComponent, root, 2
			);
		this.deviceItemAddLayout = (DeviceItemAddLayout) bindings[0];
		this.deviceItemAddLayout.setTag(null);
		this.ivAdd = (ImageView) bindings[1];
		this.ivAdd.setTag(null);
		this.llAdd = (LinearLayout) bindings[2];
		this.llAdd.setTag(null);
		this.llScan = (LinearLayout) bindings[3];
		this.llScan.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable)  {
		// variable id 30 = viewModel
		boolean variableSet = true;
		if (30 == variableId) {
			setViewModel((DeviceFooterViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setViewModel(DeviceFooterViewModel ViewModel) {
		// Observing slot 1 means a whole-object change reported by the view model itself (fieldId
		// 0) sets 0x2 and triggers a rebind.
		updateRegistration(1, ViewModel);
		this.mViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 2L;
		}
		notifyPropertyChanged(30);
		super.requestRebind();
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeViewModelCount((ObservableInt) _localFieldObj, fieldId);
			case 1 :
				return onChangeViewModel((DeviceFooterViewModel) _localFieldObj, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModel(DeviceFooterViewModel ViewModel, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 2L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		ObservableInt viewModelCount = null;
		int viewModelCountGet = 0;
		DeviceFooterViewModel viewModel = mViewModel;
		View.OnClickListener viewModelOnScanClickedAndroidViewViewOnClickListenerViewModelOnScanClickedAndroidViewView = null;
		View.OnClickListener viewModelOnAddClickedAndroidViewViewOnClickListenerViewModelOnAddClickedAndroidViewView = null;

		// 0x7 is every bit, so any pass re-reads the count. Example: a count change sets only 0x1.
		// That refreshes the icon and leaves both listeners alone, because 0x1 & 0x6 is 0.
		if ((dirtyFlags & 0x7L) != 0) {


				if (viewModel != null) {
					// read viewModel.count
					viewModelCount = viewModel.count;
				}
				// With no view model, null is registered, the count stays 0, and 0 is what
				// bindCount receives.
				updateRegistration(0, viewModelCount);
				if (viewModelCount != null) {
					// read viewModel.count.get()
					viewModelCountGet = viewModelCount.get();
				}
		}
		// Without a view model, both listeners stay null, and the rows below have their click
		// listeners cleared.
		if ((dirtyFlags & 0x6L) != 0) {

					if (viewModel != null) {
						// read viewModel::onAddClicked
						viewModelOnAddClickedAndroidViewViewOnClickListenerViewModelOnAddClickedAndroidViewView = (((mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener).setValue(viewModel));
					}
					if (viewModel != null) {
						// read viewModel::onScanClicked
						viewModelOnScanClickedAndroidViewViewOnClickListenerViewModelOnScanClickedAndroidViewView = (((mOnClickListener1 == null) ? (mOnClickListener1 = new OnClickListenerImpl1()) : mOnClickListener1).setValue(viewModel));
					}
		}
		if ((dirtyFlags & 0x7L) != 0) {
			ImageUtils.bindCount(this.ivAdd, viewModelCountGet);
		}
		if ((dirtyFlags & 0x6L) != 0) {
			this.llAdd.setOnClickListener(viewModelOnAddClickedAndroidViewViewOnClickListenerViewModelOnAddClickedAndroidViewView);
			this.llScan.setOnClickListener(viewModelOnScanClickedAndroidViewViewOnClickListenerViewModelOnScanClickedAndroidViewView);
		}
	}
	public static class OnClickListenerImpl implements View.OnClickListener{
		private DeviceFooterViewModel value;
		public OnClickListenerImpl setValue(DeviceFooterViewModel value) {
			this.value = value;
			// Returns null for a null model, so no listener is installed with nothing to call.
			// executeBindings only calls this with a non-null model.
			return value == null ? null : this;
		}
		@Override
		public void onClick(View arg0) {
			this.value.onAddClicked(arg0); 
		}
	}
	public static class OnClickListenerImpl1 implements View.OnClickListener{
		private DeviceFooterViewModel value;
		public OnClickListenerImpl1 setValue(DeviceFooterViewModel value) {
			this.value = value;
			return value == null ? null : this;
		}
		@Override
		public void onClick(View arg0) {
			this.value.onScanClicked(arg0); 
		}
	}
}
