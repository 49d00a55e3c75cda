/*
 * Drives two pieces of app code through Robolectric shadows. RemoteIntentService reads a last
 * known network location and sets the in-China flag in AppPreferences. NetworkMonitor receives a
 * connectivity broadcast about a disconnected Wi-Fi network and calls its listener. The region
 * test runs the service twice in a row, so the flag must follow the latest location rather than
 * stick.
 */
package com.ixrelio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixrelio.AntilossApplication;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.network.NetworkMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The region that picks the server comes from where the phone is; the network monitor tells its
 * listener when the network goes away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntilossApplication.class)
public class RegionAndNetworkTest {

    /**
     * Enables the network provider and gives it a last known location stamped with the current
     * time; the service handling the intent reads the position from here.
     */
    private static void locateAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * Builds and creates the IntentService, then calls onHandleIntent directly, so the work runs
     * on the test thread and its result can be checked right after.
     */
    private static void handle() {
        Intent intent = new Intent("com.ixrelio.data.action.GET_CURRENT_LOCATION");
        Robolectric.buildIntentService(RemoteIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void theRegionFollowsWhereThePhoneIs() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // A point inside China sets the flag.
        locateAt(31.2304, 121.4737);
        handle();
        assertTrue(preferences.isInChina());
        // A point outside China clears it again, so the flag is recomputed on each run.
        locateAt(51.5072, -0.1276);
        handle();
        assertFalse(preferences.isInChina());
    }

    @Test
    public void theListenerHearsWhenTheNetworkGoesAwayUntilItIsRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor monitor = new NetworkMonitor(context);
        AtomicInteger lost = new AtomicInteger();
        // The listener only counts how many times it is told the network went away.
        monitor.setNetworkListener(lost::incrementAndGet);

        // The active network is reported as disconnected Wi-Fi before the connectivity broadcast
        // is sent.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lost.get());

        // With the listener cleared, the same broadcast still arrives but the count stays at one.
        monitor.setNetworkListener(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lost.get());
    }
}
