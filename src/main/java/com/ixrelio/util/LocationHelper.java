package com.ixrelio.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import rx.Emitter;
import rx.Observable;

/**
 * The phone's current location for the AMap screens, as the Baidu location client reports it.
 * LocationUtil gives the same for the other screens as a platform Location.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    /**
     * Emits the first location the client reports and completes; fails when it finds none.
     */
    public static Observable<BDLocation> requestLocation(Context context) {
        return Observable.create(emitter -> {
            LocationClient client = new LocationClient(context.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            client.setLocOption(option);
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    client.stop();
                    if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        emitter.onError(new IllegalStateException("no location"));
                    } else {
                        emitter.onNext(location);
                        emitter.onCompleted();
                    }
                }
            });
            emitter.setCancellation(client::stop);
            client.start();
        }, Emitter.BackpressureMode.BUFFER);
    }
}
