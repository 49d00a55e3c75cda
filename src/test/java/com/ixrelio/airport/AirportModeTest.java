package com.ixrelio.airport;

import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.RemoteIntentService;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.model.AirportRecordEntity;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.RemindAirportModeActivity;
import com.ixrelio.view.activity.RemindArrivalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 25: airport mode and the arrival reminder (U38, C09), from where the phone is found when the
 * app starts. Airports of res/raw/airports.csv: 2 Shanghai Pudong, 9 London Heathrow.
 */
@RunWith(RobolectricTestRunner.class)
public class AirportModeTest {

    private static final String EMAIL = "ada@example.org";
    private static final String AIRPORT_MODE = "LAUNCH_REMIND_AIRPORT_MODE_ACTIVITY";
    private static final String ARRIVAL = "LAUNCH_REMIND_ARRIVAL_ACTIVITY";

    private AppHarness harness;

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void atAnAirportAntiTheftIsRefusedAndAtTheNextTheArrivalIsUploaded() throws Exception {
        StandInTag tag = new StandInTag("iTAG 25", "C0:FF:EE:00:25:01", -40).info(2001, 1, 2, 3).firmware(28).battery(66);
        harness = new AppHarness(tag);
        harness.signIn(EMAIL);
        DeviceEntity device = harness.addDevice(tag, 2001, 3).setUiType(UiType.row1);
        harness.component.dataManager().saveDevice(device).toBlocking().single();
        harness.component.beaconDeviceManager().connectDevice(device);
        until(() -> harness.component.dataManager().getDevice(device.getAddress()).toBlocking().single()
                .getConnectionState() == Device.ConnectionState.CONNECTED);

        harness.phoneAt(31.1434, 121.8052);
        Intent function = shadowOf(launch()).getNextStartedActivity(); // the only tag's function screen
        runLocationCheck();
        assertEquals(RemindAirportModeActivity.class.getName(), opened(reminder()));
        Activity screen = Robolectric.buildActivity(Class.forName(function.getComponent().getClassName())
                .asSubclass(Activity.class), function).setup().get();
        RecyclerView tiles = screen.findViewById(R.id.recycler_view);
        until(() -> tiles.findViewHolderForAdapterPosition(2)).itemView.performClick(); // alert
        idle(5);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_content);
        assertEquals(harness.app.getString(R.string.anti_theft_disabled_in_airport), message.getText().toString());

        harness.phoneAt(51.4700, -0.4543);
        launch();
        runLocationCheck();
        assertEquals(RemindArrivalActivity.class.getName(), opened(reminder()));
        String arrival = until(() -> harness.server.arrivals(EMAIL).get(0));
        assertTrue(arrival, arrival.contains("51.47") && arrival.contains("-0.4543"));

        harness.phoneAt(51.5072, -0.1276);
        launch();
        runLocationCheck();
        assertNull(reminder());
        assertFalse(harness.component.appPreferences().isInAirport());
    }

    @Test
    public void onlyAFirstVisitOrAnotherAirportWithinADayReminds() throws Exception {
        harness = new AppHarness();
        harness.signIn(EMAIL);
        DeviceRepository repository = harness.component.dataManager().getDatabase();

        // First visit, then the same airport again, then back there after another within the day.
        assertEquals(AIRPORT_MODE, check(31.1434, 121.8052));
        assertTrue(harness.component.appPreferences().isInAirport());
        assertNull(check(31.1434, 121.8052));
        assertEquals(ARRIVAL, check(51.4700, -0.4543));
        until(() -> harness.server.arrivals(EMAIL).size() == 1);
        assertNull(check(31.1434, 121.8052));

        // Over a day after both visits, another airport is a first visit, not an arrival.
        long dayAndHourAgo = System.currentTimeMillis() - 25 * 3600_000L;
        repository.saveAirportRecord(new AirportRecordEntity().setId(2).setEnterTime(dayAndHourAgo)).toBlocking().single();
        repository.saveAirportRecord(new AirportRecordEntity().setId(9).setEnterTime(dayAndHourAgo)).toBlocking().single();
        assertEquals(AIRPORT_MODE, check(51.4700, -0.4543));
        assertEquals(1, harness.server.arrivals(EMAIL).size());
    }

    /** Opens the screen the launcher names. */
    private Activity launch() throws InterruptedException {
        Intent launch = harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName());
        Activity home = Robolectric.buildActivity(DeviceListActivity.class, launch).setup().get();
        idle(10);
        return home;
    }

    /** Runs the location check the app started last (an IntentService's work, which Robolectric leaves to the run). */
    private void runLocationCheck() {
        Intent service = null;
        for (Intent started; (started = shadowOf(harness.app).getNextStartedService()) != null; ) {
            if (new ComponentName(harness.app, RemoteIntentService.class).equals(started.getComponent())) {
                service = started;
            }
        }
        Robolectric.buildIntentService(RemoteIntentService.class, service).create().handleIntent();
    }

    /** Checks where the phone is, here, and returns the reminder extra the check opened the device list with. */
    private String check(double latitude, double longitude) {
        harness.phoneAt(latitude, longitude);
        RemoteIntentService.startGetCurrentLocation(harness.app);
        runLocationCheck();
        Intent reminder = reminder();
        return reminder == null ? null : reminder.hasExtra(AIRPORT_MODE) ? AIRPORT_MODE : ARRIVAL;
    }

    /** The device-list intent with a reminder extra among the screens started since the last look, or null. */
    private Intent reminder() {
        Intent reminder = null;
        for (Intent intent; (intent = shadowOf(harness.app).getNextStartedActivity()) != null; ) {
            if (intent.hasExtra(AIRPORT_MODE) || intent.hasExtra(ARRIVAL)) {
                reminder = intent;
            }
        }
        return reminder;
    }

    /** Opens the device list with this intent and returns the class of the screen it opens. */
    private static String opened(Intent intent) {
        Activity home = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }
}
