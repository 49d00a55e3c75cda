package com.ixrelio;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.injection.component.ApplicationComponent;
import com.ixrelio.injection.component.DaggerApplicationComponent;
import com.ixrelio.injection.module.ApplicationModule;

/**
 * The application: holds the application component. The server address is the system property
 * "antiloss.server" when set, else R.string.server_address.
 */
public class AntilossApplication extends Application {

    private ApplicationComponent component;

    public static AntilossApplication getInstance(Context context) {
        return (AntilossApplication) context.getApplicationContext();
    }

    public static AntilossApplication get(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApiModule.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the header keeps its default version
        }
    }

    /**
     * The component; built on first use unless one was handed in with setComponent.
     */
    public ApplicationComponent getComponent() {
        if (component == null) {
            component = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .apiModule(new ApiModule(System.getProperty("antiloss.server", getString(R.string.server_address))))
                    .build();
        }
        return component;
    }

    /**
     * Hands in a component built with other modules (a test's, or a start command's).
     */
    public void setComponent(ApplicationComponent component) {
        this.component = component;
    }
}
