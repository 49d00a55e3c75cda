/*
 * Connects the activity_device_function views to the device and the two function tiles. Setters
 * and observed-field callbacks only OR bits into mDirtyFlags under the object lock and request a
 * rebind. executeBindings later takes and clears those bits in one step and updates only the views
 * whose mask they hit. The device's name and the two tiles' titles are observed through
 * registration slots 0, 1 and 2, so their later changes rebind without another setter call. Each
 * button reuses one click listener that forwards to its current tile.
 */
package com.ixrelio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrelio.BR;
import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.viewModel.DeviceFunctionViewModel;
import com.ixrelio.viewModel.function.FunctionViewModel;

/**
 * Dirty bits: 0x1 device (property change), 0x2 primaryFunction.title, 0x4 secondaryFunction.title,
 * 0x8 device, 0x10 viewModel, 0x20 primaryFunction, 0x40 secondaryFunction, 0x80 invalidate-all.
 */
public class DeviceFunctionBindingImpl extends DeviceFunctionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; four slots in all,
        // the root plus these three.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root FrameLayout, found by its layout tag.
        sViewsWithIds.put(R.id.tv_device_name, 1);
        sViewsWithIds.put(R.id.btn_secondary_function, 2);
        sViewsWithIds.put(R.id.btn_primary_function, 3);
    }
    // views
    private final FrameLayout mboundView0;
    private final TextView tvDeviceName;
    // listeners
    private OnClickListenerImpl mPrimaryClickListener;
    private OnClickListenerImpl mSecondaryClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    public DeviceFunctionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * bindings[3] goes to the primary button and bindings[2] to the secondary one, matching the
     * superclass parameter order and the slot map above.
     */
    private DeviceFunctionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed slots: the device, and the titles of the two button tiles.
        super(bindingComponent, root, 3
            , (Button) bindings[3]
            , (Button) bindings[2]
            );
        // The root's layout tag has served mapBindings and is cleared; setRootTag then records
        // this binding on the root view for later lookup.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDeviceName = (TextView) bindings[1];
        setRootTag(root);
        // Sets the invalidate-all bit, which every mask in executeBindings includes, so the first
        // pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x80L;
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

    /**
     * Routes a variable by its BR id to the matching setter and returns false for an id this
     * layout does not declare; a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.device == variableId) {
            setDevice((DeviceEntity) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((DeviceFunctionViewModel) variable);
        }
        else if (BR.primaryFunction == variableId) {
            setPrimaryFunction((FunctionViewModel) variable);
        }
        else if (BR.secondaryFunction == variableId) {
            setSecondaryFunction((FunctionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDevice(DeviceEntity Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // notifyPropertyChanged informs listeners on the binding itself; the header is refreshed
        // by the 0x8 bit and the rebind request that follows.
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }

    @Override
    public void setViewModel(DeviceFunctionViewModel ViewModel) {
        // Nothing in the layout reads the view model, so no rebind is needed.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setPrimaryFunction(FunctionViewModel PrimaryFunction) {
        this.mPrimaryFunction = PrimaryFunction;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.primaryFunction);
        super.requestRebind();
    }

    @Override
    public void setSecondaryFunction(FunctionViewModel SecondaryFunction) {
        this.mSecondaryFunction = SecondaryFunction;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.secondaryFunction);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 for the
        // device, 1 and 2 for the two titles. A true result makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDevice((DeviceEntity) _localFieldObj, fieldId);
            case 1 :
                return onChangeTitle(0x2L, fieldId);
            case 2 :
                return onChangeTitle(0x4L, fieldId);
        }
        return false;
    }
    private boolean onChangeDevice(DeviceEntity Device, int fieldId) {
        // Only a change of the whole object or of its name property marks the device dirty; other
        // device properties leave the header alone.
        if (fieldId == BR._all || fieldId == BR.name) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(long flag, int fieldId) {
        // An ObservableField reports each set with field id 0, so only that id marks the title
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the bits are taken and cleared under the lock, a change made during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceEntity device = mDevice;
        FunctionViewModel primaryFunction = mPrimaryFunction;
        FunctionViewModel secondaryFunction = mSecondaryFunction;

        if ((dirtyFlags & 0x89L) != 0) {
            // Registering the current device, or null, moves observation off the previous one.
            updateRegistration(0, device);
            TextViewBindingAdapter.setText(this.tvDeviceName, device != null ? device.getName() : null);
        }
        // Worked case: primaryFunction.title.set(...) leads to onFieldChange(1, ..., 0), which
        // sets 0x2. 0x2 & 0xa2 is nonzero, so the text is rebound, while 0x2 & 0xa0 is zero, so
        // the listener and visibility below are left as they were.
        if ((dirtyFlags & 0xa2L) != 0) {
            bindTitle(1, this.btnPrimaryFunction, primaryFunction);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            bindTitle(2, this.btnSecondaryFunction, secondaryFunction);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // setValue returns null for a null tile, so the button then gets no listener at all;
            // while the tile is non-null, the same listener object is reused and only its target
            // changes.
            this.btnPrimaryFunction.setOnClickListener(((mPrimaryClickListener == null) ? (mPrimaryClickListener = new OnClickListenerImpl()) : mPrimaryClickListener).setValue(primaryFunction));
            this.btnPrimaryFunction.setVisibility(primaryFunction != null ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.btnSecondaryFunction.setOnClickListener(((mSecondaryClickListener == null) ? (mSecondaryClickListener = new OnClickListenerImpl()) : mSecondaryClickListener).setValue(secondaryFunction));
            this.btnSecondaryFunction.setVisibility(secondaryFunction != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Re-registers the slot on the tile's current title field, which drops the previous one, and
     * shows its value; a null tile or title clears the text.
     */
    private void bindTitle(int localFieldId, Button button, FunctionViewModel function) {
        ObservableField<String> title = function != null ? function.title : null;
        updateRegistration(localFieldId, title);
        TextViewBindingAdapter.setText(button, title != null ? title.get() : null);
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private FunctionViewModel value;
        public OnClickListenerImpl setValue(FunctionViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
}
