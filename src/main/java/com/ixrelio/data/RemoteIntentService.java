package com.ixrelio.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ixrelio.AntilossApplication;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.injection.component.ApplicationComponent;
import com.ixrelio.model.AirportEntity;
import com.ixrelio.model.AirportRecordEntity;
import com.ixrelio.util.CoordinateUtil;
import com.ixrelio.util.LocationUtil;
import com.ixrelio.view.activity.DeviceListActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Finds where the phone is and from that the region (AppPreferences.setInChina), which picks the
 * server the app talks to and the datum of the positions it sends, and whether the phone is at an
 * airport (see checkAirport).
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
                checkAirport(location);
            } catch (RuntimeException e) {
                // no location: the region stays as it was
                Timber.e(e, "Failed to get the current location");
            } catch (IOException e) {
                Timber.e(e, "Failed to read the airports");
            }
        }
    }

    /**
     * At an airport, records the visit, sets in-airport and starts the airport timer; on a first
     * visit (no airport in the last day) it opens the airport-mode reminder, and at another airport
     * than those of the last day it uploads the arrival and opens the arrival reminder. Away from
     * any airport, in-airport is cleared.
     */
    private void checkAirport(Location location) throws IOException {
        ApplicationComponent component = AntilossApplication.getInstance(this).getComponent();
        DeviceRepository repository = component.dataManager().getDatabase();
        AppPreferences preferences = new AppPreferences(this);
        repository.loadAirports(this);
        AirportEntity airport = repository.findNearbyAirports(location.getLatitude(), location.getLongitude())
                .toBlocking().firstOrDefault(null);
        if (airport == null) {
            preferences.setInAirport(false);
            return;
        }
        List<Integer> visited = repository.getAirportRecordsOfLastDay().map(AirportRecordEntity::getId).toList().toBlocking().single();
        repository.saveAirportRecord(new AirportRecordEntity().setId(airport.getId()).setEnterTime(System.currentTimeMillis()))
                .toBlocking().single();
        preferences.setInAirport(true);
        component.beaconDeviceManager().startAirportTimer();
        if (visited.isEmpty()) {
            remind("LAUNCH_REMIND_AIRPORT_MODE_ACTIVITY");
        } else if (!visited.contains(airport.getId())) {
            component.dataManager().uploadAirportLocation(location.getLatitude(), location.getLongitude())
                    .subscribe(RemoteIntentService::ignore, error -> Timber.e(error, "Failed to upload the arrival"));
            remind("LAUNCH_REMIND_ARRIVAL_ACTIVITY");
        }
    }

    /** Opens the reminder through the device list's launch extra. */
    private void remind(String extra) {
        startActivity(new Intent(this, DeviceListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(extra, true));
    }

    private static void ignore(Object result) {
    }
}
