/*
 * Reads a MAC address from the launching intent and shows the lost-record layout for it; the two
 * static factories build that intent. When the extra is empty or absent, onCreate calls finish but
 * still sets the content view and binds views, because finish only schedules the close. Clicks on
 * the back view reach onBackPressed(View) through the generated binding class.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.ixrelio.R;

/**
 * Shows the lost records of the device with the given MAC address.
 */
public class LostRecordActivity extends ConfigPersistentActivity {

    final private static String EXTRA_MAC_ADDRESS = "MAC_ADDRESS";
    private String macAddress;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LostRecordActivity.class);
        // The no-argument factory stores an empty string, so a screen started from this intent
        // finishes as soon as onCreate runs.
        intent.putExtra(EXTRA_MAC_ADDRESS, "");
        return intent;
    }

    public static Intent newIntent(Context context, String macAddress) {
        Intent intent = new Intent(context, LostRecordActivity.class);
        intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        macAddress = getIntent().getStringExtra(EXTRA_MAC_ADDRESS);
        if (TextUtils.isEmpty(macAddress)) {
            finish();
        }
        setContentView(R.layout.activity_lost_record);
        ButterKnife.bind(this);
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    public String getMacAddress() {
        return macAddress;
    }
}
