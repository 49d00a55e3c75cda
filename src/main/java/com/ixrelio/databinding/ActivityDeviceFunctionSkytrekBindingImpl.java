/*
 * Binds activity_device_function_skytrek, where the only expression puts backgroundRes on the
 * bottom panel. Flag 0x1 marks a changed backgroundRes, and flag 0x2, raised by invalidateAll,
 * marks a full rebind. executeBindings applies the background when either flag is set. Setting the
 * value through setVariable or setBackgroundRes stores it, raises 0x1, notifies listeners and
 * requests a rebind, so the panel changes on the next binding pass rather than at once.
 */
package com.ixrelio.databinding;

import android.view.View;

/**
 * Slot 0 is the root, 1 the bottom panel (its background bound to backgroundRes), 2 to 12 the
 * views found by id.
 */
public class ActivityDeviceFunctionSkytrekBindingImpl extends ActivityDeviceFunctionSkytrekBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Numbering starts at 2 because slot 1 is the bottom panel. That panel carries a bound
        // expression instead of a listed id, and mapBindings places it by its tag.
        sViewsWithIds.put(com.ixrelio.R.id.alarm_button, 2);
        sViewsWithIds.put(com.ixrelio.R.id.alarm_switch, 3);
        sViewsWithIds.put(com.ixrelio.R.id.circle_view, 4);
        sViewsWithIds.put(com.ixrelio.R.id.control_layout, 5);
        sViewsWithIds.put(com.ixrelio.R.id.disconnected_layout, 6);
        sViewsWithIds.put(com.ixrelio.R.id.hint_layout, 7);
        sViewsWithIds.put(com.ixrelio.R.id.root_layout, 8);
        sViewsWithIds.put(com.ixrelio.R.id.scroll_function_view, 9);
        sViewsWithIds.put(com.ixrelio.R.id.switch_antiloss, 10);
        sViewsWithIds.put(com.ixrelio.R.id.title_layout, 11);
        sViewsWithIds.put(com.ixrelio.R.id.top_layout, 12);
    }
    // views
    private final android.widget.FrameLayout mRootFrame;

    public ActivityDeviceFunctionSkytrekBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Thirteen slots are the root, the bottom panel, and the eleven listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceFunctionSkytrekBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (com.suke.widget.SwitchButton) bindings[3]
            , (com.ixrelio.view.custom.RoundLinearLayout) bindings[1]
            , (com.ixrelio.view.custom.ScrollFunctionView_CircleView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.ixrelio.view.custom.ScrollFunctionView) bindings[9]
            , (com.suke.widget.SwitchButton) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            );
        this.mRootFrame = (android.widget.FrameLayout) bindings[0];
        this.mRootFrame.setTag(null);
        // The bottom panel's binding tag is cleared once mapping has placed it, like the root's
        // tag.
        this.bottomLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // invalidateAll raises 0x2, not 0x1, yet the 0x3 mask in executeBindings still
                // covers it. A full rebind therefore reapplies the background even if it was never
                // set, for example 0x2 & 0x3 = 0x2, which is nonzero.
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
        if (com.ixrelio.BR.backgroundRes == variableId) {
            // The variable must be a non-null Integer: any other type fails the cast, and null
            // fails when it is unboxed to int.
            setBackgroundRes((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBackgroundRes(int BackgroundRes) {
        // The value is stored before the flag is raised, so any binding pass that sees 0x1 reads
        // the new value.
        this.mBackgroundRes = BackgroundRes;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.ixrelio.BR.backgroundRes);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock means a setBackgroundRes call made during this pass raises
            // the flag again and gets a pass of its own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int backgroundRes = mBackgroundRes;

        // 0 (not set yet) leaves the panel without a background.
        if ((dirtyFlags & 0x3L) != 0) {
            this.bottomLayout.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the layout has no observable fields to watch, as the local field
        // count of 0 shows.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): backgroundRes
        flag 1 (0x2L): null
    flag mapping end*/
}
