package com.ixrelio.injection.component;

import com.ixrelio.injection.module.ActivityModule;

import dagger.Subcomponent;

/**
 * The component of one activity instance.
 */
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
}
