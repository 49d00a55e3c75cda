package com.ixrelio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import rx.Emitter;
import rx.Observable;

/**
 * The phone's location for the map screens, the lost records, the usage events and the region.
 */
public final class LocationUtil {

    private LocationUtil() {
    }

    /**
     * Emits one location and completes: the newest last known fix of an enabled provider, else the
     * next fix the network or satellite provider reports. Fails when no provider is enabled or
     * location access is not granted.
     */
    @SuppressLint("MissingPermission")
    public static Observable<Location> requestLocation(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return Observable.create(emitter -> {
            Location newest = lastKnownLocation(manager);
            if (newest != null) {
                emitter.onNext(newest);
                emitter.onCompleted();
                return;
            }
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                emitter.onError(new IllegalStateException("location is turned off"));
                return;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    emitter.onNext(location);
                    emitter.onCompleted();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            emitter.setCancellation(() -> manager.removeUpdates(listener));
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * The newest last known fix of an enabled provider; null when there is none or location
     * access is not granted.
     */
    public static Location lastKnownLocation(Context context) {
        try {
            return lastKnownLocation((LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static Location lastKnownLocation(LocationManager manager) {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
