/*
 * Binds a goods row to a CheckGoodsViewModel: the row's root layout takes the view model's click
 * listener, and goodsName shows its name. It tracks one observable field, registering the view
 * model as local field 0 so that its change callbacks arrive through onFieldChange. Those
 * callbacks set the same dirty bit as setViewModel. executeBindings then reads both values under a
 * null check and applies them together.
 */
package com.ixrelio.databinding;

import android.view.View;

import com.ixrelio.viewModel.CheckGoodsViewModel;

public class ItemCheckGoodsBindingImpl extends ItemCheckGoodsBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the checkbox is found by id, in slot 2. The root and goodsName are tagged slots 0
        // and 1, and no binding writes to the checkbox.
        sViewsWithIds.put(com.ixrelio.R.id.checkbox, 2);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;

    public ItemCheckGoodsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCheckGoodsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the slot that updateRegistration(0, ...) uses.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.goodsName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full refresh, and mask 0x3 in executeBindings accepts it, so the
                // first pass clears the listener and the name.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any other id returns false. A non-CheckGoodsViewModel value throws ClassCastException.
        if (30 == variableId) {
            setViewModel((com.ixrelio.viewModel.CheckGoodsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(CheckGoodsViewModel ViewModel) {
        // Registration comes first so the change listener moves from any earlier view model to
        // this one before the field is updated.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.ixrelio.viewModel.CheckGoodsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(CheckGoodsViewModel ViewModel, int fieldId) {
        // A callback for a specific property id falls through to false, so only whole-object
        // change notifications refresh the row.
        switch (fieldId) {
            // 0 means all properties of the view model changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                // Returning true tells the base class that a rebind is needed, and the bit just
                // set makes the next pass apply the view model's values.
                return true;
            }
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
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getClickListener()
        android.view.View.OnClickListener viewModelClickListener = null;
        // viewModel.getName()
        java.lang.String viewModelName = null;
        com.ixrelio.viewModel.CheckGoodsViewModel viewModel = mViewModel;

        // Mask 0x3 means the view model changed or a full refresh was requested. With a null view
        // model, the listener and name stay null and are still applied, which clears the root's
        // click listener.
        if ((dirtyFlags & 0x3L) != 0) {



                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                    // read viewModel.getClickListener()
                    viewModelClickListener = viewModel.getClickListener();
                    // read viewModel.getName()
                    viewModelName = viewModel.getName();
            }
        }
        // The listener and the name are applied under the same mask, so they always reflect the
        // same view model.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mRootLayout.setOnClickListener(viewModelClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsName, viewModelName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
