/*
 * Fills the deviceRepository field of an ActivateActivity from a Provider of DataManager. The
 * provider is kept from construction and asked for a value on every injection, so the field gets
 * whatever that provider returns at that moment.
 */
package com.ixrelio.view.activity;

import javax.inject.Provider;

import com.ixrelio.data.DataManager;

import dagger.MembersInjector;

public final class ActivateActivity_MembersInjector implements MembersInjector<ActivateActivity> {
  private final Provider<DataManager> deviceRepositoryProvider;

  public ActivateActivity_MembersInjector(Provider<DataManager> deviceRepositoryProvider) {
    assert deviceRepositoryProvider != null;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  public static MembersInjector<ActivateActivity> create(
      Provider<DataManager> deviceRepositoryProvider) {
    return new ActivateActivity_MembersInjector(deviceRepositoryProvider);
  }

  @Override
  public void injectMembers(ActivateActivity instance) {
    // Null instances are rejected here, while the static injectDeviceRepository below has no such
    // check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.deviceRepository = deviceRepositoryProvider.get();
  }

  public static void injectDeviceRepository(
      ActivateActivity instance, Provider<DataManager> deviceRepositoryProvider) {
    instance.deviceRepository = deviceRepositoryProvider.get();
  }
}
