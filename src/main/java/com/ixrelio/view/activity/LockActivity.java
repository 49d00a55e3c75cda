/*
 * Shows a device's lock state read from stored preferences, not asked from the tag when the screen
 * opens. It keeps that state current through a broadcast receiver that lives from onCreate to
 * onDestroy. The device in the intent is required; without it the screen closes at once. Refresh
 * only sends a request, and the screen changes when the matching broadcast arrives.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.injection.component.ApplicationComponent;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.AndroidUtils;

/**
 * The luggage lock of one device: shows whether the lock is locked or open, as the tag last reported
 * it (the function screens open this once the tag has answered a lock-status request). Each
 * further report of this device (the "unlock" broadcast) updates the screen; refresh asks the tag
 * again.
 */
public class LockActivity extends ConfigPersistentActivity {

    /**
     * Key shared by createIntent and onCreate; its value is a Parcelable DeviceEntity.
     */
    private static final String EXTRA_DEVICE = "DATA_DEVICE";

    private DeviceEntity device;
    private DevicePreferences devicePreferences;
    private BeaconDeviceManager beaconDeviceManager;
    private ImageView ivStatus;
    private TextView tvStatus;

    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the MAC address extra must match, because reports from other
            // devices share the action. device is set before registration, so it is non-null here.
            if (BeaconDeviceManager.ACTION_UNLOCK.equals(intent.getAction())
                    && device.getAddress().equals(intent.getStringExtra(BeaconDeviceManager.EXTRA_MAC_ADDRESS))) {
                showLockStatus();
            }
        }
    };

    public static Intent createIntent(Context context, DeviceEntity device) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        return intent;
    }

    /**
     * Builds the same intent as createIntent; the two are interchangeable.
     */
    public static Intent newIntent(Context context, DeviceEntity device) {
        return createIntent(context, device);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra(EXTRA_DEVICE);
        // Finishing before setContentView leaves the views and the receiver unset.
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_lock);
        ApplicationComponent component = AntilossApplication.getInstance(this).getComponent();
        devicePreferences = component.devicePreferences();
        beaconDeviceManager = component.beaconDeviceManager();

        ivStatus = findViewById(R.id.lock_status_icon);
        tvStatus = findViewById(R.id.lock_status_text);
        TextView tvName = findViewById(R.id.lock_device_name);
        tvName.setText(device.getName());
        findViewById(R.id.lock_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.lock_refresh).setOnClickListener(this::onRefreshClick);

        // Registered before the first display, so a report that arrives right after is not missed.
        registerReceiver(unlockReceiver, new IntentFilter(BeaconDeviceManager.ACTION_UNLOCK));
        showLockStatus();
    }

    @Override
    protected void onDestroy() {
        // onDestroy also follows the early finish, when the receiver was never registered.
        AndroidUtils.unregisterReceiverSafely(this, unlockReceiver);
        super.onDestroy();
    }

    private void showLockStatus() {
        // Only the stored flag is read, so the screen shows the last stored report rather than the
        // lock's live state.
        boolean locked = devicePreferences.isLocked(device.getAddress());
        ivStatus.setImageResource(locked ? R.drawable.shape_lock_locked : R.drawable.shape_lock_unlocked);
        tvStatus.setText(locked ? R.string.lock_status_locked : R.string.lock_status_unlocked);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRefreshClick(View view) {
        // Nothing is updated here; the answer comes back through unlockReceiver.
        beaconDeviceManager.requestLockStatus(device.getAddress());
    }
}
