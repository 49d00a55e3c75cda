/*
 * Builds a new DeviceRepository from the provider's Context on each get or createDeviceRepository
 * call, with create as the static entry point.
 */
package com.ixrelio.data.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceRepositoryFactory implements Factory {
  private final Provider<Context> provider;

  @Override
  public Object get() {
    return createDeviceRepository();
  }

  public DeviceRepositoryFactory(Provider<Context> provider) {
    // Runs only when JVM assertions are enabled; otherwise a null provider fails later, in
    // createDeviceRepository.
    assert provider != null;
    this.provider = provider;
  }

  public DeviceRepository createDeviceRepository() {
    return new DeviceRepository(provider.get());
  }

  public static Factory<DeviceRepository> create(Provider<Context> provider) {
    return new DeviceRepositoryFactory(provider);
  }
}
