package com.ixrelio.injection.component;

import com.ixrelio.injection.module.ActivityModule;

import dagger.Component;

/**
 * Kept by ConfigPersistentActivity across configuration changes; makes the component of each
 * activity instance.
 */
@Component(dependencies = ApplicationComponent.class)
public interface ConfigPersistentComponent {

    ActivityComponent activityComponent(ActivityModule activityModule);
}
