/*
 * Concrete binding for the dialog_yes layout that only locates its views: it declares no variables
 * and binds no expressions. mapBindings fills a five-slot array, the views go to the superclass
 * constructor, and the root layout is kept here. The dirty-flag methods exist so that the rebind
 * the constructor requests simply clears itself.
 */
package com.ixrelio.databinding;

import android.view.View;

public class DialogYesBindingImpl extends DialogYesBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids fill slots 1 to 4, and slot 0 is the root layout.
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_close, 1);
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_title, 2);
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_content, 3);
        sViewsWithIds.put(com.ixrelio.R.id.dialog_yes_confirm, 4);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;

    public DialogYesBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots, one per located view, including the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogYesBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is passed as content and slot 2 as title, following the superclass parameter
        // order rather than the slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's lookup tag is cleared, and setRootTag then stores this binding on the root
        // view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the single flag. Setting it keeps hasPendingBindings true until
                // executeBindings runs.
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
            // No variables are declared, so nothing is stored, and the result is true for any id.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are only cleared here, and no view is updated.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to handle.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
