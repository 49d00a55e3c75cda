package com.ixrelio.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.util.CoordinateUtil;
import com.ixrelio.util.LocationUtil;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Finds where the phone is and from that the region (AppPreferences.setInChina), which picks the
 * server the app talks to and the datum of the positions it sends.
 */
public class RemoteIntentService extends IntentService {

    private static final String ACTION_GET_CURRENT_LOCATION = "com.ixrelio.data.action.GET_CURRENT_LOCATION";

    public RemoteIntentService() {
        super("RemoteIntentService");
    }

    public static void startGetCurrentLocation(Context context) {
        context.startService(new Intent(context, RemoteIntentService.class).setAction(ACTION_GET_CURRENT_LOCATION));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_GET_CURRENT_LOCATION.equals(intent.getAction())) {
            try {
                Location location = LocationUtil.requestLocation(this).timeout(30, TimeUnit.SECONDS).toBlocking().first();
                new AppPreferences(this).setInChina(CoordinateUtil.isInChina(location.getLatitude(), location.getLongitude()));
            } catch (RuntimeException e) {
                // no location: the region stays as it was
                Timber.e(e, "Failed to get the current location");
            }
        }
    }
}
