/*
 * Robolectric tests of the tag's map screens. Lost records go straight into the database and
 * tracker reports onto the harness server, and each screen is built from an intent and run on the
 * main looper. Tests then read the WebView's last loaded URL, the markers and circles on the map,
 * or the latest dialog. setUp stores one signed-in tag with an IMSI, a data plan 40 days out and
 * the row1 UI type, so every test starts from that device. tearDown resets the RxJava hooks before
 * closing the harness, because one test swaps the computation scheduler. Helpers read private map
 * fields by reflection and drag wheel pickers with synthetic touch events.
 */
package com.ixrelio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.LocateResponse;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.ReportType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.push.PushMessage;
import com.ixrelio.util.CoordinateUtil;
import com.ixrelio.view.activity.AMapActivity;
import com.ixrelio.view.activity.AMapLineActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.GoogleMapLineActivity;
import com.ixrelio.view.activity.LostRecordActivity;
import com.ixrelio.view.activity.SosAMapActivity;
import com.ixrelio.view.activity.SosGoogleMapActivity;
import com.ixrelio.view.activity.WebMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Issue 14: U24 the tag's last lost place on the web map (from the app start) and the Google map
 * (locate records from the server merged with the stored ones, 3-minute refresh, day/hour pickers,
 * error 40013, no record); U25 the lost-record list; U30 an SOS / lost push message on the map;
 * the AMap twins on the AMap renderer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAndLostRecordTest {

    /**
     * Shared by the tag, the server's tracker reports and the lost-record lookups.
     */
    private static final String MAC = "C0:FF:EE:00:00:14";
    /**
     * Set both on the stored device and on the seeded data plan; the error 40013 test swaps the
     * device to an IMSI the server has no plan for.
     */
    private static final String IMSI = "460001234567890";
    /**
     * Milliseconds in a minute; record times are written as now minus some minutes, and 40 * 1440
     * * MINUTE is 40 days.
     */
    private static final long MINUTE = 60000L;

    /**
     * The tag the harness is built with and that setUp registers; the out-of-range test turns its
     * range off.
     */
    private final StandInTag tag = new StandInTag("iTAG 14", MAC, -40).info(2001, 1, 2, 3).firmware(28);
    private AppHarness harness;
    private DataManager dataManager;
    private DeviceEntity device;
    /**
     * Taken once per test instance, so every record time and expected URL in one test shares the
     * same reference point.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness(tag);
        dataManager = harness.component.dataManager();
        harness.signIn("ada@example.org");
        device = harness.addDevice(tag, 2001, 3);
        // The server's plan and the device's stored SIM expiry get the same date, 40 days (40 ×
        // 1440 minutes) ahead.
        harness.server.seedDataPlan(IMSI, now + 40 * 1440 * MINUTE, 12);
        device.setImsi(IMSI);
        device.setName("RGTrace 14");
        device.setSimCardExpiryDate(now + 40 * 1440 * MINUTE);
        device.setUiType(UiType.row1);
        // Blocking on the save ensures the IMSI, name, expiry and UI type are stored before any
        // screen reads the device.
        dataManager.saveDevice(device).toBlocking().single();
    }

    @After
    public void tearDown() {
        // Undoes the scheduler swap of the web map test; otherwise later tests would schedule
        // timers on a TestScheduler that nothing advances.
        RxJavaHooks.reset();
        harness.close();
    }

    @Test
    public void u24TheAppStartShowsTheLastLostPlaceOnTheWebMapAndRefreshesItEvery3Minutes() throws Exception {
        // One stored record, ten minutes old, is what the screen must show first.
        lost(25.00, 121.50, 30f, now - 10 * MINUTE);
        Intent intent = webMapFromHome();
        TestScheduler clock = new TestScheduler();
        // Installed after the home and function screens ran but before the web map opens, so its
        // refresh timer runs on the virtual clock and fires only when the test advances it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Activity web = openWebMap(intent);
        // The URL takes longitude before latitude, so the arguments are swapped relative to
        // lost().
        assertEquals(url(121.50, 25.00, now - 10 * MINUTE), loadedUrl(web));

        // A newer record that only the refresh can bring onto the page.
        lost(25.01, 121.52, 30f, now - MINUTE);
        clock.advanceTimeBy(3, TimeUnit.MINUTES);
        // Advancing the virtual clock fires the timer; the idle rounds let the main looper load
        // the new URL.
        idle(5);
        assertEquals(url(121.52, 25.01, now - MINUTE), loadedUrl(web));
    }

    @Test
    public void u24TheGoogleMapMergesTheServersLocateRecordsWithTheStoredOne() throws Exception {
        lost(25.00, 121.50, 30f, now - 10 * MINUTE);
        // Two server reports newer than the stored record, so the newest of all three comes from
        // the server.
        harness.server.addTrackerReport(MAC, now - 2 * MINUTE, 25.03, 121.56, 20, 70);
        harness.server.addTrackerReport(MAC, now - MINUTE, 25.04, 121.57, 40, 40);
        // Forty idle rounds give the server request time to complete before the map is inspected.
        GoogleMap map = googleMap(GoogleMapLineActivity.newIntent(harness.app, device, true), 40);
        // until reruns the block, so the assertions are retried until they all pass.
        until(() -> {
            // The two newest (both GPRS, WGS84 shifted) are animated: the marker ends on the newest.
            Marker marker = map.getMarkers().get(0);
            com.amap.api.maps.model.LatLng newest = CoordinateUtil.fromWgs84(harness.app, 25.04, 121.57);
            assertEquals(newest.latitude, marker.getPosition().latitude, 1e-6);
            assertEquals(newest.longitude, marker.getPosition().longitude, 1e-6);
            assertEquals(harness.app.getString(R.string.last_lost_time_text), marker.getTitle());
            assertEquals(40, map.getCircles().get(0).getRadius(), 0.01);
            // The camera is expected at zoom 18 once it settles on the newest fix.
            assertEquals(18, map.getCameraPosition().zoom, 0.01);
            return true;
        });
    }

    @Test
    public void u25ThePickedLostRecordIsShownOnTheMap() throws Exception {
        lost(25.00, 121.50, 30f, now - 20 * MINUTE);
        lost(25.02, 121.54, 30f, now - 10 * MINUTE);
        Activity web = openWebMap(webMapFromHome());
        // The record button starts the list for a result, captured next so the result can be
        // handed back.
        web.findViewById(R.id.tv_record).performClick();
        idle(3);
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        // The list is built from the exact intent the web map sent, as the system would.
        Activity list = Robolectric.buildActivity(LostRecordActivity.class, request.intent).setup().get();
        idle(5);
        ListView rows = list.findViewById(android.R.id.list);
        assertEquals(2, rows.getCount()); // newest first
        // Row 1 is the older record, from 20 minutes ago, because the list is newest first.
        shadowOf(rows).performItemClick(1);
        assertTrue(list.isFinishing());
        // Robolectric does not deliver activity results by itself; the list's result code and
        // intent are passed to the web map here.
        shadowOf(web).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(3);
        assertEquals(url(121.50, 25.00, now - 20 * MINUTE), loadedUrl(web));
    }

    @Test
    public void aTagTakenOutOfRangeLeavesALostRecordAtThePhonesPlaceAndReportsItToTheServer() throws Exception {
        // The lost record should take the phone's place, not the tag's.
        harness.phoneAt(25.05, 121.53);
        List<Intent> loaded = new java.util.ArrayList<>();
        // Records each characteristic-load broadcast; the first one marks the connection as ready
        // before the tag is moved out of range.
        harness.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.add(intent);
            }
        }, new IntentFilter(BeaconDeviceManager.ACTION_GATT_CHARACTERISTIC_LOAD));
        harness.component.beaconDeviceManager().connectDevice(device);
        until(() -> !loaded.isEmpty());
        // Going out of range is what makes the app write the lost record.
        tag.setInRange(false);

        // Polls the database until a record exists; firstOrDefault(null) keeps until waiting while
        // there is none.
        DeviceLostRecordEntity record = until(() -> dataManager.getLostRecords(MAC).toBlocking().firstOrDefault(null));
        assertEquals(25.05, record.getLatitude(), 1e-9);
        // The record's time must equal the last lost time kept in the device preferences.
        assertEquals(record.getLostTime(), harness.component.devicePreferences().getLastLostTime(MAC));
        // Asks the server for its locate records and waits until the uploaded one appears; it must
        // carry the ble report type and the phone's longitude.
        LocateResponse.Item reported = until(() -> dataManager.requestLocate(dataManager.getToken(), 0, MAC, IMSI).toBlocking().single().data.lostRecords.get(0));
        assertEquals(ReportType.ble, reported.reportType);
        assertEquals(121.53, reported.lostLocation.longitude, 1e-9);

        Activity web = openWebMap(webMapFromHome());
        // The app start opens the web map at the record just made, using its exact lost time.
        assertEquals(url(121.53, 25.05, record.getLostTime()), loadedUrl(web));
        web.findViewById(R.id.tv_record).performClick();
        idle(3);
        Activity list = Robolectric.buildActivity(LostRecordActivity.class, shadowOf(web).getNextStartedActivityForResult().intent).setup().get();
        // The list shows the one record that the disconnection created.
        assertEquals(1, (int) until(() -> ((ListView) list.findViewById(android.R.id.list)).getCount()));
    }

    @Test
    public void u30ASosMessageOpensTheMapAtItsPlaceWithItsCircle() throws Exception {
        Activity screen = Robolectric.buildActivity(SosGoogleMapActivity.class,
                SosGoogleMapActivity.createIntent(harness.app).putExtra("SosMessage", message("sos", 0))).setup().get();
        idle(3);
        GoogleMap map = field(screen, "map");
        Marker marker = map.getMarkers().get(0);
        // The Google map shows the message's own coordinates, unshifted.
        assertEquals(new LatLng(25.03, 121.56), marker.getPosition());
        assertEquals("SOS", marker.getTitle());
        assertEquals("help", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        assertEquals(32.5, map.getCircles().get(0).getRadius(), 0.01); // 0.65 x 50 m
    }

    @Test
    public void theAMapScreensDoTheSameOnAMap() throws Exception {
        lost(25.00, 121.50, 30f, now - 10 * MINUTE);
        harness.server.addTrackerReport(MAC, now - MINUTE, 25.04, 121.57, 40, 40);
        // The line screen for AMap with one server report, checked like the Google version.
        AMap line = aMap(AMapLineActivity.createIntent(harness.app, device, true), R.id.activity_amap_mapview, 40);
        com.amap.api.maps.model.LatLng newest = CoordinateUtil.fromWgs84(harness.app, 25.04, 121.57);
        until(() -> {
            assertEquals(newest.latitude, line.getMarkers().get(0).getPosition().latitude, 1e-6);
            assertEquals(40, line.getCircles().get(0).getRadius(), 0.01);
            return true;
        });

        // With false, the AMap screen shows the stored record, and its latitude stays at exactly
        // 25.00.
        AMap last = aMap(AMapActivity.createIntent(harness.app, device, false), R.id.activity_amap_mapview, 5);
        assertEquals(25.00, last.getMarkers().get(0).getPosition().latitude, 1e-9);

        long time = now - 5 * MINUTE;
        // A lost-type message: its marker title is the lost-time text and its snippet the message
        // time.
        AMap sos = aMap(SosAMapActivity.createIntent(harness.app).putExtra("SosMessage", message("lost", time)), R.id.activity_sos_amap_mapview, 3);
        assertEquals(harness.app.getString(R.string.lost_time_text), sos.getMarkers().get(0).getTitle());
        // The snippet is expected in the day-month-year hour:minute pattern, in the default time
        // zone.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(time), sos.getMarkers().get(0).getSnippet());
        assertEquals(32.5, sos.getCircles().get(0).getRadius(), 0.01);
    }

    @Test
    public void twoFixesOnOneLatitudeLeaveTheMarkerOnTheNewest() throws Exception {
        lost(48.80, 2.20, 30f, now - 10 * MINUTE);
        // Two fixes at the same latitude; the marker must end on the later one, longitude 2.35, on
        // both renderers.
        harness.server.addTrackerReport(MAC, now - 2 * MINUTE, 48.85, 2.30, 20, 70); // outside China: not shifted
        harness.server.addTrackerReport(MAC, now - MINUTE, 48.85, 2.35, 40, 40);
        GoogleMap google = googleMap(GoogleMapLineActivity.newIntent(harness.app, device, true), 40);
        AMap line = aMap(AMapLineActivity.createIntent(harness.app, device, true), R.id.activity_amap_mapview, 40);
        until(() -> {
            assertEquals(2.35, google.getMarkers().get(0).getPosition().longitude, 1e-9);
            assertEquals(2.35, line.getMarkers().get(0).getPosition().longitude, 1e-9);
            return true;
        });
    }

    @Test
    public void noRecordShowsTheNoLocationDialogAndError40013ItsOwn() throws Exception {
        // No stored record and no server report, so the screen must fall back to the no-location
        // dialog.
        googleMap(GoogleMapLineActivity.newIntent(harness.app, device, true), 10);
        // The dialog's first non-empty text is its title, as texts() collects them depth-first.
        until(() -> texts(ShadowDialog.getLatestDialog()).get(0).equals(harness.app.getString(R.string.dialog_no_location_reason_title)));
        assertEquals(harness.app.getString(R.string.dialog_no_location_reason_title), texts(ShadowDialog.getLatestDialog()).get(0));

        lost(25.00, 121.50, 30f, now - 10 * MINUTE);
        dataManager.saveDevice(device.setImsi("460009999999999")).toBlocking().single(); // no data plan
        googleMap(GoogleMapLineActivity.newIntent(harness.app, device, true), 10);
        until(() -> texts(ShadowDialog.getLatestDialog()).get(0).equals(harness.app.getString(R.string.error_40013)));
        assertEquals(harness.app.getString(R.string.error_40013), texts(ShadowDialog.getLatestDialog()).get(0));
        // Kept so the wait below accepts only a dialog the AMap screen opens, not the one the
        // Google screen already left.
        Dialog before = ShadowDialog.getLatestDialog();
        aMap(AMapLineActivity.createIntent(harness.app, device, true), R.id.activity_amap_mapview, 10);
        until(() -> ShadowDialog.getLatestDialog() != before && texts(ShadowDialog.getLatestDialog()).get(0).equals(harness.app.getString(R.string.error_40013)));
        assertEquals(harness.app.getString(R.string.error_40013), texts(ShadowDialog.getLatestDialog()).get(0));
    }

    @Test
    public void theDayAndHourPickersShowTheRecordOfThatHour() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        // Takes the hour 12 hours from now; at 09:xx it is 21, so yesterday 21:30 is the older
        // record.
        int hour = (yesterday.get(Calendar.HOUR_OF_DAY) + 12) % 24;
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, hour);
        yesterday.set(Calendar.MINUTE, 30);
        lost(25.00, 121.50, 30f, now - 5 * MINUTE);
        // The older record is yesterday at that hour and 30 minutes past it, with accuracy 50.
        lost(25.02, 121.54, 50f, yesterday.getTimeInMillis());
        Activity screen = Robolectric.buildActivity(GoogleMapLineActivity.class, GoogleMapLineActivity.newIntent(harness.app, device, true)).setup().get();
        idle(20);
        // The mode button reveals the day and hour pickers.
        screen.findViewById(R.id.btn_mode_change).performClick();
        idle(10);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_select_time).getVisibility());
        // Drags the day wheel to row 5, then the hour wheel to the chosen hour.
        spin(screen.findViewById(R.id.wheel_picker_day), 5);
        spin(screen.findViewById(R.id.wheel_picker_hour), hour);
        GoogleMap map = field(screen, "googleMap");
        assertEquals(25.02, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(40, map.getCircles().get(0).getRadius(), 0.01); // 0.8 x 50 m
    }

    private void lost(double latitude, double longitude, float accuracy, long time) {
        // Every record is stored as a ble report; the same device and return of single() make the
        // insert finish before the test goes on.
        dataManager.getDatabase().insertLostRecord(device, latitude, longitude, accuracy, ReportType.ble, time, 0L).toBlocking().single();
    }

    /** The app start: home, the function screen of the only tag, its locate button. */
    private Intent webMapFromHome() throws Exception {
        // Home, then the function screen it opens for the only tag, then the web map that its
        // locate button starts.
        Activity home = Robolectric.buildActivity(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).setup().get();
        Intent started = until(() -> shadowOf(home).getNextStartedActivity()); // its launch check waits 600 ms
        Activity function = Robolectric.buildActivity(DeviceFunctionActivity.class, started).setup().get();
        TextView locate = function.findViewById(R.id.btn_secondary_function);
        // The locate button is only clicked once its label has text, so the screen has finished
        // loading.
        until(() -> locate.getText().length() != 0);
        locate.performClick();
        idle(3);
        // The intent the locate button started, used by callers to build the web map.
        return shadowOf(function).getNextStartedActivity();
    }

    private static Activity openWebMap(Intent intent) throws Exception {
        // Five idle rounds let the first URL load before the caller reads it.
        Activity screen = Robolectric.buildActivity(WebMapActivity.class, intent).setup().get();
        idle(5);
        return screen;
    }

    private static String url(double longitude, double latitude, long time) {
        // Java's double printing drops trailing zeros: url(121.50, 25.00, t) gives
        // position=121.5,25.0, which must match the screen's text exactly.
        return "https://uri.amap.com/marker?position=" + longitude + "," + latitude + "&name=Lost at "
                + new SimpleDateFormat("dd MMM yyyy hh:mma").format(time) + "&src=mypage&coordinate=gaode&callnative=0";
    }

    private static String loadedUrl(Activity web) {
        // The last URL the screen loaded into its WebView, as Robolectric recorded it.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static PushMessage message(String type, long time) {
        // Gson parses this unquoted JSON leniently; the message always sits at 25.03, 121.56 with
        // radius 50 and description help.
        return new Gson().fromJson("{type:" + type + ",description:help,latitude:25.03,longitude:121.56,radius:50,time:" + time + "}", PushMessage.class);
    }

    private GoogleMap googleMap(Intent intent, int rounds) throws Exception {
        Activity screen = Robolectric.buildActivity(GoogleMapLineActivity.class, intent).setup().get();
        idle(rounds);
        // Reads the private googleMap field; the SOS screen keeps its map under another name and
        // is read directly.
        return field(screen, "googleMap");
    }

    private static AMap aMap(Intent intent, int mapId, int rounds) throws Exception {
        // Takes the class from the intent's component, so one helper builds each of the three AMap
        // screens.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(rounds);
        // The map comes from the MapView, whose id differs between the line and SOS screens.
        return ((MapView) screen.findViewById(mapId)).getMap();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The unchecked cast is only checked where the caller assigns the result.
        return (T) field.get(owner);
    }

    /** Drags the wheel to the position, as a finger does. */
    private static void spin(WheelPicker wheel, int position) throws Exception {
        // One row is taken as twice 18 sp; at a scaled density of 1 that is 36 px.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The release is placed rows × row height above the touch-down; going from row 0 to 5
        // gives -180 px at 36 px rows, a drag upward.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -(position - wheel.getCurrentItemPosition()) * row, 0));
        idle(3);
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new java.util.ArrayList<>();
        // Starts at the decor view, so the title and body of the dialog are both collected.
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Empty TextViews are skipped, so index 0 is the first text actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            // The sleep lets background threads progress; the looper then runs main-thread tasks
            // due within 100 ms of virtual time. Five rounds take about 100 ms of real time and
            // 500 ms on the looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
