/*
 * Concrete binding for the dialog_yes_or_no layout that locates its views but binds no values.
 * mapBindings fills a six-slot array from the id table, the five named views go to the superclass,
 * and the root layout stays in a private field. The constructor requests a rebind whose
 * executeBindings only clears the single dirty flag.
 */
package com.ixrelio.databinding;

import android.view.View;

public class DialogYesOrNoBindingImpl extends DialogYesOrNoBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids fill slots 1 to 5, and slot 0 is the root LinearLayout.
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_or_no_close, 1);
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_or_no_title, 2);
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_or_no_content, 3);
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_or_no_cancel, 4);
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_or_no_confirm, 5);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;

    public DialogYesOrNoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots, one per located view, including the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogYesOrNoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument follows the superclass parameter order. For example, slot 4, the cancel
        // id, comes first, and slot 2, the title id, comes last.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's lookup tag is cleared, and setRootTag then ties the root view to this
        // binding.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x1 is the only bit. It keeps hasPendingBindings true until the scheduled
                // executeBindings clears it.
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
            // With no variables declared, nothing is stored, and the result is true for any id.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are cleared under the lock, and no view is changed here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so every change reports false.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
