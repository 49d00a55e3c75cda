/*
 * Keeps the login screen in step with two variables. A LoginOptions value switches three container
 * layouts between VISIBLE and GONE, and a LoginResult supplies the email shown in
 * userEmailEditText, with edits written back into that object. Each setter stores its value, sets
 * bit 0x1 or 0x2 and requests a rebind. executeBindings then takes the bits under the lock and
 * updates only the views whose inputs changed. Bit 0x4 marks a full refresh, set by invalidateAll,
 * and only that case also installs the text watcher that feeds userEmailListener.
 */
package com.ixrelio.databinding;

import android.view.View;

import com.ixrelio.login.LoginOptions;
import com.ixrelio.login.model.LoginResult;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids fill slots 5 to 18. Slots 0 to 4 are the tagged views the bindings write to:
        // the root, three layouts whose visibility is bound, and the email input.
        sViewsWithIds.put(com.ixrelio.R.id.layout_select_method, 5);
        sViewsWithIds.put(com.ixrelio.R.id.logo, 6);
        sViewsWithIds.put(com.ixrelio.R.id.login_fb_button, 7);
        sViewsWithIds.put(com.ixrelio.R.id.login_wechat_button, 8);
        sViewsWithIds.put(com.ixrelio.R.id.login_kakao_button, 9);
        sViewsWithIds.put(com.ixrelio.R.id.btn_email_click, 10);
        sViewsWithIds.put(com.ixrelio.R.id.layout_email, 11);
        sViewsWithIds.put(com.ixrelio.R.id.user_email_wrapper, 12);
        sViewsWithIds.put(com.ixrelio.R.id.get_verify_code, 13);
        sViewsWithIds.put(com.ixrelio.R.id.layout_email_2, 14);
        sViewsWithIds.put(com.ixrelio.R.id.password_wrapper, 15);
        sViewsWithIds.put(com.ixrelio.R.id.password_edit_text, 16);
        sViewsWithIds.put(com.ixrelio.R.id.custom_login_button, 17);
        sViewsWithIds.put(com.ixrelio.R.id.btn_email_back_click, 18);
    }
    // views
    private final android.widget.LinearLayout mboundView1;
    /**
     * mboundView1 to mboundView3 receive the logInVisibility, emailVisibility and login2Visibility
     * results, and mboundView0 is the root.
     */
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.LinearLayout mboundView3;
    private final android.widget.RelativeLayout mboundView0;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener userEmailListener = new android.databinding.InverseBindingListener() {
        // Once installed as a watcher, this runs after each text change. It copies the input's
        // text into emailData.email and does nothing while emailData is null. It assigns the field
        // directly instead of calling setEmailData, so the edit sets no dirty bit and causes no
        // rebind back into the same input.
        @Override
        public void onChange() {
            // Inverse of mEmailData.email
            //         is mEmailData.email = callbackArg_0
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(userEmailEditText);
            // localize variables for thread safety
            // mEmailData != null
            boolean emailDataJavaLangObjectNull = false;
            // mEmailData
            LoginResult emailData = mEmailData;


            emailDataJavaLangObjectNull = (emailData) != (null);
            if (emailDataJavaLangObjectNull) {




                emailData.email = callbackArg_0;
            }
        }
    };

    public FragmentLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Nineteen slots, 0 to 18, cover every tagged view and every id in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not the slot numbers. For example,
        // slot 4 becomes userEmailEditText and slot 12 becomes its wrapper.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.support.design.widget.TextInputEditText) bindings[16]
            , (android.support.design.widget.TextInputLayout) bindings[15]
            , (android.support.design.widget.TextInputEditText) bindings[4]
            , (android.support.design.widget.TextInputLayout) bindings[12]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The lookup tags are cleared once the views are held in fields, and the root is then
        // tagged with this binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.userEmailEditText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone is enough, because every test in executeBindings accepts it. The
                // first pass therefore sets visibility, the email text and the watcher.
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
        // A value of the wrong type throws ClassCastException. A null value passes the cast and is
        // stored as null.
        if (61 == variableId) {
            setLoginState((LoginOptions) variable);
        }
        else if (62 == variableId) {
            setEmailData((LoginResult) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginState(LoginOptions LoginState) {
        this.mLoginState = LoginState;
        // The bit is set after the field is written, so the scheduled pass reads the new state.
        // Bit 0x1 falls only under mask 0x5, so the email text is not touched.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Override
    public void setEmailData(LoginResult EmailData) {
        this.mEmailData = EmailData;
        synchronized(this) {
            // Bit 0x2 falls only under mask 0x6, so visibility is not recomputed when only the
            // email data changes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the bits in one locked step means a setter called after this
            // point schedules a fresh pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // loginState
        LoginOptions loginState = mLoginState;
        // emailData
        LoginResult emailData = mEmailData;
        // loginState.emailVisibility()
        boolean stateEmailVisibility = false;
        // loginState.logInVisibility()
        boolean stateLogInVisibility = false;
        // loginState.login2Visibility()
        boolean stateLogin2Visibility = false;
        // These defaults of 0 equal View.VISIBLE, but they are applied only when the 0x5 block has
        // overwritten them.
        int stateEmailVisibilityViewVisibleGone2VISIBLE = 0;
        int stateLogin2VisibilityViewVisibleGone3GONE = 0;
        int stateLogInVisibilityViewVisibleGone1VISIBLE = 0;

        // For example, after setLoginState(null) the bits are 0x1. This block runs with all three
        // booleans false, so each layout is set to GONE.
        if ((dirtyFlags & 0x5L) != 0) {
                if (loginState != null) {
                    // read loginState.emailVisibility()
                    stateEmailVisibility = loginState.emailVisibility();
                    // read loginState.logInVisibility()
                    stateLogInVisibility = loginState.logInVisibility();
                    // read loginState.login2Visibility()
                    stateLogin2Visibility = loginState.login2Visibility();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(stateEmailVisibility) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(stateLogInVisibility) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(stateLogin2Visibility) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read loginState.emailVisibility() ? View.VISIBLE : View.GONE
                stateEmailVisibilityViewVisibleGone2VISIBLE = ((stateEmailVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read loginState.login2Visibility() ? View.VISIBLE : View.GONE
                stateLogin2VisibilityViewVisibleGone3GONE = ((stateLogin2Visibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read loginState.logInVisibility() ? View.VISIBLE : View.GONE
                stateLogInVisibilityViewVisibleGone1VISIBLE = ((stateLogInVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        java.lang.String emailEmail = null;
        // Mask 0x6 means emailData changed or a full refresh was requested. A null emailData
        // leaves emailEmail null, and that null is still passed to the adapter.
        if ((dirtyFlags & 0x6L) != 0) {
                if (emailData != null) {
                    // read emailData.email
                    emailEmail = emailData.email;
                }
        }
        // The same mask as the computation above guarantees the three values were derived from the
        // current loginState before they are applied.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView1.setVisibility(stateLogInVisibilityViewVisibleGone1VISIBLE);
            this.mboundView2.setVisibility(stateEmailVisibilityViewVisibleGone2VISIBLE);
            this.mboundView3.setVisibility(stateLogin2VisibilityViewVisibleGone3GONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userEmailEditText, emailEmail);
        }
        // The watcher is installed only on a full refresh, because the listener object never
        // changes, so passes that carry only 0x1 or 0x2 leave it in place.
        if ((dirtyFlags & 0x4L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userEmailEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, userEmailListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginState
        flag 1 (0x2L): emailData
        flag 2 (0x4L): null
        flag 3 (0x8L): loginState.emailVisibility() is false
        flag 4 (0x10L): loginState.emailVisibility() is true
        flag 5 (0x20L): loginState.logInVisibility() is false
        flag 6 (0x40L): loginState.logInVisibility() is true
        flag 7 (0x80L): loginState.login2Visibility() is false
        flag 8 (0x100L): loginState.login2Visibility() is true
    flag mapping end*/
}
