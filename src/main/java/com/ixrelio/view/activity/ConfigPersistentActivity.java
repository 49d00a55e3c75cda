/*
 * Base activity that keeps one ConfigPersistentComponent per screen across configuration changes
 * and builds a fresh ActivityComponent from it on every create. The key is an activity id saved in
 * the instance state bundle and looked up in a static cache, and the entry is dropped only on a
 * destroy that is not a configuration change. While resumed it also listens to the network monitor
 * to show a no-network dialog, and for most subclasses it keeps Constants.isInForeground in step.
 * Each subclass's base context is wrapped through AppLocales.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.Constants;
import com.ixrelio.injection.component.ActivityComponent;
import com.ixrelio.injection.component.ConfigPersistentComponent;
import com.ixrelio.injection.component.DaggerConfigPersistentComponent;
import com.ixrelio.injection.module.ActivityModule;
import com.ixrelio.network.NetworkMonitor;
import com.ixrelio.util.AppLocales;

import java.util.concurrent.atomic.AtomicLong;
import timber.log.Timber;

public abstract class ConfigPersistentActivity extends AppCompatActivity {

    private static final String ACTIVITY_ID_KEY = "KEY_ACTIVITY_ID";

    /**
     * Ids count up from the time the process loads this class, so a new activity never takes an
     * id that an activity restored from an earlier process holds. After process death, a restored
     * id is missing from the cache, so a fresh component is built.
     */
    private static final AtomicLong nextActivityId = new AtomicLong(System.currentTimeMillis());

    /**
     * This is a static map from activity id to component that lives for the process, so an entry
     * survives the destroy and re-create of a rotation.
     */
    private static final LongSparseArray<ConfigPersistentComponent> componentCache = new LongSparseArray<>();

    private ActivityComponent component;

    private NetworkMonitor networkMonitor;

    private long activityId;

    private AlertDialog noNetworkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the ActivityComponent and reuses cached ConfigPersistentComponent if this is
        // being called after a configuration change.
        activityId = savedInstanceState != null ? savedInstanceState.getLong(
                ACTIVITY_ID_KEY) : nextActivityId.getAndIncrement();
        ConfigPersistentComponent configPersistentComponent;
        // A miss means either a first launch or a restore after the process died, since a new
        // process starts with an empty cache. Both cases build a component on the application
        // component.
        if (componentCache.get(activityId) == null) {
            Timber.i("Creating new ConfigPersistentComponent id=%d", activityId);
            configPersistentComponent = DaggerConfigPersistentComponent.builder()
                    .applicationComponent(AntilossApplication.getInstance(this)
                            .getComponent())
                    .build();
            componentCache.put(activityId, configPersistentComponent);
        } else {
            Timber.i("Reusing ConfigPersistentComponent id=%d", activityId);
            configPersistentComponent = componentCache.get(activityId);
        }
        networkMonitor = AntilossApplication.getInstance(this)
                .getComponent()
                .networkMonitor();

        // It is built from an ActivityModule wrapping this instance, so unlike the cached parent
        // it is never reused across instances.
        component = configPersistentComponent.activityComponent(new ActivityModule(
                this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ACTIVITY_ID_KEY, activityId);
    }

    @Override
    protected void onDestroy() {
        // A configuration change keeps the entry for the instance about to be created, while any
        // other destroy removes it so the component can be collected.
        if (!isChangingConfigurations()) {
            Timber.i("Clearing ConfigPersistentComponent id=%d", activityId);
            componentCache.remove(activityId);
        }
        // The dialog was shown against this activity, so it is dismissed before the window goes
        // away.
        if (noNetworkDialog != null) {
            noNetworkDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The function and DFU activities leave Constants.isInForeground untouched. Every other
        // subclass sets it to true while resumed and false on pause.
        if(!(this instanceof DeviceFunctionActivity) &&
                !(this instanceof DeviceFunctionSlider2Activity) &&
                !(this instanceof DeviceFunctionSkytrekActivity) &&
                !(this instanceof DFUActivity)) {
            Constants.isInForeground = true;
        }
        // The listener is set only between onResume and onPause, so no-network dialogs appear only
        // on a resumed screen.
        networkMonitor.setNetworkListener(this::checkNetwork);
        super.onResume();
    }

    private void checkNetwork() {
        // AddDeviceActivity never gets the dialog from here. runOnUiThread shows the dialog on the
        // UI thread whichever thread the monitor calls from.
        if(!(this instanceof AddDeviceActivity)) {
            runOnUiThread(this::showNoNetworkDialog);
        }
    }

    private void showNoNetworkDialog() {
        // A new dialog is built only when none exists or the last one is closed, so repeated
        // callbacks never stack dialogs.
        if (noNetworkDialog == null || !noNetworkDialog.isShowing()) {
            noNetworkDialog = com.ixrelio.util.DialogUtils.showMessageDialog(this,
                    getResources().getString(R.string.dialog_no_network),
                    getResources().getString(R.string.dialog_no_network_confirm), true,
                    ConfigPersistentActivity::onNoNetworkDialogClosed);
        }
    }

    private static void onNoNetworkDialogClosed(boolean isPositiveButtonClick) {
    }

    @Override
    protected void onPause() {
        if(!(this instanceof DeviceFunctionActivity) &&
                !(this instanceof DeviceFunctionSlider2Activity) &&
                !(this instanceof DeviceFunctionSkytrekActivity) &&
                !(this instanceof DFUActivity)) {
            Constants.isInForeground = false;
        }
        networkMonitor.setNetworkListener(null);
        super.onPause();
    }

    @Override protected void attachBaseContext(Context newBase) {
        // Every subclass gets its resources through the context returned by AppLocales.wrap.
        super.attachBaseContext(AppLocales.wrap(newBase));
    }
}
