/*
 * Drives the login form through modes kept on the shared LoginOptions: showMode changes the mode
 * and rebinds it, and the layout switches its fields on that state. The typed address is held in
 * emailData, which is given to the layout. requestAuthCode validates it, registers a reply
 * callback on LoginActivity and asks the LoginView for a code. Only a successful reply moves the
 * form to the code step, and from there login sends the address and the code on.
 */
package com.ixrelio.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelio.R;
import com.ixrelio.databinding.FragmentLoginBinding;
import com.ixrelio.login.LoginOptions;
import com.ixrelio.login.LoginView;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.view.activity.LoginActivity;

/**
 * The login form of LoginActivity (fragment_login). First the sign-in methods the options enable;
 * the e-mail method then asks for the address and mails a code to it, and once the code is sent
 * asks for the code and signs in. Each action goes to the hosting LoginView.
 */
public class LoginFragment extends Fragment {

    private LoginOptions loginOptions;
    private FragmentLoginBinding binding;
    private final LoginResult emailData = new LoginResult();

    public static LoginFragment newInstance(LoginOptions loginOptions) {
        LoginFragment fragment = new LoginFragment();
        // The options are held as passed in, and showMode later changes their mode in place, so
        // the caller's object follows the form.
        fragment.loginOptions = loginOptions;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentLoginBinding.inflate(inflater, container, false);
        binding.setLoginState(loginOptions);
        binding.setEmailData(emailData);

        // Only the enabled sign-in buttons are shown; the others are GONE and take no space.
        binding.loginFbButton.setVisibility(loginOptions.isFacebookEnabled() ? View.VISIBLE : View.GONE);
        binding.loginWechatButton.setVisibility(loginOptions.isWechatEnabled() ? View.VISIBLE : View.GONE);
        binding.loginKakaoButton.setVisibility(loginOptions.isKakaoEnabled() ? View.VISIBLE : View.GONE);
        binding.btnEmail.setVisibility(loginOptions.isEmailEnabled() ? View.VISIBLE : View.GONE);

        binding.loginFbButton.setOnClickListener(v -> loginView().loginWithFacebook());
        binding.loginWechatButton.setOnClickListener(v -> loginView().loginWithWechat());
        binding.loginKakaoButton.setOnClickListener(v -> loginView().loginWithKakao());
        binding.btnEmail.setOnClickListener(v -> showMode(LoginOptions.LoginMode.enterEmail));
        binding.getVerifyCodeButton.setOnClickListener(v -> requestAuthCode());
        binding.customLoginButton.setOnClickListener(v -> login());
        binding.btnEmailBack.setOnClickListener(v -> showMode(LoginOptions.LoginMode.withEmail));
        return binding.getRoot();
    }

    private LoginView loginView() {
        // The hosting activity must implement LoginView, and requestAuthCode also needs it to be a
        // LoginActivity.
        return (LoginView) getActivity();
    }

    private void showMode(LoginOptions.LoginMode mode) {
        loginOptions.setMode(mode);
        // Binding the options again makes the layout re-read the changed mode.
        binding.setLoginState(loginOptions);
    }

    /**
     * Mails a code to the address typed; when it was sent, the form asks for the code.
     */
    private void requestAuthCode() {
        String email = emailData.email != null ? emailData.email.trim() : "";
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            binding.userEmailWrapper.setError(getString(R.string.login_invalid_email));
            return;
        }
        binding.userEmailWrapper.setError(null);
        emailData.email = email;
        ((LoginActivity) getActivity()).setAuthCodeCallback(this::onAuthCode);
        // The callback was registered just before this request so that the reply reaches this
        // fragment.
        loginView().requestAuthCode(email);
    }

    private void onAuthCode(boolean success) {
        // The reply can arrive after the view is gone, when binding is null; a failed request
        // leaves the form on the address step.
        if (success && binding != null) {
            showMode(LoginOptions.LoginMode.enterCode);
        }
    }

    private void login() {
        String code = binding.passwordEditText.getText() != null ? binding.passwordEditText.getText().toString().trim() : "";
        // An empty or all-blank code is refused before anything is sent.
        if (TextUtils.isEmpty(code)) {
            binding.passwordWrapper.setError(getString(R.string.login_empty_verify_code));
            return;
        }
        binding.passwordWrapper.setError(null);
        loginView().loginWithCustomAccount(emailData, code);
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }
}
