/*
 * Binds a layout whose root is a LinearLayout holding the name and time TextViews, with no
 * variables or expressions. The constructor maps the tree into three slots and hands slots 1 and 2
 * to the base class as tvName and tvTime. It then tags the root and sets one dirty flag, which
 * executeBindings clears without writing to any view.
 */
package com.ixrelio.databinding;

import android.view.View;

/**
 * No expressions are bound; the name and time TextViews are found by id into slots 1 and 2.
 */
public class TravelGoodsHistoryDetailBindingImpl extends TravelGoodsHistoryDetailBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixrelio.R.id.tv_name, 1);
        sViewsWithIds.put(com.ixrelio.R.id.tv_time, 2);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;

    public TravelGoodsHistoryDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: the root in slot 0 and the two ids that sViewsWithIds maps to 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TravelGoodsHistoryDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The localFieldCount is 0 because no observable is bound. The casts throw
        // ClassCastException if those ids sit on views that are not TextViews.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Accepts any id and ignores the value, since there is no variable field to store it in.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
