/*
 * Lets the user choose a four-digit app password on four wheel pickers showing the digits 0 to 9.
 * onCreate binds the pickers, and checkNetwork fills them and preselects the stored password.
 * onConfirmClick reads the wheels back, saves the new password and asks the data manager to
 * refresh the password before leaving.
 */
package com.ixrelio.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.databinding.SetPasswordBinding;
import com.ixrelio.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class SetPasswordActivity extends ConfigPersistentActivity {
    AppPreferences dataStore;
    WheelPicker mWheelPicker1;
    WheelPicker mWheelPicker2;
    WheelPicker mWheelPicker3;
    WheelPicker mWheelPicker4;
    private List<Integer> pickerValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetPasswordBinding binding = DataBindingUtil.setContentView(SetPasswordActivity.this, R.layout.activity_set_password);
        dataStore = AntilossApplication.getInstance(this).getComponent().getAppPreferences();
        // Binding must come before checkNetwork, because ButterKnife is what assigns the wheel
        // pickers.
        ButterKnife.bind(this);
        checkNetwork();
    }

    /**
     * Prepares the pickers. The value list holds 0 to 9 at matching indexes, so each digit is also
     * its wheel position: a stored password of 0427 selects positions 0, 4, 2 and 7. The stored
     * password must have at least four characters, each a decimal digit, or charAt or
     * Integer.valueOf throws.
     */
    private void checkNetwork() {
        AndroidUtils.setSoftwareLayer(mWheelPicker1);
        AndroidUtils.setSoftwareLayer(mWheelPicker2);
        AndroidUtils.setSoftwareLayer(mWheelPicker3);
        AndroidUtils.setSoftwareLayer(mWheelPicker4);

        for (int i = 0; i < 10; i++) {
            pickerValues.add(i);
        }

        mWheelPicker1.setData(pickerValues);
        mWheelPicker2.setData(pickerValues);
        mWheelPicker3.setData(pickerValues);
        mWheelPicker4.setData(pickerValues);

        String password = dataStore.getAppPassword();
        int value1 = Integer.valueOf(String.valueOf(password.charAt(0)));
        int value2 = Integer.valueOf(String.valueOf(password.charAt(1)));
        int value3 = Integer.valueOf(String.valueOf(password.charAt(2)));
        int value4 = Integer.valueOf(String.valueOf(password.charAt(3)));
        mWheelPicker1.setSelectedItemPosition(value1);
        mWheelPicker2.setSelectedItemPosition(value2);
        mWheelPicker3.setSelectedItemPosition(value3);
        mWheelPicker4.setSelectedItemPosition(value4);

    }

    public void onConfirmClick() {
        // Wheel positions map back through pickerValues to digits. Joining them as strings keeps
        // leading zeros, so wheels at 0, 4, 2 and 7 save 0427.
        int value1 = pickerValues.get(mWheelPicker1.getCurrentItemPosition());
        int value2 = pickerValues.get(mWheelPicker2.getCurrentItemPosition());
        int value3 = pickerValues.get(mWheelPicker3.getCurrentItemPosition());
        int value4 = pickerValues.get(mWheelPicker4.getCurrentItemPosition());
        dataStore.saveAppPassword(value1 + "" + value2 + "" + value3 + "" + value4);
        // The password is saved before this call, so the data manager is refreshed only once the
        // preference holds the new value.
        AntilossApplication.getInstance(this).getComponent().getDataManager().refreshPassword();
        onBackPressed();
    }

    public void onBackClick() {
        onBackPressed();
    }
}
