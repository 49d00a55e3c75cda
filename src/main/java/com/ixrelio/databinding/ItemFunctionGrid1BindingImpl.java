/*
 * Shows a FunctionViewModel as a clickable tile: title and status texts, an icon loaded from
 * iconUrl, and a click listener on the root row. Each of the three ObservableFields is read and
 * registered in its own slot inside executeBindings, so a change to one of them flips one bit and
 * refreshes one view. A new view model sets 0x8, which re-reads every field and rebinds the
 * listener; the constructor's invalidateAll does the same through 0x10.
 */
package com.ixrelio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelio.R;
import com.ixrelio.view.utils.ImageUtils;
import com.ixrelio.viewModel.function.FunctionViewModel;

/**
 * Dirty bits: 0x1 iconUrl, 0x2 title, 0x4 status, 0x8 viewModel, 0x10 invalidate-all.
 */
public class ItemFunctionGrid1BindingImpl extends ItemFunctionGrid1Binding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// iv_circle has an id but no expression, so it is slot 4 and exposed as ivCircle.
		// ivIcon in slot 3 is a separate view bound to iconUrl.
		sViewsWithIds.put(R.id.iv_circle, 4);
	}
	// views
	private final LinearLayout llRoot;
	private final TextView tvTitle;
	private final ImageView ivIcon;
	// listeners
	private OnClickListenerImpl mOnClickListener;
	// dirty flag
	private  long mDirtyFlags = -1L;
	public ItemFunctionGrid1BindingImpl(DataBindingComponent bindingComponent, View root) {
		// 5 slots: four tagged views plus iv_circle.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}
	private ItemFunctionGrid1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 3 observed slots: iconUrl, title and status. The view model itself is not observed.
		super(bindingComponent, root, 3
			, (ImageView) bindings[4]
			, (TextView) bindings[1]
			);
		this.llRoot = (LinearLayout) bindings[0];
		this.llRoot.setTag(null);
		this.tvTitle = (TextView) bindings[2];
		this.tvTitle.setTag(null);
		this.ivIcon = (ImageView) bindings[3];
		this.ivIcon.setTag(null);
		// tvStatus was stored by the superclass constructor from slot 1, so its tag is cleared
		// here through the inherited field.
		this.tvStatus.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 16L;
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
			setViewModel((FunctionViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setViewModel(FunctionViewModel ViewModel) {
		// Because there is no registration here, a rebind can come only from this setter or from
		// the three field callbacks.
		this.mViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 8L;
		}
		notifyPropertyChanged(30);
		super.requestRebind();
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		// Slots match the updateRegistration calls in executeBindings: 0 is iconUrl, 1 is title
		// and 2 is status. Any other slot returns false.
		switch (localFieldId) {
			case 0 :
				return onChangeViewModelIconUrl((ObservableField) _localFieldObj, fieldId);
			case 1 :
				return onChangeViewModelTitle((ObservableField) _localFieldObj, fieldId);
			case 2 :
				return onChangeViewModelStatus((ObservableField) _localFieldObj, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModelIconUrl(ObservableField<String> ViewModelIconUrl, int fieldId) {
		// Only fieldId 0, which ObservableField sends when its value is set, marks the bit; other
		// ids return false.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 2L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelStatus(ObservableField<String> ViewModelStatus, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 4L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Snapshot and clear under the lock: a set that races with this pass adds its bit
			// again and triggers another pass.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		String viewModelTitleGet = null;
		ObservableField<String> viewModelIconUrl = null;
		String viewModelStatusGet = null;
		FunctionViewModel viewModel = mViewModel;
		String viewModelIconUrlGet = null;
		View.OnClickListener viewModelOnClickAndroidViewViewOnClickListenerViewModelOnClickAndroidViewView = null;
		ObservableField<String> viewModelTitle = null;
		ObservableField<String> viewModelStatus = null;

		// 0x1f is every bit, so each pass enters this block. The inner masks pair one field bit
		// with 0x8 and 0x10. Example: dirty = 0x2 matches only 0x1a, so only the title is re-read
		// and re-applied.
		if ((dirtyFlags & 0x1fL) != 0) {

			if ((dirtyFlags & 0x19L) != 0) {
				if (viewModel != null) {
					// read viewModel.iconUrl
					viewModelIconUrl = viewModel.iconUrl;
				}
				// Re-registering on each pass ties slot 0 to whichever iconUrl field the current
				// view model holds. With no view model, null is registered and the url stays null.
				updateRegistration(0, viewModelIconUrl);
				if (viewModelIconUrl != null) {
					// read viewModel.iconUrl.get()
					viewModelIconUrlGet = viewModelIconUrl.get();
				}
			}
			if ((dirtyFlags & 0x1aL) != 0) {
				if (viewModel != null) {
					// read viewModel.title
					viewModelTitle = viewModel.title;
				}
				updateRegistration(1, viewModelTitle);
				if (viewModelTitle != null) {
					// read viewModel.title.get()
					viewModelTitleGet = viewModelTitle.get();
				}
			}
			if ((dirtyFlags & 0x1cL) != 0) {
				if (viewModel != null) {
					// read viewModel.status
					viewModelStatus = viewModel.status;
				}
				updateRegistration(2, viewModelStatus);
				if (viewModelStatus != null) {
					// read viewModel.status.get()
					viewModelStatusGet = viewModelStatus.get();
				}
			}
		}
		// Only a new view model or invalidate-all rebuilds the listener; field changes leave it in
		// place.
		if ((dirtyFlags & 0x18L) != 0) {

					if (viewModel != null) {
						// read viewModel::onClick
						viewModelOnClickAndroidViewViewOnClickListenerViewModelOnClickAndroidViewView = (((mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener).setValue(viewModel));
					}
		}
		if ((dirtyFlags & 0x18L) != 0) {
			// A null view model yields a null listener, which clears the root's click handling.
			this.llRoot.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListenerViewModelOnClickAndroidViewView);
		}
		if ((dirtyFlags & 0x1aL) != 0) {
			TextViewBindingAdapter.setText(this.tvTitle, viewModelTitleGet);
		}
		// iconUrl feeds loadIcon on ivIcon, not a text view. Example: dirty = 0x1 reloads only
		// that icon, and both texts stay as they were.
		if ((dirtyFlags & 0x19L) != 0) {
			ImageUtils.loadIcon(this.ivIcon, viewModelIconUrlGet);
		}
		if ((dirtyFlags & 0x1cL) != 0) {
			TextViewBindingAdapter.setText(this.tvStatus, viewModelStatusGet);
		}
	}
	public static class OnClickListenerImpl implements View.OnClickListener{
		private FunctionViewModel value;
		public OnClickListenerImpl setValue(FunctionViewModel value) {
			this.value = value;
			// Returns null for a null model, so no listener is installed that has no view model to
			// call.
			return value == null ? null : this;
		}
		@Override
		public void onClick(View arg0) {
			this.value.onClick(arg0); 
		}
	}
}
