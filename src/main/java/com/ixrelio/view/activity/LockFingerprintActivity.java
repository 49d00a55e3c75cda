package com.ixrelio.view.activity;

import android.os.Bundle;
import android.view.View;

import com.ixrelio.R;

/**
 * The fingerprint lock of the Skytrek batch 2001. The function screen opens it with no extras and
 * without a connection check: the lock is worked on the luggage itself, so this screen only tells
 * the user how, and closes with back.
 */
public class LockFingerprintActivity extends ConfigPersistentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_fingerprint);
        findViewById(R.id.lock_fingerprint_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }
}
