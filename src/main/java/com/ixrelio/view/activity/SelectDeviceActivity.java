/*
 * Shows the device selection layout, and its close control acts like the system back action.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ixrelio.R;

public class SelectDeviceActivity extends ConfigPersistentActivity {
    /**
     * Builds the explicit intent that callers use to launch this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SelectDeviceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        ButterKnife.bind(this);
    }

    public void onCloseClicked() {
        onBackPressed();
    }
}
