/*
 * Fills an advertisement item's image from an Advertisement variable. setAdvertisement stores the
 * value, sets bit 0x1 and requests a rebind. executeBindings reads resId and url under a null
 * check and hands both to ImageUtils, with a fallback drawable. Bit 0x2 is the full refresh set by
 * invalidateAll, so the first pass applies the image even before any advertisement is set.
 */
package com.ixrelio.databinding;

import android.view.View;

import com.ixrelio.model.Advertisement;

public class ItemAdvertisementBindingImpl extends ItemAdvertisementBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id table, because both views are found through layout tags and fill slots 0
        // and 1.
        sViewsWithIds = null;
    }

    public ItemAdvertisementBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots, one for the root and one for the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemAdvertisementBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        // Both lookup tags are cleared, and the root is then tagged with this binding.
        this.root.setTag(null);
        this.adImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit, and the only mask in executeBindings, 0x3,
                // accepts it.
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
        // Only this id is accepted. A non-Advertisement value throws ClassCastException, and any
        // other id returns false.
        if (44 == variableId) {
            setAdvertisement((com.ixrelio.model.Advertisement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdvertisement(Advertisement Advertisement) {
        this.mAdvertisement = Advertisement;
        synchronized(this) {
            // The field is written first so the pending pass reads the new advertisement.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // advertisement
        com.ixrelio.model.Advertisement advertisement = mAdvertisement;
        // advertisement.resId
        int advertisementResId1 = 0;
        // advertisement.url
        java.lang.String advertisementUrl = null;
        // advertisement != null
        boolean advertisementJavaLangObjectNull = false;

        // Mask 0x3 means the advertisement changed or a full refresh was requested. With a null
        // advertisement, resId stays 0 and url stays null, and both are still passed on.
        if ((dirtyFlags & 0x3L) != 0) {



                // advertisement != null
                advertisementJavaLangObjectNull = (advertisement) != (null);
            if (advertisementJavaLangObjectNull) {


                    // read advertisement.resId
                    advertisementResId1 = advertisement.resId;
                    // read advertisement.url
                    advertisementUrl = advertisement.url;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both image calls run on every pass, the resource first and then the URL with the
            // ad_default drawable as the third argument.
            com.ixrelio.view.utils.ImageUtils.setImageResource(this.adImage, advertisementResId1);
            com.ixrelio.view.utils.ImageUtils.setImageUrl(this.adImage, advertisementUrl, getDrawableFromResource(this.adImage, com.ixrelio.R.drawable.ad_default));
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
        flag 0 (0x1L): advertisement
        flag 1 (0x2L): null
    flag mapping end*/
}
