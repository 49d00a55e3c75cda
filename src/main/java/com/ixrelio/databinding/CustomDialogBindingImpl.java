/*
 * Binds a dialog's title and body text to two integer variables and refreshes them lazily. Each
 * setter stores its value, sets a dirty bit and calls requestRebind. executeBindings later takes
 * and clears the bits under the object's lock and then updates only the texts whose own bit, or
 * the full-refresh bit 0x4, is set. The view fields it writes to are declared in the superclass,
 * which receives the views that mapBindings located.
 */
package com.ixrelio.databinding;

import android.view.View;

public class CustomDialogBindingImpl extends IncompleteFunctionDialogBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with these ids fill slots 3 and 4 of the array from mapBindings. The lower slots
        // hold the views tagged in the layout itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixrelio.R.id.custom_dialog_title_template, 3);
        sViewsWithIds.put(com.ixrelio.R.id.custom_dialog_scrollView, 4);
    }

    public CustomDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots, 0 to 4, match the highest index that the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CustomDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.DialogTitle) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.support.v4.widget.NestedScrollView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            );
        // The tags used to locate the views are cleared here, and the root is then tagged with
        // this binding.
        this.dialogTitle.setTag(null);
        this.dialogContent.setTag(null);
        this.dialogRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the full-refresh bit, and every mask in executeBindings includes it,
                // so the first pass sets both texts.
                mDirtyFlags = 0x4L;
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
        // The cast unboxes the value, so a null or non-Integer value throws instead of returning
        // false. Both ids match those passed to notifyPropertyChanged by the two setters.
        if (40 == variableId) {
            setTitle((int) variable);
        }
        else if (53 == variableId) {
            setContent((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(int Title) {
        this.mTitle = Title;
        synchronized(this) {
            // The field is written before the bit is set, so the scheduled executeBindings reads
            // the new title. Bit 0x1 falls only under mask 0x5, so the content text is left alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Override
    public void setContent(int Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int Title = mTitle;
        int Content = mContent;

        // Mask 0x5 means the title changed or a full refresh was requested. The int goes to
        // TextView.setText(int), which treats it as a string resource id, so it must name an
        // existing string resource.
        if ((dirtyFlags & 0x5L) != 0) {
            this.dialogTitle.setText(Title);
        }
        // Mask 0x6 is the content bit or a full refresh. For example, after only setContent the
        // bits are 0x2, this test passes and the title test fails.
        if ((dirtyFlags & 0x6L) != 0) {
            this.dialogContent.setText(Content);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count passed up is 0, so
        // there is nothing to react to here.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): content
        flag 2 (0x4L): null
    flag mapping end*/
}
