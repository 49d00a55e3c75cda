/*
 * Keeps the item_device views in step with a Device and a DeviceViewModel. Setters and observable
 * callbacks only OR bits into mDirtyFlags under the object lock and request a rebind.
 * executeBindings later takes a snapshot of those bits, clears them and updates only the views
 * whose bits are set. Slot 0 observes the device and slot 4 the view model; slots 1 to 3 hold its
 * flag, name and iconUrl fields, which executeBindings re-registers whenever it re-reads them.
 */
package com.ixrelio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrelio.R;
import com.ixrelio.model.Device;
import com.ixrelio.view.custom.RoundRelativeLayout;
import com.ixrelio.view.utils.AlertModeStrings;
import com.ixrelio.view.utils.DeviceIconUtils;
import com.ixrelio.view.utils.DeviceItemLayout;
import com.ixrelio.view.utils.ImageUtils;
import com.ixrelio.viewModel.DeviceViewModel;

import me.grantland.widget.AutofitTextView;

/**
 * Dirty bits: 0x1 device, 0x2 viewModel.flag, 0x4 viewModel.name, 0x8 viewModel.iconUrl, 0x10
 * viewModel, 0x20 device.registered, 0x40 invalidate-all. Bits from 0x80 upward exist only in the
 * local copy inside executeBindings.
 */
public class ItemDeviceBindingImpl extends ItemDeviceBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	/**
	 * Maps the two views that carry an id but no expression to slots 5 and 6 of the array built by
	 * mapBindings. Slots 0 to 4 are the tagged views the constructor casts below.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.rrl_item, 5);
		sViewsWithIds.put(R.id.viewpager, 6);
	}
	// views
	private final DeviceItemLayout deviceItemLayout;
	private final ImageView ivDeviceIcon;
	private final AutofitTextView tvName;
	private final AutofitTextView tvStatus;
	// dirty flag
	private  long mDirtyFlags = -1L;
	public ItemDeviceBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 7 is the size of the slot array: five tagged views plus the two id-only ones.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}
	private ItemDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 5 is the number of observed slots and matches the five cases of onFieldChange. The view
		// with id rrl_item lands in slot 5 and is passed as roundLayout, while the rrlItem field
		// comes from tagged slot 2.
		super(bindingComponent, root, 5
			, (RelativeLayout) bindings[2]
			, (RoundRelativeLayout) bindings[5]
			, (ViewPager) bindings[6]);
		this.deviceItemLayout = (DeviceItemLayout) bindings[0];
		// Clears the tag that mapBindings read to place this view in its slot.
		this.deviceItemLayout.setTag(null);
		this.ivDeviceIcon = (ImageView) bindings[1];
		this.ivDeviceIcon.setTag(null);
		this.tvName = (AutofitTextView) bindings[3];
		this.tvName.setTag(null);
		this.tvStatus = (AutofitTextView) bindings[4];
		this.tvStatus.setTag(null);
		this.rrlItem.setTag(null);
		setRootTag(root);
		// mDirtyFlags starts as -1L, with every bit set, and this call narrows it to 0x40. The
		// first pass therefore gives every bound view a value, even before any variable is set.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 64L;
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
		// variable ids: 31 = device, 30 = viewModel
		boolean variableSet = true;
		// Returns false for any other id, so the caller can tell the variable does not belong to
		// this layout.
		if (31 == variableId) {
			setDevice((Device) variable);
		}
		else if (30 == variableId) {
			setViewModel((DeviceViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setDevice(Device Device) {
		// Moves observation to the new device in slot 0, so its property changes arrive through
		// onFieldChange with localFieldId 0.
		updateRegistration(0, Device);
		this.mDevice = Device;
		synchronized(this) {
			mDirtyFlags |= 1L;
		}
		notifyPropertyChanged(31);
		super.requestRebind();
	}
	@Override
	public void setViewModel(DeviceViewModel ViewModel) {
		// Observes the new view model in slot 4. Its flag, name and iconUrl fields are
		// re-registered only when executeBindings next runs.
		updateRegistration(4, ViewModel);
		this.mViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 16L;
		}
		notifyPropertyChanged(30);
		super.requestRebind();
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		// localFieldId is the slot that was given to updateRegistration. Returning true requests a
		// rebind; unknown slots and unrelated property ids return false.
		switch (localFieldId) {
			case 0 :
				return onChangeDevice((Device) _localFieldObj, fieldId);
			case 1 :
				return onChangeViewModelFlag((ObservableBoolean) _localFieldObj, fieldId);
			case 2 :
				return onChangeViewModelName((ObservableField) _localFieldObj, fieldId);
			case 3 :
				return onChangeViewModelIconUrl((ObservableField) _localFieldObj, fieldId);
			case 4 :
				return onChangeViewModel((DeviceViewModel) _localFieldObj, fieldId);
		}
		return false;
	}
	private boolean onChangeDevice(Device Device, int fieldId) {
		// 0 = all properties, 2 = registered
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 1L;
			}
			return true;
		}
		else if (fieldId == 2) {
			synchronized(this) {
				mDirtyFlags |= 32L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelFlag(ObservableBoolean ViewModelFlag, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 2L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 4L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelIconUrl(ObservableField<String> ViewModelIconUrl, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 8L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModel(DeviceViewModel ViewModel, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 16L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Reading and zeroing the flags in one locked step means a change that arrives during
			// this pass sets fresh bits and schedules another pass instead of being lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		int viewModelFlagAndroidYellowD8b48FAndroidBlack = 0;
		int deviceRegisteredViewVISIBLEViewINVISIBLE = 0;
		Device device = mDevice;
		String viewModelName = null;
		DeviceIconUtils.DeviceStatus deviceAlertStatus = null;
		Drawable viewModelFlagRrlItemAndroidDrawableIcListTrapezoidRrlItemAndroidDrawableIcListTrapezoidD8b48F = null;
		boolean deviceRegistered = false;
		String viewModelIconUrl = null;
		DeviceViewModel ViewModel = mViewModel;
		boolean viewModelFlag = false;
		ObservableBoolean viewModelFlagObservable = null;
		ObservableField<String> viewModelNameObservable = null;
		ObservableField<String> viewModelIconUrlObservable = null;

		// 0x61 covers a device change, a registered change and invalidate-all. Example: with only
		// 0x20 set, the code computes registered and the visibility but skips the alert status.
		// The view model block below is skipped too, because 0x20 & 0x5e is 0.
		if ((dirtyFlags & 0x61L) != 0) {
			// Alert status is recomputed only when the device is replaced or everything is
			// invalidated (0x41). A change of registered alone leaves it as it was.
			if ((dirtyFlags & 0x41L) != 0) {
				// read the alert status of the device
				deviceAlertStatus = DeviceIconUtils.getAlertStatus(device);
			}
			// read device == null ? false : device.isRegistered()
			deviceRegistered = device != null ? ((boolean) device.isRegistered()) : ((boolean) false);
			if((dirtyFlags & 0x61L) != 0) {
				if(deviceRegistered) {
					dirtyFlags |= 0x1000L;
				}
				else {
					dirtyFlags |= 0x800L;
				}
			}
			// visible when registered, invisible otherwise
			deviceRegisteredViewVISIBLEViewINVISIBLE = ((deviceRegistered) ? (View.VISIBLE) : (View.INVISIBLE));
		}
		// 0x5e covers the view model, its three fields and invalidate-all. Each inner block
		// re-reads one field when its own bit, 0x10 or 0x40 is set. Example: a new view model
		// (0x10) re-reads all three fields, while a flag change (0x2) re-reads only the flag.
		if ((dirtyFlags & 0x5eL) != 0) {
			if ((dirtyFlags & 0x52L) != 0) {
				if (ViewModel != null) {
					// read viewModel.flag
					viewModelFlagObservable = ViewModel.flag;
				}
				// Registers the current flag object, or null when there is no view model, in slot
				// 1. Later flips of the same ObservableBoolean then reach onChangeViewModelFlag.
				updateRegistration(1, viewModelFlagObservable);
				if (viewModelFlagObservable != null) {
					viewModelFlag = viewModelFlagObservable.get();
				}
				if((dirtyFlags & 0x52L) != 0) {
					if(viewModelFlag) {
						dirtyFlags |= 0x100L | 0x400L;
					}
					else {
						dirtyFlags |= 0x80L | 0x200L;
					}
				}
				// The drawable and the tint colour are both resolved through rrlItem. A true flag
				// picks the d8b48f variants; false picks the plain trapezoid and black.
				viewModelFlagRrlItemAndroidDrawableIcListTrapezoidRrlItemAndroidDrawableIcListTrapezoidD8b48F = getDrawableFromResource(rrlItem, viewModelFlag ? R.drawable.ic_list_trapezoid_d8b48f : R.drawable.ic_list_trapezoid);
				// read viewModel.flag ? R.color.yellow_d8b48f : R.color.black
				viewModelFlagAndroidYellowD8b48FAndroidBlack = getColorFromResource(rrlItem, viewModelFlag ? R.color.yellow_d8b48f : R.color.black);
			}
			if ((dirtyFlags & 0x54L) != 0) {
				if (ViewModel != null) {
					// read viewModel.name
					viewModelNameObservable = ViewModel.name;
				}
				updateRegistration(2, viewModelNameObservable);
				if (viewModelNameObservable != null) {
					viewModelName = viewModelNameObservable.get();
				}
			}
			if ((dirtyFlags & 0x58L) != 0) {
				if (ViewModel != null) {
					// read viewModel.iconUrl
					viewModelIconUrlObservable = ViewModel.iconUrl;
				}
				updateRegistration(3, viewModelIconUrlObservable);
				if (viewModelIconUrlObservable != null) {
					viewModelIconUrl = viewModelIconUrlObservable.get();
				}
			}
		}
		if ((dirtyFlags & 0x58L) != 0) {
			// device_default is passed as the third argument next to the url. The url stays null
			// when the view model or its iconUrl is absent.
			ImageUtils.loadImage(this.ivDeviceIcon, viewModelIconUrl, getDrawableFromResource(this.ivDeviceIcon, R.drawable.device_default));
		}
		if ((dirtyFlags & 0x54L) != 0) {
			TextViewBindingAdapter.setText(this.tvName, viewModelName);
		}
		if((dirtyFlags & 0x61L) != 0) {
			// INVISIBLE rather than GONE keeps the name's space in the layout for unregistered
			// devices.
			this.tvName.setVisibility(deviceRegisteredViewVISIBLEViewINVISIBLE);
		}
		if ((dirtyFlags & 0x41L) != 0) {
			// Gated by the same 0x41 bits that recompute deviceAlertStatus, so the value passed
			// here is always one computed in this pass.
			this.tvStatus.setText(AlertModeStrings.getText(deviceAlertStatus));
		}
		if ((dirtyFlags & 0x52L) != 0) {
			ViewBindingAdapter.setBackground(this.rrlItem, viewModelFlagRrlItemAndroidDrawableIcListTrapezoidRrlItemAndroidDrawableIcListTrapezoidD8b48F);
			// setBackgroundTintList exists from API 21 on, so older devices get only the drawable
			// swap.
			if (getBuildSdkInt() >= 21) {
				this.rrlItem.setBackgroundTintList(Converters.convertColorToColorStateList(viewModelFlagAndroidYellowD8b48FAndroidBlack));
			}
		}
	}
}
