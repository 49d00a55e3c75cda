/*
 * Binds activity_check_goods to its nine id-bearing views and binds no expressions. The public
 * constructor has mapBindings walk the inflated root into a ten-slot array: the root goes in slot
 * 0 and each id goes in the slot sViewsWithIds gives it. The private constructor casts each slot
 * to its view type for the superclass fields. invalidateAll raises the single dirty flag and
 * executeBindings only lowers it, so hasPendingBindings is true from construction until the first
 * binding pass.
 */
package com.ixrelio.databinding;

import android.view.View;

/**
 * The layout declares no variables: the nine views are found by id into slots 1 to 9, the root is slot 0.
 */
public class ActivityCheckGoodsBindingImpl extends ActivityCheckGoodsBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the slot mapBindings fills for that id, and the private constructor reads
        // the slots by these same numbers. Renumbering an id means changing its cast as well.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixrelio.R.id.tv_title, 1);
        sViewsWithIds.put(com.ixrelio.R.id.iv_icon, 2);
        sViewsWithIds.put(com.ixrelio.R.id.btn_left, 3);
        sViewsWithIds.put(com.ixrelio.R.id.btn_right, 4);
        sViewsWithIds.put(com.ixrelio.R.id.tv_hint, 5);
        sViewsWithIds.put(com.ixrelio.R.id.ll_container, 6);
        sViewsWithIds.put(com.ixrelio.R.id.rv_goods, 7);
        sViewsWithIds.put(com.ixrelio.R.id.tv_count, 8);
        sViewsWithIds.put(com.ixrelio.R.id.tv_submit, 9);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;

    public ActivityCheckGoodsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Ten slots are one for the root plus one for each of the nine ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityCheckGoodsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag left on the root after mapping; setRootTag then attaches this
        // binding to the root view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Raising the flag here makes the first executeBindings pass run even though no setter has
        // been called.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // mDirtyFlags is touched only inside blocks locked on this binding, apart from its
        // initializer, so a flag raised on one thread is seen by a pass on another.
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
        // Returns true for every id without storing anything, because the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets hasPendingBindings report false after the pass.
        // There is nothing to apply.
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
