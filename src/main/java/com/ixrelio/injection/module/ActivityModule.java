/*
 * Wraps one Activity so that a component built with this module can provide that same instance
 * wherever an Activity is asked for.
 */
package com.ixrelio.injection.module;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the activity of an ActivityComponent.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    public Activity provideActivity() {
        return activity;
    }
}
