/*
 * Shows four digit wheels, reads the chosen digits on confirm, and compares them as one string
 * with the password stored in app preferences. onCreate inflates the data-bound layout, takes the
 * preferences from the application component, binds the views, and picks the hint text from the
 * reset-password extra. It fills the wheels only after that, since the wheel fields stay null
 * until ButterKnife binds them. A match returns RESULT_OK, and a pause after resuming returns
 * result code 1 and closes the screen.
 */
package com.ixrelio.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.databinding.ActivityMatchPasswordBinding;
import com.ixrelio.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a four-digit password on four wheel pickers, each offering 0 to 9, and compares it with
 * the stored app password.
 */
public class MatchPasswordActivity extends ConfigPersistentActivity {

    /**
     * Set by the generated binding; null before bind and again after unbind.
     */
    WheelPicker mWheelPicker1;
    WheelPicker mWheelPicker2;
    WheelPicker mWheelPicker3;
    WheelPicker mWheelPicker4;

    AppPreferences appDataManager;

    /**
     * All four wheels share this list, so a wheel position maps straight to the digit at that
     * index.
     */
    private List<Integer> pickerItems = new ArrayList<>();
    /**
     * Set in onResume, so onPause ends the screen only once it has actually been shown.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMatchPasswordBinding activityBinding = DataBindingUtil.setContentView(this, R.layout.activity_match_password);
        appDataManager = AntilossApplication.getInstance(this).getComponent().appPreferences();
        ButterKnife.bind(this);
        final boolean isResetPassword = getIntent().getBooleanExtra(UserVerifyActivity.EXTRA_RESET_PASSWORD, false);
        activityBinding.tvPasswordHint.setText(isResetPassword ? R.string.password_input_old : R.string.password_error);

        checkNetwork();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes it instead of keeping the password prompt open
        if (resumed) {
            // Code 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
            // that the user left the prompt.
            setResult(1);
            finish();
        }
    }

    private void checkNetwork() {
        AndroidUtils.setSoftwareLayer(mWheelPicker1);
        AndroidUtils.setSoftwareLayer(mWheelPicker2);
        AndroidUtils.setSoftwareLayer(mWheelPicker3);
        AndroidUtils.setSoftwareLayer(mWheelPicker4);
        // The items are 0..9, the digits SetPasswordActivity offers, so any password it saves can
        // be picked.
        for (int i = 0; i < 10; i++) {
            pickerItems.add(i);
        }
        mWheelPicker1.setData(pickerItems);
        mWheelPicker2.setData(pickerItems);
        mWheelPicker3.setData(pickerItems);
        mWheelPicker4.setData(pickerItems);
    }

    public void onConfirmClick() {
        int digit1 = pickerItems.get(mWheelPicker1.getCurrentItemPosition());
        int digit2 = pickerItems.get(mWheelPicker2.getCurrentItemPosition());
        int digit3 = pickerItems.get(mWheelPicker3.getCurrentItemPosition());
        int digit4 = pickerItems.get(mWheelPicker4.getCurrentItemPosition());
        String password = appDataManager.getAppPassword();
        // The leading "" makes + join the digits as text rather than add them: positions 1, 2, 0,
        // 9 give "1209", not 12. If the stored password is null, equals returns false and the
        // wrong-password message shows.
        if (("" + digit1 + digit2 + digit3 + digit4).equals(password)) {
            setResult(RESULT_OK);
            finish();
        } else {
            // A short Snackbar on the wheel's root view; the screen stays open for another try.
            Snackbar.make(mWheelPicker1.getRootView(), getResources().getString(R.string.password_wrong), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void onBackClick() {
        onBackPressed();
    }
}
