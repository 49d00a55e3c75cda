/*
 * Builds a ConfigPersistentComponent that hands out a new ActivityComponent for each
 * ActivityModule it is given. The Builder requires an ApplicationComponent before build succeeds.
 */
package com.ixrelio.injection.component;

import com.ixrelio.injection.module.ActivityModule;

import dagger.internal.Preconditions;

/**
 * Written by hand in the form the Dagger processor gives ConfigPersistentComponent (no processor
 * runs in this build).
 */
public final class DaggerConfigPersistentComponent implements ConfigPersistentComponent {

  private DaggerConfigPersistentComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    // A null module throws a NullPointerException here. Each call returns a separate
    // ActivityComponentImpl, so no two activity instances share one.
    return new ActivityComponentImpl(Preconditions.checkNotNull(activityModule));
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ConfigPersistentComponent build() {
      // Throws if applicationComponent was never called, since that setter itself rejects null.
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerConfigPersistentComponent(this);
    }
  }

  private final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    /**
     * Keeps the module of one activity instance for the life of this component.
     */
    private ActivityComponentImpl(ActivityModule activityModule) {
      this.activityModule = activityModule;
    }
  }
}
