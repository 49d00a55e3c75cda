/*
 * Registers once for the BLE engine's connection-status broadcasts and tracks the MAC addresses
 * lost while eligible to alarm. A disconnect looks the device up on the io scheduler and, if it
 * passes the filter, records the address and rings; a reconnect drops the address and calls stop
 * once the set is empty. checkPending and release work from the same set.
 */
package com.ixrelio.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.di.qualifier.ForApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The phone's own anti-loss alarm. While monitoring, it vibrates (and rings, unless the user chose
 * vibration only) when a registered tag with anti-loss on loses its connection, except in airplane
 * mode; it stops when every lost tag is back, or on stop().
 */
@Singleton
public class AlarmController {

    /**
     * With repeat index 0 in ring(), this loops with no initial delay: 800 ms on, 600 ms off,
     * until cancel.
     */
    private static final long[] VIBRATION_PATTERN = {0, 800, 600};

    private final Context context;
    private final DeviceRepository deviceRepository;
    private final AppPreferences appPreferences;
    /**
     * Synchronized because the receiver touches it on its own thread while onLost may run on a
     * scheduler thread.
     */
    private final Set<String> lostAddresses = Collections.synchronizedSet(new HashSet<String>());
    private boolean monitoring;
    private Ringtone ringtone;

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String address = intent.getStringExtra(BeaconDeviceManager.EXTRA_DEVICE_MAC_ADDRESS);
            // A broadcast lacking EXTRA_CONNECTED counts as connected, so it can only clear an
            // alarm, never start one.
            if (intent.getBooleanExtra(BeaconDeviceManager.EXTRA_CONNECTED, true)) {
                lostAddresses.remove(address);
                if (lostAddresses.isEmpty()) {
                    stop();
                }
            } else {
                // A device that is not found, unregistered, has anti-loss off, or is lost while
                // AppPreferences reports airplane mode emits nothing, so the set is left alone.
                deviceRepository.findDeviceByAddress(address)
                        .filter(device -> device.isRegistered() && device.isAntilostEnabled() && !appPreferences.isAirplaneMode())
                        .subscribeOn(Schedulers.io())
                        .subscribe(device -> onLost(address), Timber::e);
            }
        }
    };

    @Inject
    public AlarmController(@ForApplication Context context, DeviceRepository deviceRepository, AppPreferences appPreferences) {
        this.context = context;
        this.deviceRepository = deviceRepository;
        this.appPreferences = appPreferences;
    }

    /** Starts listening to the engine's connection broadcasts (once). */
    public synchronized void startMonitoring() {
        if (!monitoring) {
            monitoring = true;
            context.registerReceiver(connectionReceiver, new IntentFilter(BeaconDeviceManager.ACTION_CONNECT_STATUS_CHANGED));
        }
    }

    /** Rings again for tags lost earlier that are still away. */
    public void checkPending() {
        if (!lostAddresses.isEmpty()) {
            ring();
        }
    }

    public synchronized void stop() {
        // stop leaves lostAddresses intact, so checkPending rings again while those tags are still
        // away.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    /** Stops, lets the ringtone go and forgets the lost tags, so checkPending stays silent. */
    public synchronized void release() {
        // stop must come before ringtone is nulled, or the playing ringtone could no longer be
        // stopped.
        stop();
        ringtone = null;
        lostAddresses.clear();
    }

    private void onLost(String address) {
        lostAddresses.add(address);
        ring();
    }

    private synchronized void ring() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATION_PATTERN, 0);
        }
        // Vibration has already started, so vibration-only mode just skips fetching and playing
        // the ringtone.
        if (appPreferences.isVibrationOnly()) {
            return;
        }
        if (ringtone == null) {
            // getRingtone can return null when no alarm sound is available; ringtone then stays
            // null and the next ring tries again.
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        }
        // A second lost tag while the ringtone plays does not restart it.
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }
}
