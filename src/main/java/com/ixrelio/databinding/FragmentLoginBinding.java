/*
 * Declares the views of the fragment_login layout: the logo and sign-in image buttons, the email
 * layouts, and the text inputs with their wrappers. It also holds two bindable variables, a
 * LoginOptions state and a LoginResult with email data. The setters are abstract so the concrete
 * binding can set its dirty bits and schedule a rebind, and the getters just return the protected
 * fields. Static inflate and bind helpers tie either a LayoutInflater or an existing root view to
 * this type, defaulting to DataBindingUtil's component.
 */
package com.ixrelio.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelio.login.LoginOptions;
import com.ixrelio.login.model.LoginResult;

public abstract class FragmentLoginBinding extends ViewDataBinding {
    public final android.widget.ImageView btnEmailBack;
    public final android.widget.ImageView btnEmail;
    public final android.widget.Button customLoginButton;
    public final android.widget.Button getVerifyCodeButton;
    public final android.widget.LinearLayout layoutEmail;
    public final android.widget.LinearLayout layoutEmail2;
    public final android.widget.LinearLayout layoutSelectMethod;
    public final android.widget.ImageView loginFbButton;
    public final android.widget.ImageView loginKakaoButton;
    public final android.widget.ImageView loginWechatButton;
    public final android.widget.ImageView logo;
    public final android.support.design.widget.TextInputEditText passwordEditText;
    public final android.support.design.widget.TextInputLayout passwordWrapper;
    public final android.support.design.widget.TextInputEditText userEmailEditText;
    public final android.support.design.widget.TextInputLayout userEmailWrapper;
    /**
     * The concrete binding reads this state to choose which of three layouts are visible. It stays
     * null until setLoginState is called.
     */
    @Bindable
    protected LoginOptions mLoginState;
    /**
     * Holds the object whose email field two-way binding keeps in step with userEmailEditText.
     */
    @Bindable
    protected LoginResult mEmailData;
    /**
     * The concrete subclass passes its array slots in exactly this parameter sequence, so
     * inserting or reordering a parameter breaks that mapping.
     */
    protected FragmentLoginBinding(Object bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView btnEmailBack
        , android.widget.ImageView btnEmail
        , android.widget.Button customLoginButton
        , android.widget.Button getVerifyCodeButton
        , android.widget.LinearLayout layoutEmail
        , android.widget.LinearLayout layoutEmail2
        , android.widget.LinearLayout layoutSelectMethod
        , android.widget.ImageView loginFbButton
        , android.widget.ImageView loginKakaoButton
        , android.widget.ImageView loginWechatButton
        , android.widget.ImageView logo
        , android.support.design.widget.TextInputEditText passwordEditText
        , android.support.design.widget.TextInputLayout passwordWrapper
        , android.support.design.widget.TextInputEditText userEmailEditText
        , android.support.design.widget.TextInputLayout userEmailWrapper
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.btnEmailBack = btnEmailBack;
        this.btnEmail = btnEmail;
        this.customLoginButton = customLoginButton;
        this.getVerifyCodeButton = getVerifyCodeButton;
        this.layoutEmail = layoutEmail;
        this.layoutEmail2 = layoutEmail2;
        this.layoutSelectMethod = layoutSelectMethod;
        this.loginFbButton = loginFbButton;
        this.loginKakaoButton = loginKakaoButton;
        this.loginWechatButton = loginWechatButton;
        this.logo = logo;
        this.passwordEditText = passwordEditText;
        this.passwordWrapper = passwordWrapper;
        this.userEmailEditText = userEmailEditText;
        this.userEmailWrapper = userEmailWrapper;
    }
    /**
     * Implementations store the value in mLoginState, which is what getLoginState returns.
     */
    public abstract void setLoginState(LoginOptions LoginState);
    public LoginOptions getLoginState() {
        return mLoginState;
    }
    /**
     * Implementations store the value in mEmailData. The inverse text listener also writes into
     * that object.
     */
    public abstract void setEmailData(LoginResult EmailData);
    public LoginResult getEmailData() {
        return mEmailData;
    }

    /**
     * This overload uses the default binding component. attachToRoot decides whether the inflated
     * root joins the given parent.
     */
    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (FragmentLoginBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }
    public static FragmentLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentLoginBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // With no parent and no attaching, the root is returned detached.
        return (FragmentLoginBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.fragment_login, null, false, bindingComponent);
    }
    public static FragmentLoginBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentLoginBinding bind(View view, Object bindingComponent) {
        // The cast assumes the view is the root of fragment_login.
        return (FragmentLoginBinding)bind(bindingComponent, view, com.ixrelio.R.layout.fragment_login);
    }


}
