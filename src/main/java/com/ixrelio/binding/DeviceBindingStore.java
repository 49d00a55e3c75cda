package com.ixrelio.binding;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrelio.di.qualifier.ForApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Remembers the tags bound on this phone (saveBinding, once a tag is registered) and the tag last
 * opened from the device list (setSelectedAddress).
 */
@Singleton
public class DeviceBindingStore {

    private static final String PREFS_NAME = "DeviceBindingStore";
    private static final String KEY_BOUND_ADDRESSES = "boundAddresses";
    private static final String KEY_SELECTED_ADDRESS = "selectedAddress";

    private final SharedPreferences preferences;

    @Inject
    public DeviceBindingStore(@ForApplication Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveBinding(String address) {
        // The stored set must not be changed in place, so a copy is written back.
        Set<String> addresses = new HashSet<>(preferences.getStringSet(KEY_BOUND_ADDRESSES, Collections.<String>emptySet()));
        addresses.add(address);
        preferences.edit().putStringSet(KEY_BOUND_ADDRESSES, addresses).apply();
    }

    public void setSelectedAddress(String address) {
        preferences.edit().putString(KEY_SELECTED_ADDRESS, address).apply();
    }

    /** The address last set with setSelectedAddress, null when none. */
    public String getSelectedAddress() {
        return preferences.getString(KEY_SELECTED_ADDRESS, null);
    }
}
