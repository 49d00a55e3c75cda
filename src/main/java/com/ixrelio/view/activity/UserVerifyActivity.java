/*
 * Asks the user to verify with a fingerprint or a password. Once verified, it returns RESULT_OK to
 * the caller or, in reset mode, moves on to ResetPasswordActivity; both routes end in
 * completeVerification.
 */
package com.ixrelio.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ixrelio.R;
import com.ixrelio.util.DialogUtils;

public class UserVerifyActivity extends ConfigPersistentActivity {

    private static final int REQUEST_CODE_PASSWORD = 1000;

    public static final String EXTRA_RESET_PASSWORD = "DATA_RESET_PASSWORD";

    /**
     * Cleared in onCreate when reset mode is requested; completeVerification uses it to choose
     * between returning a result and opening the reset screen.
     */
    private boolean allowFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_user_verify);
        ButterKnife.bind(this);
        // The field initializer for resetPassword runs at construction, before onCreate, so its
        // later declaration does not undo this assignment.
        resetPassword = getIntent().getBooleanExtra(EXTRA_RESET_PASSWORD, false);
        if (resetPassword) {
            allowFinish = false;
        }
    }

    public void onBackClick() {
        onBackPressed();
    }

    private boolean resetPassword = false;

    private void onFingerprintSuccess() {
        completeVerification();
    }

    public void onFingerprintClick() {
        DialogUtils.showFingerprintDialog(this, () -> onFingerprintSuccess());
    }

    public void onPasswordClick() {
        Intent intent = new Intent(this, MatchPasswordActivity.class);
        // The reset flag is forwarded to MatchPasswordActivity under the same key.
        intent.putExtra(EXTRA_RESET_PASSWORD, resetPassword);
        startActivityForResult(intent, REQUEST_CODE_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the password request counts; a cancelled password screen leaves
        // this activity open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PASSWORD) {
            completeVerification();
        }
    }

    private void completeVerification() {
        // allowFinish is false exactly when resetPassword is true, so one of the two branches
        // always runs.
        if (allowFinish) {
            setResult(RESULT_OK);
            finish();
        } else if (resetPassword) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
