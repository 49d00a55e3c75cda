/*
 * Builds a new DevicePreferences from the provider's Context on each get or
 * createDevicePreferences call, with create as the static entry point.
 */
package com.ixrelio.data.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DevicePreferencesFactory implements Factory {
  private final Provider<Context> provider;

  @Override
  public Object get() {
    return createDevicePreferences();
  }

  public DevicePreferencesFactory(Provider<Context> provider) {
    // Runs only when JVM assertions are enabled; otherwise a null provider fails later, in
    // createDevicePreferences.
    assert provider != null;
    this.provider = provider;
  }

  public DevicePreferences createDevicePreferences() {
    return new DevicePreferences(provider.get());
  }

  public static Factory<DevicePreferences> create(Provider<Context> provider) {
    return new DevicePreferencesFactory(provider);
  }
}
