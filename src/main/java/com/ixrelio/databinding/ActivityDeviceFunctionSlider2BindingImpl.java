/*
 * Binds activity_device_function_slider2, a layout with no ids kept by the binding and no
 * expressions. mapBindings fills a single slot with the top FrameLayout. invalidateAll raises one
 * flag, and executeBindings only clears it.
 */
package com.ixrelio.databinding;

import android.view.View;

/**
 * No expressions are bound here: executeBindings only clears the flags. Slot 0 is the top
 * FrameLayout, whose tag is cleared.
 */
public class ActivityDeviceFunctionSlider2BindingImpl extends ActivityDeviceFunctionSlider2Binding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, mapBindings records no view by id, so the array of size 1 below holds
        // only the root.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mRootLayout;

    public ActivityDeviceFunctionSlider2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceFunctionSlider2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mRootLayout = (android.widget.FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This single flag is what keeps hasPendingBindings true until the first pass
                // clears it.
                mDirtyFlags = 0x1L;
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
        // Returns false for every id, so a caller learns that this layout took no variable.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
