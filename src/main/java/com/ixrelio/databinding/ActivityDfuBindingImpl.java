/*
 * Binds activity_dfu by locating its nine id-bearing views and passing them, cast, to
 * ActivityDfuBinding. mapBindings fills a ten-slot array from the root using sViewsWithIds. No
 * expressions exist, so the dirty flag only records that the first binding pass is still pending.
 */
package com.ixrelio.databinding;

import android.view.View;

/**
 * No expressions are bound in activity_dfu: this class finds the views by id and holds them.
 */
public class ActivityDfuBindingImpl extends ActivityDfuBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the top LinearLayout; the views with ids take slots 1 to 9.
        sViewsWithIds.put(com.ixrelio.R.id.ll_root_1, 1);
        sViewsWithIds.put(com.ixrelio.R.id.circle_progress, 2);
        sViewsWithIds.put(com.ixrelio.R.id.tv_progress, 3);
        sViewsWithIds.put(com.ixrelio.R.id.tv_time, 4);
        sViewsWithIds.put(com.ixrelio.R.id.ll_root_2, 5);
        sViewsWithIds.put(com.ixrelio.R.id.iv_oad, 6);
        sViewsWithIds.put(com.ixrelio.R.id.tv_oad_10_cm, 7);
        sViewsWithIds.put(com.ixrelio.R.id.ll_root_3, 8);
        sViewsWithIds.put(com.ixrelio.R.id.tv_oad_use_needle, 9);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;

    public ActivityDfuBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Ten slots are one for the root plus one for each of the nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityDfuBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow layout order, not parameter order. For example, circleProgress comes first
        // among the arguments but reads bindings[2], and ivOad reads bindings[6]. Editing a slot
        // number above means editing its cast here too.
        super(bindingComponent, root, 0
            , (at.grabner.circleprogress.CircleProgressView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag left on the root after mapping, then attaches this binding to the
        // root view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Raising the flag keeps hasPendingBindings true until the next executeBindings
                // pass.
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
        // The layout declares no variables.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions exist, so the pass only clears the flag under the same lock the other
        // methods use.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are tracked, as the local field count of 0
        // shows.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
