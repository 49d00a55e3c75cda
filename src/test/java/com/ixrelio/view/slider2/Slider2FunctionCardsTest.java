/*
 * Robolectric tests of the slider2 function screen, where each device function appears as a card
 * in a RecyclerView carousel. open gives the device exactly the listed functions, saves and
 * connects it, waits until it is stored as connected, then builds the slider screen from the
 * intent DeviceFunctionActivity.createIntent makes and keeps it in the shared screen field. select
 * centres a card and taps "select", and scanned feeds a scanner result into the screen. settle
 * interleaves real sleeps with main looper advances so work on other threads and posted UI work
 * both run. Assertions read the tag's own state, the stored device, dialogs, toasts and started
 * intents.
 */
package com.ixrelio.view.slider2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.AdvertisementData;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.FunctionEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity;
import com.ixrelio.view.activity.GoodListActivity;
import com.ixrelio.view.activity.LockActivity;
import com.ixrelio.view.activity.OADActivity;
import com.ixrelio.view.custom.SensitivityBar;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * Issue 9, the slider2 function screen: U11 carousel and background, U12 anti-loss, U13 alert
 * modes, U14 find it, U16 LED, U17 locate mode, U18 luggage lock, U27 SOS contact (scan result),
 * U35 goods list, U39 debug, U20/U21 info card, update check and delete. Each test registers a
 * stand-in tag with the functions it needs, connects it and opens the screen as the device list
 * does, then picks a card and taps "select".
 */
@RunWith(RobolectricTestRunner.class)
public class Slider2FunctionCardsTest {

    /**
     * The address the stored device is looked up by and the one the info card must show.
     */
    private static final String MAC = "C0:FF:EE:00:00:09";

    /**
     * A new tag for each test instance; firmware 28 is the version the info card is expected to
     * print.
     */
    private final StandInTag tag = new StandInTag("iTAG 09", MAC, -40).info(2001, 1, 2, 3).firmware(28);
    private AppHarness harness;
    private DataManager dataManager;
    /**
     * Set by open and read by every helper, so open must run before select, scrollTo, text or
     * scanned.
     */
    private DeviceFunctionSlider2Activity screen;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        dataManager = harness.component.dataManager();
    }

    @After
    public void tearDown() {
        // Clears the scheduler hooks the lock time-out test installs, before the harness shuts
        // down.
        RxJavaHooks.reset();
        harness.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h700dp")
    public void carouselShowsTheCardsOnThePortraitThatFitsTheScreen() throws Exception {
        // Five functions go in but only findIt, led and itemInfo get cards.
        DeviceEntity device = open(null, FunctionType.findIt, FunctionType.battery, FunctionType.sos, FunctionType.led, FunctionType.itemInfo);
        // Battery and SOS get no card, and only a debug user gets the debug card.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.switch_recyclerview)).getAdapter().getItemCount());
        // Before any scroll the centred card is expected to be the LED one; scrolling to position
        // 0 brings find-it to the centre.
        assertEquals(screen.getString(R.string.slider_led), text(R.id.tv_funciont_name_operation_item_info));
        scrollTo(0);
        assertEquals(screen.getString(R.string.slider_find_it), text(R.id.tv_funciont_name_operation_item_info));

        // 700 / 360 = 1.94: the narrowest portrait at least that tall is 2160_1080 (2.0).
        until(() -> ((ImageView) screen.findViewById(R.id.layout_device_item_bg)).getDrawable() instanceof GlideBitmapDrawable);
        // Glide loads the background asynchronously, so the bitmap is read only after until sees
        // the Glide drawable.
        Bitmap shown = ((GlideBitmapDrawable) ((ImageView) screen.findViewById(R.id.layout_device_item_bg)).getDrawable()).getBitmap();
        Bitmap expected = null;
        for (AdvertisementData ad : dataManager.getAdvertisements(UiType.slider2, device.getModelName()).toList().toBlocking().single()) {
            // Picks the advertisement image for the 2160_1080 portrait; if none matched, expected
            // would stay null and the pixel read would fail the test.
            if (ad.original.endsWith("/2160_1080.png")) {
                try (InputStream in = new URL(ad.original).openStream()) {
                    expected = BitmapFactory.decodeStream(in);
                }
            }
        }
        // One pixel is compared per channel: RGB 565 keeps 5 bits of red and blue (steps of 8) and
        // 6 of green (steps of 4), so each channel may differ by up to 7.
        int a = shown.getPixel(1, 1);
        int b = expected.getPixel(1, 1);
        // Glide decodes as RGB 565, which drops the low bits.
        assertTrue(Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8);
    }

    @Test
    public void cardsNeedAConnectedTagAndAntiTheftIsOffAtTheAirport() throws Exception {
        harness.component.appPreferences().setInAirport(true);
        // Airport mode is set before opening, so the screen starts with anti-theft blocked.
        open(null, FunctionType.led, FunctionType.alertStaticTransit);
        select(1);
        assertEquals(screen.getString(R.string.anti_theft_disabled_in_airport), dialogText(R.id.dialog_yes_content));
        // Selecting the blocked card shows the airport dialog and leaves the operation panel
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_operation_item_info).getVisibility());

        tag.setInRange(false);
        // Ten rounds, about 500 ms of each clock, let the disconnect reach the screen before the
        // LED card is tried.
        settle(10);
        select(0);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_operation_item_info).getVisibility());
        assertEquals(screen.getString(R.string.reminding_lost_body), dialogText(R.id.dialog_yes_content));
    }

    @Test
    public void antilossCardSetsTheDistanceOnTheTag() throws Exception {
        open(null, FunctionType.antilossLongMiddleShort);
        select(0);
        // Target 1 is expected to arm at SHORT distance with link-loss level 2; target 4 turns
        // anti-loss off on the tag and in the store.
        screen.findViewById(R.id.iv_function_item_info_alert_target_1).performClick();
        settle(10);
        assertEquals(Device.Distance.SHORT.ordinal(), tag.getDistance());
        assertEquals(2, tag.getLinkLossLevel());

        // The card is selected again before the second tap, so the panel is open for it.
        select(0);
        screen.findViewById(R.id.iv_function_item_info_alert_target_4).performClick();
        settle(10);
        assertEquals(0, tag.getLinkLossLevel());
        assertFalse(dataManager.getDevice(MAC).toBlocking().first().isAntilostEnabled());
    }

    @Test
    public void sensitivityBarPicksTheDistanceBandAndTheSwitchTurnsItOff() throws Exception {
        // Opened with a custom name instead of the tag's own, the card shows a sensitivity bar and
        // a switch.
        open("SwissDigital 09", FunctionType.antilossLongMiddleShort);
        // 0-6 short, 7-12 long, 13-20 no distance; the value is cut to a whole number.
        double[] values = {6.9, 12.9, 20};
        Device.Distance[] bands = {Device.Distance.SHORT, Device.Distance.LONG, Device.Distance.NONE};
        for (int i = 0; i < values.length; i++) {
            select(0);
            SensitivityBar bar = screen.findViewById(R.id.device_sensitivity_bar);
            // The thumb is taken as 10 dp; converted to pixels, it sets how far the usable track
            // is inset from each end.
            float thumb = 10 * screen.getResources().getDisplayMetrics().density;
            // Maps 0..20 onto the track between the insets, e.g. a 300 px bar at density 1 puts
            // 12.9 at 10 + 12.9 / 20 * 280 = 190.6 px.
            float x = (float) (thumb + values[i] / 20 * (bar.getWidth() - 2 * thumb));
            // Down and up share one time and position, which makes a tap at x.
            long now = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
            settle(10);
            assertEquals(bands[i].ordinal(), tag.getDistance());
            assertEquals((int) values[i], tag.getSensitivity());
            // Every band, NONE included, keeps link-loss level 2, and only the switch below brings
            // it to 0.
            assertEquals(2, tag.getLinkLossLevel());
        }
        select(0);
        ((SwitchButton) screen.findViewById(R.id.sb_sensitivity)).toggle();
        settle(10);
        assertEquals(0, tag.getLinkLossLevel());
    }

    @Test
    public void alertCardSetsTheModeUnlessTheBatteryIsLow() throws Exception {
        // At 14 % the tag is below the level at which the alert mode may change.
        tag.battery(14);
        open(null, FunctionType.alertStaticTransit);
        select(0);
        screen.findViewById(R.id.iv_function_item_info_alert_target_3).performClick();
        settle(10);
        // The low-battery toast shows and the tag keeps DISABLED.
        assertEquals(screen.getString(R.string.low_battery_can_not_change_alert_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(Device.AlertMode.DISABLED.ordinal(), tag.getAlertMode());

        // Reconnected, the tag reports 15 %.
        tag.battery(15);
        // Dropping the link makes the tag reconnect and report 15 %; the wait ends once the store
        // holds that level.
        tag.dropConnection();
        until(() -> dataManager.getDevice(MAC).toBlocking().first().getBatteryLevel() == 15);
        select(0);
        screen.findViewById(R.id.iv_function_item_info_alert_target_3).performClick();
        settle(10);
        // At 15 % the same tap sets TRANSIT, and reopening the card shows the transit description.
        assertEquals(Device.AlertMode.TRANSIT.ordinal(), tag.getAlertMode());
        select(0);
        assertEquals(screen.getString(R.string.slider_anti_theft_desc_transit), text(R.id.tv_function_desc_operation_item_info));
    }

    @Test
    public void findItRingsTheTagUntilTheDialogCloses() throws Exception {
        open(null, FunctionType.findIt);
        select(0);
        // Selecting find-it rings the tag at WARNING level and opens a dialog; dismissing it must
        // stop the ringing.
        assertEquals(Device.Alarm.WARNING.ordinal(), tag.getAlertLevel());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        settle(5);
        assertFalse(tag.isRinging());
    }

    @Test
    public void ledCardSwitchesTheLight() throws Exception {
        open(null, FunctionType.led);
        select(0);
        // Target 1 turns the LED on and target 2 turns it off; reopening the card in between shows
        // the on description.
        screen.findViewById(R.id.iv_function_item_info_alert_target_1).performClick();
        settle(10);
        assertTrue(tag.isLedOn());
        select(0);
        assertEquals(screen.getString(R.string.slider_led_on), text(R.id.tv_function_desc_operation_item_info));
        screen.findViewById(R.id.iv_function_item_info_alert_target_2).performClick();
        settle(10);
        assertFalse(tag.isLedOn());
    }

    @Test
    public void locateModeGoesToTheServerThenTheTag() throws Exception {
        // The LED function adds a second card, so the locate card is at position 0.
        open(null, FunctionType.remote, FunctionType.led);
        select(0);
        ((ViewGroup) screen.findViewById(R.id.switch_toggle)).getChildAt(1).performClick();
        until(() -> {
            assertEquals(Device.LocateMode.maxFrequency.ordinal(), tag.getLocateMode());
            assertEquals(Device.LocateMode.maxFrequency, dataManager.getDevice(MAC).toBlocking().first().getLocateMode());
            return true;
        });

        // The server refuses once the product is someone else's: the tag keeps its mode, and the
        // toggle goes back to the mode it showed when the card opened.
        select(0);
        // Registered to another user after the card is reopened, so the card still shows max
        // frequency when the server refuses.
        harness.server.registerProductAsOtherUser("bob", MAC);
        ((ViewGroup) screen.findViewById(R.id.switch_toggle)).getChildAt(0).performClick();
        until(() -> {
            assertEquals(screen.getString(R.string.dialog_locate_mode_failed), dialogText(R.id.dialog_yes_content));
            assertEquals(Device.LocateMode.maxFrequency.ordinal(), tag.getLocateMode());
            // After the refusal the failure dialog shows, the tag keeps max frequency and the
            // toggle reselects child 1.
            assertTrue(((ViewGroup) screen.findViewById(R.id.switch_toggle)).getChildAt(1).isSelected());
            return true;
        });
    }

    @Test
    public void lockCardOpensTheLockScreenWithTheTagsStatus() throws Exception {
        // Locked before opening, so the status the card reads, and the lock screen later shows, is
        // locked.
        tag.setLocked(true);
        open(null, FunctionType.luggageLock);
        select(0);
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        LockActivity lockScreen = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        assertEquals(screen.getString(R.string.lock_status_locked), ((TextView) lockScreen.findViewById(R.id.lock_status_text)).getText().toString());
    }

    @Test
    public void lockCardGivesUpAfterEightSecondsWithoutAnAnswer() throws Exception {
        // Set before opening, so the tag never answers the status request and only the time-out
        // can end the wait.
        tag.withoutFe29();
        open(null, FunctionType.luggageLock);
        TestScheduler time = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> time);
        // Hooks go in after open, so only work scheduled from select onward runs on the test
        // clock.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate()); // the time-out starts on the clock at once
        select(0);
        // At 7.9 s the waiting dialog is still up; the further 100 ms reaches 8 s and the failure
        // dialog replaces it.
        time.advanceTimeBy(7900, TimeUnit.MILLISECONDS);
        settle(2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        settle(2);
        assertEquals(screen.getString(R.string.failed_to_get_lock_status), dialogText(R.id.dialog_yes_content));
        // No lock screen may start after the time-out.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void scannedUserCodeBecomesTheSosContact() throws Exception {
        open(null, FunctionType.led);
        // A code of type 1 and a plain link are both rejected, and no SOS user is saved.
        scanned("{\"type\":1,\"id\":\"u7\"}");
        assertEquals(screen.getString(R.string.sos_add_target_failed), dialogText(R.id.dialog_yes_content));
        scanned("https://api.tagwatch.example/tag?id=1");
        assertEquals(screen.getString(R.string.sos_add_target_failed), dialogText(R.id.dialog_yes_content));
        assertEquals("", harness.component.appPreferences().getSosUserId());

        // Only a code of type 0 is accepted, and its id becomes the SOS user.
        scanned("{\"type\":0,\"id\":\"u42\"}");
        assertEquals(screen.getString(R.string.sos_add_target_success), dialogText(R.id.dialog_yes_content));
        assertEquals("u42", harness.component.appPreferences().getSosUserId());
    }

    @Test
    public void listCardOpensTheDevicesGoodsList() throws Exception {
        open(null, FunctionType.list);
        select(0);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodListActivity.class.getName(), list.getComponent().getClassName());
        GoodListActivity goods = Robolectric.buildActivity(GoodListActivity.class, list).setup().get();
        // The goods list loads asynchronously; after settling, its title must be the stored device
        // name.
        settle(5);
        assertEquals(dataManager.getDevice(MAC).toBlocking().first().getName(), ((TextView) goods.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void debugCardSendsTheDebugCommandForABetaUser() throws Exception {
        // The beta flag is set before opening, so the carousel gets an extra debug card after the
        // LED card.
        harness.component.appPreferences().setBetaUser(true);
        open(null, FunctionType.led);
        select(1);
        assertEquals(FunctionType.debug.name(), text(R.id.tv_funciont_name_operation_item_info));
        // Selecting the debug card sends exactly one debug command to the tag.
        assertEquals(1, tag.getDebugCommands());
    }

    @Test
    public void infoCardShowsTheDeviceAndUpdatesItsFirmware() throws Exception {
        // Seeds version 30 for batch 2001, above the tag's 28, so opening the screen offers an
        // update.
        harness.server.seedFirmware(2001, 30, 200);
        open(null, FunctionType.itemInfo, FunctionType.led);
        // Opening the screen offers the newer firmware on its own; "later" declines.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_content) != null);
        assertEquals(screen.getString(R.string.oad_has_new_firmware), dialogText(R.id.dialog_yes_or_no_content));
        // Cancelling declines the offer, leaving the info card to be checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_cancel).performClick();
        scrollTo(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.function_item_info_container).getVisibility());
        assertEquals("MAC: " + MAC, text(R.id.tv_device_mac_address_item_info));
        assertEquals(screen.getString(R.string.firmware_version) + 28, text(R.id.tv_device_version_item_info));

        // Tapping check-update must bring a new dialog; it is told apart from the cancelled offer
        // by comparing with this one.
        Dialog offered = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_device_check_update_item_info).performClick();
        until(() -> ShadowDialog.getLatestDialog() != offered && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        // Peeks so the same intent is still queued for getNextStartedActivity below.
        until(() -> shadowOf(screen).peekNextStartedActivity().getComponent().getClassName().equals(OADActivity.class.getName()));
        Intent oad = shadowOf(screen).getNextStartedActivity();
        assertEquals(OADActivity.class.getName(), oad.getComponent().getClassName());
    }

    @Test
    public void deleteOnTheInfoCardUnbindsTheDevice() throws Exception {
        open(null, FunctionType.itemInfo, FunctionType.led);
        scrollTo(0);
        // The confirm dialog is detected as the latest dialog that differs from this one.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.operation_delete).performClick();
        until(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Deleting must finish the screen, empty the local store for this MAC and the server's
        // registered list.
        assertTrue(dataManager.getDevice(MAC).toList().toBlocking().single().isEmpty());
        assertTrue(((List<?>) dataManager.fetchRegisteredDevices().toBlocking().single().data).isEmpty());
    }

    /**
     * Registers the tag with these functions (and this name, if not null), connects it and opens
     * the slider screen from the intent the device list builds.
     */
    private DeviceEntity open(String name, FunctionType... functions) throws Exception {
        // Batch 2001 with model 3 is the product these tests expect the slider2 screen for.
        DeviceEntity device = harness.addDevice(tag, 2001, 3);
        // The function list is cleared first, so the cards come only from the arguments, in their
        // order.
        device.getFuntions().clear();
        for (FunctionType function : functions) {
            device.getFuntions().add(new FunctionEntity().setFunctionType(function));
        }
        if (name != null) {
            device.setName(name);
        }
        // The saved entity is kept, since it is what gets connected and opened.
        device = dataManager.saveDevice(device).toBlocking().single();
        harness.component.beaconDeviceManager().connectDevice(device);
        // Connecting is asynchronous; until waits for the stored state to read CONNECTED.
        until(() -> dataManager.getDevice(MAC).toBlocking().first().getConnectionState() == Device.ConnectionState.CONNECTED);
        // Re-read so the intent carries the connected state and anything written while connecting.
        device = dataManager.getDevice(MAC).toBlocking().first();
        // The slider activity is built directly, but from the intent the device list would send.
        screen = Robolectric.buildActivity(DeviceFunctionSlider2Activity.class, DeviceFunctionActivity.createIntent(harness.app, device)).setup().get();
        settle(10);
        return device;
    }

    private void scrollTo(int position) throws Exception {
        ((RecyclerView) screen.findViewById(R.id.switch_recyclerview)).smoothScrollToPosition(position);
        // Twenty rounds give the smooth scroll about 1 s of looper time to finish its animation.
        settle(20);
    }

    /** Centres the card and taps "select". */
    private void select(int position) throws Exception {
        scrollTo(position);
        // Tapping select acts on whichever card the scroll left centred, so positions follow the
        // order open added the functions in.
        screen.findViewById(R.id.tv_select).performClick();
        settle(10);
    }

    /** The scanner hands back this text, as the ZXing integration returns it. */
    private void scanned(String text) throws Exception {
        // -1 is Activity.RESULT_OK; the result is delivered with the ZXing request code and
        // scan-result extra, as a finished scan would return it.
        shadowOf(screen).callOnActivityResult(IntentIntegrator.REQUEST_CODE, -1, new Intent().putExtra(Intents.Scan.RESULT, text));
        settle(2);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from the latest dialog only, so it fails if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Each round sleeps 50 ms of real time so work on background threads can finish, then moves
     * the main looper clock 50 ms and runs what is due; 10 rounds give about 500 ms of each.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
