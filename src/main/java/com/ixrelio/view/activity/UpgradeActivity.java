package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ixrelio.R;

/**
 * Tells the user the app must be updated before the device just paired can be added (the server
 * gave no UI type for it). Update opens the app's page in the phone's app store, when the phone
 * has one; both buttons close the screen.
 */
public class UpgradeActivity extends ConfigPersistentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UpgradeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        ButterKnife.bind(this);
    }

    public void cancel() {
        finish();
    }

    public void confirm() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        finish();
    }
}
