/*
 * Persists small per-device settings in one private SharedPreferences file. Each key is built from
 * a fixed prefix, the device MAC address and a suffix taken from a PreferenceKey constant name.
 * The public setters and getters delegate to typed private helpers that all go through prefKey, so
 * every flag of one device shares the same key stem. Writes use apply, so the in-memory value
 * changes at once while the disk write happens in the background. The last-lost time is stored
 * under its own key pattern, outside this scheme.
 */
package com.ixrelio.data.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrelio.di.qualifier.ForApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

// Per-device flags stored in SharedPreferences, keyed by MAC address

@Singleton
public class DevicePreferences {

    private static final String PREFS_NAME = "DevicePreferences";
    /**
     * Together with the MAC and suffix this forms keys such as "pref_device_M_locked" for MAC "M"
     * and suffix "locked".
     */
    private static final String KEY_PREFIX = "pref_device_";

    private Context context;
    private final SharedPreferences preferences;

    /**
     * The constant names are written into stored keys via name(), so renaming a constant changes
     * its key and leaves values saved under the old name unreachable; clearDevice removes exactly
     * these constants' keys.
     */
    private enum PreferenceKey {
        hasFE29, fe29Read, rgTraceHasGuided, locked, remindPayDay
    }

    @Inject
    public DevicePreferences(@ForApplication Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app, and the same file name must be used wherever
        // these keys are read.
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes all stored flags of a device
     */
    public void clearDevice(String macAddress) {
        // Each key is removed with its own editor and apply. The DeviceLastLostTime entry is not
        // built from these constants, so it stays in place.
        for (PreferenceKey key: PreferenceKey.values()) {
            removeValue(macAddress, key.name());
        }
    }

    // Device has fe29 service or not?
    public boolean isHasFe29Stored(String deviceMacAddress) {
        // isHasFe29 returns false both for a stored false and for no entry, but this tells whether
        // any value was written at all.
        return hasValue(deviceMacAddress, PreferenceKey.hasFE29.name());
    }

    public void setHasFe29(String deviceMacAddress, boolean value) {
        setBooleanValue(deviceMacAddress, PreferenceKey.hasFE29.name(), value);
    }

    public boolean isHasFe29(String deviceMacAddress) {
        // Defaults to false when nothing is stored; pair with isHasFe29Stored to tell "unknown"
        // from "no".
        return getBooleanValue(deviceMacAddress, PreferenceKey.hasFE29.name());
    }

    // Device is read fe29 or not?
    public void setFe29Read(String deviceMacAddress, boolean value) {
        setBooleanValue(deviceMacAddress, PreferenceKey.fe29Read.name(), value);
    }

    public boolean isFe29Read(String deviceMacAddress) {
        return getBooleanValue(deviceMacAddress, PreferenceKey.fe29Read.name());
    }

    // RG Trace guide shown for the device or not?
    public void setRgTraceHasGuided(String deviceMacAddress, boolean value) {
        setBooleanValue(deviceMacAddress, PreferenceKey.rgTraceHasGuided.name(), value);
    }

    public boolean isRgTraceHasGuided(String deviceMacAddress) {
        return getBooleanValue(deviceMacAddress, PreferenceKey.rgTraceHasGuided.name());
    }

    // Device is locked or not?
    public void setLocked(String deviceMacAddress, boolean value) {
        setBooleanValue(deviceMacAddress, PreferenceKey.locked.name(), value);
    }

    public boolean isLocked(String deviceMacAddress) {
        return getBooleanValue(deviceMacAddress, PreferenceKey.locked.name());
    }

    // Pay reminder day of the device
    public void setRemindPayDay(String deviceMacAddress, int day) {
        setIntValue(deviceMacAddress, PreferenceKey.remindPayDay.name(), day);
    }

    public int getRemindPayDay(String deviceMacAddress) {
        // Returns -1 when no day has been stored for this MAC.
        return getIntValue(deviceMacAddress, PreferenceKey.remindPayDay.name());
    }

    public void setLastLostTime(String deviceMacAddress, long lostTime) {
        // The key is "DeviceLastLostTime" followed directly by the MAC, with no prefix or
        // separator, so clearDevice does not reach it.
        this.preferences.edit().putLong("DeviceLastLostTime" + deviceMacAddress, lostTime).apply();
    }

    public long getLastLostTime(String deviceMacAddress) {
        // Returns -1 when no lost time has been stored for this MAC.
        return this.preferences.getLong("DeviceLastLostTime" + deviceMacAddress, -1);
    }

    private void setBooleanValue(String deviceMacAddress, String suffix, boolean value) {
        this.preferences.edit().putBoolean(prefKey(deviceMacAddress, suffix), value).apply();
    }

    private boolean getBooleanValue(String deviceMacAddress, String suffix) {
        // Every boolean flag reads as false until it is first written.
        return this.preferences.getBoolean(prefKey(deviceMacAddress, suffix), false);
    }

    private void setIntValue(String deviceMacAddress, String suffix, int value) {
        this.preferences.edit().putInt(prefKey(deviceMacAddress, suffix), value).apply();
    }

    private int getIntValue(String deviceMacAddress, String suffix) {
        // A missing integer key reads as -1.
        return this.preferences.getInt(prefKey(deviceMacAddress, suffix), -1);
    }

    private void setStringValue(String deviceMacAddress, String suffix, String value) {
        this.preferences.edit().putString(prefKey(deviceMacAddress, suffix), value).apply();
    }

    private String getStringValue(String deviceMacAddress, String suffix) {
        return this.preferences.getString(prefKey(deviceMacAddress, suffix), "");
    }

    private void removeValue(String deviceMacAddress, String suffix) {
        // The contains check skips opening an editor when the key is absent, so clearing an
        // unknown device writes nothing.
        if (this.preferences.contains(prefKey(deviceMacAddress, suffix)))
            this.preferences.edit().remove(prefKey(deviceMacAddress, suffix)).apply();
    }

    private boolean hasValue(String deviceMacAddress, String suffix) {
        return this.preferences.contains(prefKey(deviceMacAddress, suffix));
    }

    /**
     * Reads, writes, contains checks and removals all build keys here, so they must keep sharing
     * this one method to stay in step.
     */
    private String prefKey(String deviceMacAddress, String suffix) {
        return KEY_PREFIX + deviceMacAddress + "_" + suffix;
    }
}
