/*
 * Robolectric tests that drive the Skytrek function screen and its detail page against the tag and
 * server held by an AppHarness, which is built fresh for each test and closed afterwards. Each
 * test first calls skytrek to name the product, seed a data plan for the SIM, register the tag and
 * optionally connect it. It then opens screens through open, detail and build, which start each
 * activity from a real intent and idle the main looper. Assertions read the tag's own state, the
 * device the DataManager stores, the dialogs and toasts shown and the intents the screens start.
 * Tests that install RxJava scheduler hooks rely on tearDown to reset them.
 */
package com.ixrelio.view.skytrek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.DataInfoResponseData;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSkytrekActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.LockActivity;
import com.ixrelio.view.activity.LockFingerprintActivity;
import com.ixrelio.view.activity.OADActivity;
import com.ixrelio.view.activity.PaymentActivity;
import com.ixrelio.view.activity.SkytrekDetailActivity;
import com.ixrelio.view.activity.WebMapActivity;
import com.ixrelio.view.activity.WeighGuide1Activity;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * Issue 10: the Skytrek function screen (anti-loss switch, emergency alarm, lock, weigh, locate)
 * and its detail page (info, plan, delete, firmware update, payment), driven through the stand-in
 * tag and server.
 */
@RunWith(RobolectricTestRunner.class)
public class SkytrekScreenTest {

    /**
     * Key that stored() looks the device up by, and the address the delete and server-refusal
     * tests check the server list and store against.
     */
    private static final String MAC = "C0:FF:EE:00:00:10";
    /**
     * SIM id that every data plan is seeded under; skytrek sets it on the device, and the locate
     * test clears it to reach the no-SIM branch.
     */
    private static final String IMSI = "460001234567890";
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000), used to place plan expiries, e.g. 40 * DAY
     * ahead of now for an active plan.
     */
    private static final long DAY = 86400000L;

    /**
     * JUnit builds a new instance for each test, so range, lock, ringing and LED state never carry
     * from one test to the next; firmware 28 and battery 80 are the values the detail page is
     * expected to show.
     */
    private final StandInTag tag = new StandInTag("TAG 10", MAC, -40).firmware(28).battery(80);
    private AppHarness harness;
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // The harness is built around this tag, so devices it registers and connects talk to the
        // same object the assertions read.
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        // Screens and assertions share this DataManager, so stored() sees what the screens write.
        dataManager = harness.component.dataManager();
    }

    @After
    public void tearDown() {
        // Undoes the computation and IO scheduler hooks the lock time-out test installs; without
        // it a later test could schedule work on a TestScheduler that nobody advances.
        RxJavaHooks.reset();
        harness.close();
    }

    @Test
    public void theAppStartOpensTheSkytrekScreenOnTheBackgroundOfItsModel() throws Exception {
        // Model 2002, registered but not connected, is what makes the list pick the Skytrek screen
        // and its large background.
        skytrek(2002, 2002, 40, false);
        Activity home = Robolectric.buildActivity(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).setup().get();
        // The device list starts the function screen on its own; until waits for that intent to
        // appear.
        Intent intent = until(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(DeviceFunctionSkytrekActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DeviceFunctionSkytrekActivity.class, intent).setup().get();
        idle(3);
        assertEquals(R.drawable.bg_skytrek_large, shadowOf(screen.findViewById(R.id.bottom_layout).getBackground()).getCreatedFromResId());

        // Dragging the function panel down slides it out and shows the hint above it.
        View panel = screen.findViewById(R.id.scroll_function_view);
        // A down at y = 0 and a move to y = 5000 with no up is a drag far past the panel's height,
        // which should leave it shifted down with the hint fully opaque.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 5000, 0));
        assertTrue(panel.getTranslationY() > 0);
        assertEquals(1f, screen.findViewById(R.id.hint_layout).getAlpha(), 0.001f);
    }

    @Test
    public void theScreenStartedWithoutADeviceCloses() throws Exception {
        Intent intent = new Intent(harness.app, DeviceFunctionSkytrekActivity.class);
        // Only create() runs: with no device in the intent the screen is expected to finish there,
        // before it is started.
        assertTrue(Robolectric.buildActivity(DeviceFunctionSkytrekActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void theAntilossSwitchArmsTheTagAtLongRangeAndDisarmsIt() throws Exception {
        // Starting with the switch off makes the first toggle an arming call rather than a no-op.
        Activity screen = open(skytrek(2002, 2002, 40, true).setAntilostEnabled(false));
        SwitchButton antiloss = screen.findViewById(R.id.switch_antiloss);
        assertFalse(antiloss.isChecked());
        antiloss.toggle();
        // Five looper rounds let the write travel from the switch through the manager to the tag.
        idle(5);
        // Arming is expected to set link-loss level 2, the LONG distance and the sensitivity
        // already stored for the device; disarming drops the level back to 0.
        assertEquals(2, tag.getLinkLossLevel());
        assertEquals(Device.Distance.LONG.ordinal(), tag.getDistance());
        assertEquals(stored().getAntilossSensitivity(), tag.getSensitivity());
        assertTrue(stored().isAntilostEnabled());

        antiloss.toggle();
        idle(5);
        assertEquals(0, tag.getLinkLossLevel());
        assertFalse(stored().isAntilostEnabled());
    }

    @Test
    public void theEmergencyAlarmRingsTheTagAndClosingItSilencesIt() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true));
        click(screen, R.id.alarm_button);
        assertEquals(Device.Alarm.EMERGENCY.ordinal(), tag.getAlertLevel());
        assertTrue(((SwitchButton) screen.findViewById(R.id.alarm_switch)).isChecked());

        // Closing the alarm dialog is what should silence the tag, switch off the alarm toggle and
        // store SILENCE.
        ShadowDialog.getLatestDialog().dismiss();
        idle(3);
        assertFalse(tag.isRinging());
        assertFalse(((SwitchButton) screen.findViewById(R.id.alarm_switch)).isChecked());
        assertEquals(Device.Alarm.SILENCE, stored().getAlarm());
    }

    @Test
    public void aTagOutOfRangeShowsTheOverlayAndTakesNoCommand() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true));
        // The tag going out of range must reach the screen before the overlay and the dialog that
        // comes with it can be checked.
        tag.setInRange(false);
        idle(5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.disconnected_layout).getVisibility());
        // The disconnect dialog is dismissed first so the following clicks reach the screen
        // itself.
        ShadowDialog.getLatestDialog().dismiss();
        click(screen, R.id.alarm_button);
        click(screen, R.id.btn_lock);
        click(screen, R.id.btn_weigh);
        assertFalse(tag.isRinging());
        // None of the three buttons may start an activity while the tag is away.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFlipWhileTheTagIsOutOfRangeGoesBackToTheStoredStateOnceAndStays() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true).setAntilostEnabled(false));
        tag.setInRange(false);
        // Waits for the overlay so the flip happens only after the screen knows the tag is gone.
        until(() -> screen.findViewById(R.id.disconnected_layout).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().dismiss();
        SwitchButton antiloss = screen.findViewById(R.id.switch_antiloss);
        // Reads the library's private listener field so the screen's own listener can be wrapped
        // with a counter; it must be read before setOnCheckedChangeListener replaces it.
        Field listener = SwitchButton.class.getDeclaredField("onCheckedChangeListener");
        listener.setAccessible(true);
        SwitchButton.OnCheckedChangeListener screenListener = (SwitchButton.OnCheckedChangeListener) listener.get(antiloss);
        AtomicInteger calls = new AtomicInteger();
        antiloss.setOnCheckedChangeListener((view, checked) -> {
            // Handed on at most ten times, so a switch that keeps flipping cannot hang the run.
            if (calls.incrementAndGet() <= 10) {
                screenListener.onCheckedChanged(view, checked);
            }
        });

        // The switch animates for well under a second; the clock moves on 5 s.
        antiloss.toggle();
        // Advances the main looper clock by 5 s and runs everything due, so any revert, and any
        // revert of that revert, has time to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The flip, and at most the switch going back.
        assertTrue(calls.get() <= 2);
        // The switch must settle back to the stored state, off, and the store must not have been
        // changed by the flip.
        assertFalse(antiloss.isChecked());
        assertFalse(stored().isAntilostEnabled());
    }

    @Test
    public void theLockOpensTheStatusTheTagReports() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true));
        // Locked is set before the click so the status the screen reads from the tag is the locked
        // one, which it is expected to record in the device preferences for this MAC.
        tag.setLocked(true);
        click(screen, R.id.btn_lock);
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(harness.component.devicePreferences().isLocked(MAC));
    }

    @Test
    public void theLockTellsWhenTheTagGivesNoStatusInEightSeconds() throws Exception {
        // Set before opening, so the tag never answers the lock status request.
        tag.withoutFe29();
        Activity screen = open(skytrek(2002, 2002, 40, true));
        TestScheduler time = new TestScheduler();
        // Hooks are installed after open, so the screen opens on the normal schedulers and only
        // work scheduled from the click on runs on this test clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> time);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate()); // the time-out starts on the clock at once
        click(screen, R.id.btn_lock);
        // Moving the test clock 8 s fires the time-out; idle(2) then lets the failure dialog
        // appear.
        time.advanceTimeBy(8, TimeUnit.SECONDS);
        idle(2);
        assertEquals(screen.getString(R.string.failed_to_get_lock_status),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_content)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theFingerprintLockOfBatch2001OpensWithoutAskingTheTag() throws Exception {
        // Batch 2001 with model 1, left unconnected, selects the smaller background and the
        // fingerprint lock label.
        Activity screen = open(skytrek(2001, 1, 40, false));
        assertEquals(R.drawable.bg_skytrek, shadowOf(screen.findViewById(R.id.bottom_layout).getBackground()).getCreatedFromResId());
        assertEquals(screen.getString(R.string.fingerprint_lock_function), ((TextView) screen.findViewById(R.id.tv_lock)).getText().toString());
        click(screen, R.id.btn_lock);
        // The fingerprint lock screen opens straight away, with no connected tag to ask.
        assertEquals(LockFingerprintActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWeighButtonOpensTheWeighGuide() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true));
        click(screen, R.id.btn_weigh);
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeighGuide1Activity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void locateOpensTheMapOrThePaymentWhenThePlanRanOut() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true));
        click(screen, R.id.btn_locate);
        // With 40 plan days left, locate opens the map.
        assertEquals(WebMapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Reseeds the plan for the same SIM so it ended a day ago.
        harness.server.seedDataPlan(IMSI, System.currentTimeMillis() - DAY, 12);
        Activity expired = open(stored());
        // The click must come only after the expired date is in the store, so the screen sees the
        // ended plan.
        until(() -> stored().getSimCardExpiryDate() < System.currentTimeMillis());
        click(expired, R.id.btn_locate);
        assertEquals(PaymentActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());

        // saveDevice returns the saved entity, so the screen opened here carries the device with
        // no IMSI.
        Activity noSim = open(dataManager.saveDevice(stored().setImsi(null)).toBlocking().single());
        click(noSim, R.id.btn_locate);
        // Without a SIM nothing starts and only the toast explains why.
        assertNull(shadowOf(noSim).getNextStartedActivity());
        assertEquals(noSim.getString(R.string.device_no_sim_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailPageShowsTheDeviceAndItsPlan() throws Exception {
        // Taken before skytrek seeds its own 40-day plan a few milliseconds later; formatting to
        // dd/MM/yyyy hides that gap unless the two instants straddle midnight.
        long expiry = System.currentTimeMillis() + 40 * DAY;
        Activity detail = detail(open(skytrek(2002, 2002, 40, true).setImei("861234567890123")));
        assertEquals("Series 0", text(detail, R.id.tv_device_name));
        assertEquals("Firmware version: 28", text(detail, R.id.tv_firmware_version));
        // The firmware update row is expected to be visible on the detail page.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.update_layout).getVisibility());
        assertEquals("Battery: 80%", text(detail, R.id.tv_battery));
        assertEquals("MacAddress: " + MAC, text(detail, R.id.tv_mac_address));
        assertEquals("IMEI: 861234567890123", text(detail, R.id.tv_imei));
        // Status and expiry are checked inside until because they are filled in after the plan
        // arrives, later than the fixed fields above.
        until(() -> {
            assertEquals("Active", text(detail, R.id.tv_subscription_status));
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(expiry), text(detail, R.id.tv_expiry_date));
            return true;
        });
    }

    @Test
    public void theDetailFetchesAPlanNotHandedToItAndTellsNotSubscribedOrExpired() throws Exception {
        DeviceEntity device = skytrek(2002, 2002, 40, false);
        // Overwrites the plan skytrek seeded with one whose expiry and other value are both 0,
        // which the page must show as not subscribed with a dashed date.
        harness.server.seedDataPlan(IMSI, 0, 0);
        // A null plan in the intent makes the detail page fetch the plan itself.
        Activity fetching = build(SkytrekDetailActivity.createIntent(harness.app, device, null));
        until(() -> {
            assertEquals("Not subscribed", text(fetching, R.id.tv_subscription_status));
            assertEquals("--/--/----", text(fetching, R.id.tv_expiry_date));
            return true;
        });

        DataInfoResponseData ended = new DataInfoResponseData();
        ended.expiryDate = System.currentTimeMillis() - DAY;
        // A plan handed in that ended a day ago must show as expired and its expiry must be
        // written to the stored device.
        Activity detail = build(SkytrekDetailActivity.createIntent(harness.app, device, ended));
        assertEquals("Expired", text(detail, R.id.tv_subscription_status));
        assertEquals(ended.expiryDate, stored().getSimCardExpiryDate());
    }

    @Test
    public void deletingDeregistersRemovesAndClosesBothScreens() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true));
        Activity detail = detail(screen);
        // The confirm dialog is detected as whichever dialog is latest and differs from this one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(detail, R.id.delete);
        until(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        until(detail::isFinishing);
        // After the delete the server list lacks the MAC, the local store is empty and the tag is
        // disconnected.
        assertFalse(((List<?>) dataManager.fetchRegisteredDevices().toBlocking().single().data).contains(MAC));
        assertTrue(dataManager.getDevices().toList().toBlocking().single().isEmpty());
        assertFalse(tag.isConnected());
        assertTrue(detail.isFinishing());
        // detail() only peeked at the for-result request, so it is still queued here; handing the
        // detail page's result back to the function screen is what must make that screen finish
        // too.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheDevice() throws Exception {
        Activity detail = detail(open(skytrek(2002, 2002, 40, true)));
        // Once the product belongs to another user, the server refuses the unbind.
        harness.server.registerProductAsOtherUser("Bob", MAC);
        Dialog before = ShadowDialog.getLatestDialog();
        click(detail, R.id.delete);
        until(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        // The dialog shown right after confirming is the one the refusal is expected to close.
        Dialog unbinding = ShadowDialog.getLatestDialog();
        until(() -> !unbinding.isShowing()); // the server's refusal closes it
        assertEquals(MAC, stored().getAddress());
        assertTrue(tag.isConnected());
        // The device stays stored and connected and the detail page stays open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theFirmwareCheckOffersANewerImageAndStartsTheUpdate() throws Exception {
        Activity detail = detail(open(skytrek(2002, 2002, 40, true)));
        click(detail, R.id.check_update);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no newer image seeded, the check ends in the already-latest toast.
        assertEquals(detail.getString(R.string.oad_is_latest_now), ShadowToast.getTextOfLatestToast());

        // Offers version 30 for batch 2002, above the tag's 28; the last argument is the image
        // length asserted at the end of the test.
        harness.server.seedFirmware(2002, 30, 200);
        click(detail, R.id.check_update);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        // Peeks rather than takes, so the same intent is still there for getNextStartedActivity
        // below.
        until(() -> shadowOf(detail).peekNextStartedActivity().getComponent().getClassName().equals(OADActivity.class.getName()));
        Intent oad = shadowOf(detail).getNextStartedActivity();
        assertEquals(OADActivity.class.getName(), oad.getComponent().getClassName());
        // The update screen is handed a path to the downloaded image, which must hold all 200
        // bytes.
        assertEquals(200, new File(oad.getStringExtra(OADActivity.FILE_PATH)).length());
    }

    @Test
    public void aPaidPlanComesBackThroughTheDetailToTheScreen() throws Exception {
        Activity screen = open(skytrek(2002, 2002, 40, true));
        Activity detail = detail(screen);
        click(detail, R.id.btn_payment);
        Intent payment = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        long paidUntil = System.currentTimeMillis() + 400 * DAY;
        harness.server.seedDataPlan(IMSI, paidUntil, 12);
        // The plan is fetched from the newly seeded server state and serialized to JSON, the form
        // the payment screen is expected to return under this key.
        String plan = new Gson().toJson(dataManager.getDataInfo(IMSI, MAC).toBlocking().single());
        shadowOf(detail).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("DATA_PLAN_RESPONSE_DATA", plan));
        // A paid result makes the detail page finish and pass its result on.
        assertTrue(detail.isFinishing());
        // Relays the detail page's result to the function screen, which must store the paid-until
        // date as the device's SIM expiry.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idle(2);
        assertEquals(paidUntil, stored().getSimCardExpiryDate());
    }

    /**
     * Registers the tag as a product of this batch and model, which the server names a Skytrek,
     * with a SIM whose plan ends in planDays; connected when asked.
     */
    private DeviceEntity skytrek(int batch, int model, int planDays, boolean connected) throws Exception {
        // The server names products of this batch as Skytrek, which is what makes the device list
        // choose this screen.
        harness.server.nameProducts(batch, "Skytrek", "Skytrek T" + batch);
        // The plan expiry is now plus planDays days, e.g. 40 days ahead for most tests.
        harness.server.seedDataPlan(IMSI, System.currentTimeMillis() + planDays * DAY, 12);
        DeviceEntity device = harness.addDevice(tag, batch, model);
        // The IMSI is stored before any screen opens, so plan lookups and the locate button find a
        // SIM.
        dataManager.saveDevice(device.setImsi(IMSI)).toBlocking().single();
        if (connected) {
            // Connecting is asynchronous; until waits for the stored state to read CONNECTED.
            harness.component.beaconDeviceManager().connectDevice(device);
            until(() -> stored().getConnectionState() == Device.ConnectionState.CONNECTED);
        }
        // Re-reads the store so the caller gets the device with the IMSI and any state written
        // while connecting.
        return stored();
    }

    private DeviceEntity stored() {
        // Takes only the first emission of the device, so the call returns once a value is read.
        return dataManager.getDevice(MAC).toBlocking().first();
    }

    /** The function screen the home screen opens for this device. */
    private Activity open(DeviceEntity device) throws Exception {
        // The device is saved first so the intent carries the stored entity; build reads the class
        // from the intent, so the screen type is whatever createIntent picks for this device.
        return build(DeviceFunctionActivity.createIntent(harness.app, dataManager.saveDevice(device).toBlocking().single()));
    }

    private Activity detail(Activity screen) throws Exception {
        click(screen, R.id.tv_detail);
        // Peeks so the for-result request stays queued for tests that later relay a result to the
        // function screen.
        return build(shadowOf(screen).peekNextStartedActivityForResult().intent);
    }

    private Activity build(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity to resumed; idle(3) then lets work posted while starting
        // complete before assertions run.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(3);
        return activity;
    }

    private void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Clicks usually post work, so three looper rounds follow each one.
        idle(3);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
