/*
 * Concrete binding of activity_skytrek_detail. The constructor fills a nine-slot array through
 * mapBindings and hands slots 1 to 8 to the superclass. Its dirty-flag cycle uses a single
 * invalidate bit, which executeBindings clears without changing any view.
 */
package com.ixrelio.databinding;

import android.view.View;

/**
 * No expressions are bound; the eight views are found by id into slots 1 to 8.
 */
public class SkytrekDetailBindingImpl extends SkytrekDetailBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixrelio.R.id.tv_battery, 1);
        sViewsWithIds.put(com.ixrelio.R.id.tv_device_name, 2);
        sViewsWithIds.put(com.ixrelio.R.id.tv_expiry_date, 3);
        sViewsWithIds.put(com.ixrelio.R.id.tv_firmware_version, 4);
        sViewsWithIds.put(com.ixrelio.R.id.tv_imei, 5);
        sViewsWithIds.put(com.ixrelio.R.id.tv_mac_address, 6);
        sViewsWithIds.put(com.ixrelio.R.id.tv_subscription_status, 7);
        sViewsWithIds.put(com.ixrelio.R.id.update_layout, 8);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;

    public SkytrekDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root in slot 0 plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SkytrekDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in order to match the superclass parameters; a view of another type at
        // one of these ids would fail the cast here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then stores this binding on the
        // root for later lookup.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Starts with the invalidate bit set, so hasPendingBindings returns true until the first
        // pass.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the bits is the whole pass, since no expression is bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is registered, so no change can arrive here to handle.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
