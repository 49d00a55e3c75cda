package com.ixrelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.started;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.AddDeviceActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSkytrekActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.InputIMSIActivity;
import com.ixrelio.view.activity.LoginActivity;
import com.ixrelio.view.activity.OADActivity;
import com.ixrelio.view.activity.RemindAirportModeActivity;
import com.ixrelio.view.activity.RemindArrivalActivity;
import com.ixrelio.view.activity.ScanQRCodeActivity;
import com.ixrelio.view.activity.SkytrekDetailActivity;
import com.ixrelio.view.activity.UpgradeActivity;
import com.ixrelio.view.activity.WebMapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Issue 7: the home screen from the app's start (login redirect, server sync, housekeeping, launch
 * extras, no-network dialog) and pairing a tag on the real add screen through the tag and server
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndPairingTest {

    private static final String MAC_1 = "C0:FF:EE:00:07:01";
    private static final String MAC_2 = "C0:FF:EE:00:07:02";
    private static final String MAC_3 = "C0:FF:EE:00:07:03";
    private static final String IMEI = "861234567890123";
    private static final String IMSI = "460001234567890";

    /**
     * Assigned inside each test, since each harness is built with that test's own tags.
     */
    private AppHarness harness;

    @After
    public void tearDown() {
        // Clears any computation scheduler a test swapped in before the harness closes, so later
        // tests get the normal schedulers.
        RxJavaHooks.reset();
        harness.close();
    }

    @Test
    public void startSendsASignedOutUserToLoginAndListsTheTagsTheServerKeeps() throws Exception {
        StandInTag[] tags = {new StandInTag("iTAG 1", MAC_1, -40), new StandInTag("iTAG 2", MAC_2, -40), new StandInTag("iTAG 3", MAC_3, -40)};
        harness = new AppHarness(tags);
        // The launcher's own intent for the package, so the first start runs with nobody signed in
        // and ends on the login screen.
        Intent launch = harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName());
        DeviceListActivity home = open(DeviceListActivity.class, launch, 1).get();
        until(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        harness.signIn("ada@example.org");
        for (int i = 0; i < tags.length; i++) {
            harness.addDevice(tags[i], 1001, i + 1);
        }
        harness.server.registerProductAsOtherUser("Bob", MAC_3); // the server no longer lists it for Ada
        AppPreferences preferences = harness.component.appPreferences();
        // The last image-cache clearing is set two days back; the start should run it again, and
        // the check below finds it reset within the last minute.
        preferences.setClearImgCacheTime(System.currentTimeMillis() - 2 * 86400000L);
        preferences.setInAirport(true);
        // Airport mode is set in the app and airplane mode in the phone's global settings; after
        // the start the app's airplane flag must read true.
        Settings.Global.putInt(harness.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

        ActivityController<DeviceListActivity> running = open(DeviceListActivity.class, launch, 1);
        DeviceListActivity synced = running.get();
        until(() -> {
            // The local list keeps MAC_2 and MAC_1 in that order and drops MAC_3, which the server
            // now lists for someone else.
            assertEquals(list(MAC_2, MAC_1), addresses());
            List<String> texts = texts(synced.findViewById(R.id.recycler_view));
            assertTrue(texts.toString(), texts.contains("iTAG 1") && texts.contains("iTAG 2") && !texts.contains("iTAG 3"));
            assertTrue(System.currentTimeMillis() - preferences.getClearImgCacheTime() < 60000);
            assertTrue(preferences.isAirplaneMode()); // the airport timer read the phone's airplane mode
            return true;
        });
        // With two tags left the list does not jump to a function screen, unlike the test with
        // exactly one tag.
        assertNull(shadowOf(synced).getNextStartedActivity()); // two tags: the list stays

        // The session ends while the list runs: a request to add a tag then leads to sign-in alone.
        TestScheduler clock = new TestScheduler();
        // From here the computation scheduler is the test clock, so the one-second step below
        // happens only when it is advanced.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // Clearing the access token ends the session.
        preferences.setAccessToken(null);
        // newIntent hands the add request to the running list instead of opening a new one.
        running.newIntent(DeviceListActivity.createAddDeviceIntent(harness.app, harness.component.dataManager().getDevice(MAC_1).toBlocking().single()));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        List<String> starts = new java.util.ArrayList<>();
        // Drains every start recorded on the application; the only one must be the login screen,
        // with no add screen.
        for (Intent next; (next = shadowOf(harness.app).getNextStartedActivity()) != null; ) {
            starts.add(next.getComponent().getClassName());
        }
        assertEquals(list(LoginActivity.class.getName()), starts);
    }

    @Test
    public void startWithExactlyOneTagOpensItsFunctionScreen() throws Exception {
        StandInTag tag = new StandInTag("iTAG 1", MAC_1, -40);
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        DeviceEntity device = harness.addDevice(tag, 1001, 1);

        // With exactly one tag, the home screen starts that tag's function screen and puts the
        // device in EXTRA_DEVICE.
        DeviceListActivity home = open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 1).get();
        Intent function = until(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(DeviceFunctionActivity.createIntent(harness.app, device).getComponent(), function.getComponent());
        assertEquals(MAC_1, ((DeviceEntity) function.getParcelableExtra(DeviceFunctionActivity.EXTRA_DEVICE)).getAddress());
    }

    @Test
    public void reminderExtrasOpenTheirScreens() throws Exception {
        harness = new AppHarness();
        harness.signIn("ada@example.org");
        // Each reminder extra makes the home screen start its reminder screen and finish itself.
        Intent airport = DeviceListActivity.createIntent(harness.app).putExtra("LAUNCH_REMIND_AIRPORT_MODE_ACTIVITY", true);
        DeviceListActivity home = open(DeviceListActivity.class, airport, 1).get();
        assertEquals(RemindAirportModeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        Intent arrival = DeviceListActivity.createIntent(harness.app).putExtra("LAUNCH_REMIND_ARRIVAL_ACTIVITY", true);
        home = open(DeviceListActivity.class, arrival, 1).get();
        assertEquals(RemindArrivalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void quickActionOpensTheFunctionScreenWithTheSwitchOpen() throws Exception {
        harness = new AppHarness(new StandInTag("iTAG 1", MAC_1, -40));
        harness.server.serveProducts(1001, "row1", "findIt", "alertStaticTransit");
        harness.signIn("ada@example.org");
        pair(AddDeviceActivity.newIntent(harness.app));

        // A quick-action intent for MAC_1 with the alert switch: the home screen selects MAC_1 in
        // the binding store and starts the function screen.
        Intent quick = DeviceListActivity.createFunctionSwitchIntent(harness.app, MAC_1, DeviceFunctionActivity.SwitchOnType.alert);
        DeviceListActivity home = open(DeviceListActivity.class, quick, 1).get();
        // peek leaves the intent in the queue, so the line after still reads it.
        until(() -> shadowOf(home).peekNextStartedActivity().getComponent().getClassName().equals(DeviceFunctionActivity.class.getName()));
        Intent function = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceFunctionActivity.class.getName(), function.getComponent().getClassName());
        assertEquals(MAC_1, harness.component.deviceBindingStore().getSelectedAddress());

        // On opening, the function screen shows the switch dialog for the alert type without a
        // tap.
        open(DeviceFunctionActivity.class, function, 5);
        Dialog modes = ShadowDialog.getLatestDialog();
        assertTrue(modes != null && modes.isShowing());
        assertTrue(texts(modes.getWindow().getDecorView()).contains(harness.app.getString(R.string.device_function_alert)));
    }

    @Test
    public void noNetworkDialogShowsOnceAndNeverOnTheAddScreen() throws Exception {
        harness = new AppHarness();
        harness.signIn("ada@example.org");
        // No active network means the phone is offline when the broadcasts arrive.
        shadowOf(harness.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        open(AddDeviceActivity.class, AddDeviceActivity.newIntent(harness.app), 1);
        harness.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1);
        // The add screen shows no dialog for the broadcast.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 1);
        harness.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        harness.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1);
        // Two broadcasts on the home list still give a single no-network dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(harness.app.getString(R.string.dialog_no_network)));
    }

    @Test
    public void addingATagRegistersItAndTheListShowsIt() throws Exception {
        // The info and firmware values are what the tag reports; the model name "Tag 2-3" below
        // follows the last two info values.
        StandInTag tag = new StandInTag("iTAG 1", MAC_1, -40).info(2001, 1, 2, 3).firmware(28);
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        ActivityController<DeviceListActivity> home = open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 1);
        click(home.get(), R.string.label_add_device);
        Intent add = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is paused and stopped while the add screen covers it, and is restarted
        // once the result comes back.
        home.pause().stop();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // With location denied, the add screen has to ask for it before it scans.
        shadowOf(harness.app).denyPermissions(location);

        AddDeviceActivity screen = startPairing(add, R.id.btn_card);
        assertEquals(View.VISIBLE, screen.gifStep2Card.getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(list(location), list(asked.requestedPermissions));
        shadowOf(harness.app).grantPermissions(location); // the user allows location
        // The shadow only records the request, so the test delivers the user's answer to the
        // screen itself.
        screen.onRequestPermissionsResult(asked.requestCode, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        outcome(screen);
        assertTrue(screen.isFinishing());
        assertEquals(MAC_1, shadowOf(screen).getResultIntent().getStringExtra(AddDeviceActivity.EXTRA_MAC_ADDRESS));
        DeviceEntity device = harness.component.dataManager().getDevice(MAC_1).toBlocking().single();
        assertTrue(device.isRegistered());
        assertEquals("Tag 2-3", device.getModelName()); // series and model read from the tag's info
        assertEquals(UiType.slider2, device.getUiType());
        // The stored record holds the UI type, eight functions, a six-digit hex theme colour and a
        // longest locate period of 3600.
        assertEquals(8, device.getFuntions().size());
        assertTrue(device.getThemeColor().matches("#[0-9A-F]{6}"));
        assertEquals(3600, device.getParameterMaxLocatePeriod());
        assertEquals(list(MAC_1), serverList());

        // Hands the add screen's result to the home screen as if the user had returned to it.
        shadowOf(home.get()).receiveResult(add, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        home.restart().resume();
        until(() -> texts(home.get().findViewById(R.id.recycler_view)).contains("iTAG 1"));
        // Once the list shows the new tag, its only tag, the home screen starts that tag's
        // function screen.
        assertEquals(DeviceFunctionActivity.createIntent(harness.app, device).getComponent(), shadowOf(home.get()).getNextStartedActivity().getComponent());
        assertTrue(texts(home.get().findViewById(R.id.recycler_view)).contains("iTAG 1"));
    }

    @Test
    public void aBle5TagIsRegisteredWithItsOwnInfoAndItsFirmwareCheckFindsItsDfuPackage() throws Exception {
        harness = new AppHarness(new StandInTag("iTAG 1", MAC_1, -40).ble5().info(2105, 1, 3, 7).firmware(40));
        harness.signIn("ada@example.org");
        harness.server.seedDfuFirmware(2105, 41, 1000);
        pair(AddDeviceActivity.newIntent(harness.app));
        DeviceEntity device = harness.component.dataManager().getDevice(MAC_1).toBlocking().single();
        assertTrue(device.isRegistered());
        // Batch, hardware, series and model are stored as the tag reported them.
        assertEquals("2105 1 3 7", device.getBatch() + " " + device.getHardware() + " " + device.getSeries() + " " + device.getModel());
        assertEquals("Tag 3-7", device.getModelName()); // the server's name for its own series and model
        // The first element of the update check is the package location; it also serves as the
        // failure message.
        String[] update = harness.component.firmwareManager().checkForUpdate(device).toBlocking().single();
        assertTrue(update[0], update[0].endsWith("/firmware/2105/41/package.zip"));
    }

    @Test
    public void aTagWithoutFe29RegistersAsLegacyAndACertificateIsVerified() throws Exception {
        // Sixteen bytes counting up from 0xA0 to 0xAF; the same bytes go to the tag and,
        // Base64-encoded, to the server.
        byte[] certificate = new byte[16];
        for (int i = 0; i < certificate.length; i++) {
            certificate[i] = (byte) (0xA0 + i);
        }
        StandInTag verifiable = new StandInTag("iTAG 2", MAC_2, -40).certificate(certificate);
        harness = new AppHarness(new StandInTag("iTAG 1", MAC_1, -40).withoutFe29(), verifiable);
        harness.signIn("ada@example.org");
        // The server maps this certificate to MAC_2, and the name "Tag 7-9" asserted below follows
        // its last two values.
        harness.server.provisionCertificate(Base64.getEncoder().encodeToString(certificate), MAC_2, 1001, 7, 9);

        // Only one tag is in range at a time, so each pairing picks up the intended tag.
        verifiable.setInRange(false); // one tag at a time
        pair(AddDeviceActivity.newIntent(harness.app));
        // The tag without fe29 is stored with the row1 UI type.
        assertEquals(UiType.row1, harness.component.dataManager().getDevice(MAC_1).toBlocking().single().getUiType());
        verifiable.setInRange(true);
        pair(AddDeviceActivity.newIntent(harness.app));
        DeviceEntity verified = harness.component.dataManager().getDevice(MAC_2).toBlocking().single();
        assertTrue(verified.isRegistered());
        assertEquals("Tag 7-9", verified.getModelName()); // the server's record of the certificate
        // The server lists both tags in the order they were paired.
        assertEquals(list(MAC_1, MAC_2), serverList());
    }

    @Test
    public void aTagOfAnotherAccountOrAnExpiredSessionEndsInAnErrorAndLeavingForgetsTheTag() throws Exception {
        StandInTag tag = new StandInTag("iTAG 1", MAC_1, -40);
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        harness.server.registerProductAsOtherUser("Bob", MAC_1);

        AddDeviceActivity screen = pair(AddDeviceActivity.newIntent(harness.app));
        // The error text names the account that already holds the tag, and the tag is left
        // disconnected.
        assertEquals(screen.getString(R.string.somebody_has_registered, "Bob"), screen.tvRegisterResult.getText().toString());
        assertFalse(tag.isConnected());
        screen.findViewById(R.id.back).performClick();
        idle(1);
        assertTrue(screen.isFinishing());
        // Leaving through back also removes the tag from the local list.
        assertTrue(addresses().isEmpty());

        // An invalid token makes registration fail with the 401 text.
        harness.component.appPreferences().setAccessToken("expired");
        screen = pair(AddDeviceActivity.newIntent(harness.app));
        assertEquals(screen.getString(R.string.error_product_register_401), screen.tvRegisterResult.getText().toString());
    }

    @Test
    public void aRegistrationThatTakesTooLongTimesOutAndLeavingDeregisters() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The clock is installed before the harness is built, so every computation timer the app
        // sets up runs on it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        StandInTag tag = new StandInTag("iTAG 1", MAC_1, -40);
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        List<Intent> loaded = new ArrayList<>();
        // The first characteristic-load broadcast shows that the tag has connected.
        harness.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.add(intent);
            }
        }, new IntentFilter(BeaconDeviceManager.ACTION_GATT_CHARACTERISTIC_LOAD));
        AddDeviceActivity screen = startPairing(AddDeviceActivity.newIntent(harness.app), R.id.btn_luggage);
        until(() -> !loaded.isEmpty());
        harness.server.hold(true); // the server is slow from now on
        // Moves the clock 100 ms per round until the fe29 read is recorded, since the registration
        // timer fires on that clock.
        until(() -> { // the screen registers a second after the tag connected, on a timer it sets up on another thread
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            return harness.component.devicePreferences().isFe29Read(MAC_1);
        });
        until(() -> harness.server.heldPaths().contains("/product/register")); // the request is on its way
        // With the request held at the server, 29 more seconds on the clock end the wait with the
        // timeout text.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        idle(1);
        assertEquals(screen.getString(R.string.error_time_out), screen.tvRegisterResult.getText().toString());

        harness.server.hold(false); // the late request registers the tag all the same
        until(() -> !serverList().isEmpty());
        assertEquals(list(MAC_1), serverList());
        // The failure button deregisters the tag that the late request registered and clears the
        // local list.
        screen.btnFailed.performClick();
        until(() -> serverList().isEmpty());
        assertTrue(serverList().isEmpty());
        assertTrue(addresses().isEmpty());
    }

    @Test
    public void aReplyWithoutUiTypeAsksForAnUpgrade() throws Exception {
        harness = new AppHarness(new StandInTag("iTAG 1", MAC_1, -40).info(3001, 1, 1, 1));
        harness.signIn("ada@example.org");
        // The server asks for a newer app for this product; the reply lacks a UI type, so the add
        // screen starts the upgrade screen and undoes the pairing locally and on the server.
        harness.server.requireAppVersion(3001, 6);

        AddDeviceActivity screen = pair(AddDeviceActivity.newIntent(harness.app));
        assertEquals(UpgradeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        until(() -> serverList().isEmpty());
        assertTrue(screen.isFinishing());
        assertTrue(addresses().isEmpty());
        assertTrue(serverList().isEmpty());
    }

    @Test
    public void aTagInItsBootLoaderStartsRecovery() throws Exception {
        // A tag advertising this name is treated as being in its boot loader: the add screen
        // starts the OAD screen with its address in the extras and finishes.
        harness = new AppHarness(new StandInTag("ARC BOOT", MAC_1, -40));
        harness.signIn("ada@example.org");
        AddDeviceActivity screen = pair(AddDeviceActivity.newIntent(harness.app));
        Intent oad = shadowOf(screen).getNextStartedActivity();
        assertEquals(OADActivity.class.getName(), oad.getComponent().getClassName());
        assertTrue(oad.getExtras().toString(), oad.getExtras().toString().contains(MAC_1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScannedQrCodeOpensTheSkytrekAddFlow() throws Exception {
        harness = new AppHarness();
        harness.signIn("ada@example.org");
        DeviceListActivity home = open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 1).get();
        click(home, R.string.label_scan_qrcode);
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        // The scanned text comes back as RESULT_TEXT; the home screen then starts the add screen
        // with the Skytrek flag, which shows the QR step text.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT_TEXT", "https://api.tagwatch.example/t/1"));
        Intent add = shadowOf(home).getNextStartedActivity();
        assertTrue(add.getBooleanExtra(AddDeviceActivity.EXTRA_IS_SKYTREK, false));
        AddDeviceActivity screen = open(AddDeviceActivity.class, add, 1).get();
        assertEquals(screen.getString(R.string.add_device_text_2_qr), screen.tvStepText2.getText().toString());
    }

    @Test
    public void aSimTagAddedThroughTheAddFlowShowsItsImeiAndPlanLocatesAndIsFoundByItsImsi() throws Exception {
        harness = new AppHarness(new StandInTag("iTAG 1", MAC_1, -40).info(2002, 1, 2, 3).sim(IMEI, IMSI));
        harness.signIn("ada@example.org");
        // The phone's position is 22.3, 114.1, and the usage event sent for the addition must
        // carry those coordinates.
        harness.phoneAt(22.3, 114.1);
        harness.server.nameProducts(2002, "Skytrek", "Skytrek T2002");
        // The data plan ends 30 × 86400000 ms, that is 30 days, from now, which is the 30 the
        // expiry reminder shows.
        harness.server.seedDataPlan(IMSI, System.currentTimeMillis() + 30 * 86400000L, 12);
        pair(AddDeviceActivity.newIntent(harness.app));
        // The usage event of the addition reached the server with the phone's place.
        String usage = until(() -> harness.server.usages("ada@example.org").get(0));
        assertTrue(usage, usage.contains("\"latitude\":22.3,\"longitude\":114.1"));

        open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 1);
        Activity screen = open(DeviceFunctionSkytrekActivity.class, until(() -> started(DeviceFunctionSkytrekActivity.class)), 1).get();
        Dialog reminder = until(ShadowDialog::getLatestDialog);
        assertEquals(screen.getString(R.string.dialog_expiry_reminder, 30), ((TextView) reminder.findViewById(R.id.dialog_yes_or_no_content)).getText().toString());
        // Closing the reminder leaves the screen free for the locate tap, which starts the web
        // map.
        reminder.findViewById(R.id.dialog_yes_or_no_cancel).performClick();
        screen.findViewById(R.id.btn_locate).performClick();
        assertNotNull(started(WebMapActivity.class));
        idle(1); // ButterKnife takes the next tap once the main looper has run
        screen.findViewById(R.id.tv_detail).performClick();
        Activity detail = open(SkytrekDetailActivity.class, started(SkytrekDetailActivity.class), 1).get();
        assertEquals("IMEI: " + IMEI, ((TextView) detail.findViewById(R.id.tv_imei)).getText().toString());
        assertEquals("Active", ((TextView) detail.findViewById(R.id.tv_subscription_status)).getText().toString());

        // Typing the tag's IMSI finds the tag and starts the home list with it in EXTRA_DEVICE.
        Activity typed = open(InputIMSIActivity.class, new Intent(harness.app, InputIMSIActivity.class), 1).get();
        ((EditText) typed.findViewById(R.id.et_imsi)).setText(IMSI);
        typed.findViewById(R.id.btn_confirm).performClick();
        Intent found = until(() -> started(DeviceListActivity.class));
        assertEquals(MAC_1, found.<DeviceEntity>getParcelableExtra(DeviceListActivity.EXTRA_DEVICE).getAddress());
        // The add flow of the found tag, which is still connected, adds it again.
        open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 1).newIntent(found); // the running list takes it
        AddDeviceActivity again = open(AddDeviceActivity.class, until(() -> started(AddDeviceActivity.class)), 1).get();
        // Waits for the success text and then for the screen to close, since closing follows that
        // text.
        until(() -> again.tvRegisterResult.getText().toString().equals(again.getString(R.string.add_device_text_15)));
        until(again::isFinishing);
        DeviceEntity added = harness.component.dataManager().getDevice(MAC_1).toBlocking().single();
        assertTrue(added.isRegistered());
        assertEquals(Device.ConnectionState.CONNECTED, added.getConnectionState());
        assertEquals(list(MAC_1), serverList());
    }

    @Test
    public void eachConnectedTagHasItsControlsInANotificationThatOpensTheSwitchUntilItIsRemoved() throws Exception {
        StandInTag second = new StandInTag("iTAG 2", MAC_2, -40);
        harness = new AppHarness(new StandInTag("iTAG 1", MAC_1, -40), second);
        harness.signIn("ada@example.org");
        // The served functions give the notification a lock action as its third button.
        harness.server.serveProducts(1001, "row1", "antilossLongMiddleShort", "alertStaticTransit", "luggageLock");
        // Only one tag is in range at a time, so each pairing gets its own tag.
        second.setInRange(false); // one tag at a time
        pair(AddDeviceActivity.newIntent(harness.app));
        second.setInRange(true);
        pair(AddDeviceActivity.newIntent(harness.app));
        open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 1);
        Notification controls = until(() -> notification(MAC_2));
        assertNotNull(until(() -> notification(MAC_1)));
        // The notification is tagged with the address and titled with the tag's name in the list.
        assertEquals("iTAG 2", controls.extras.getString(Notification.EXTRA_TITLE)); // the list's name, not the model's shared one
        assertEquals(harness.app.getString(R.string.slider_lock), controls.actions[2].title.toString());

        int[] titles = {R.string.device_function_alarm, R.string.device_function_alert};
        // The first two actions each reopen the home list, which starts MAC_2's function screen;
        // that screen shows the alarm dialog, then the alert dialog.
        for (int action = 0; action < titles.length; action++) {
            controls.actions[action].actionIntent.send();
            open(DeviceListActivity.class, started(DeviceListActivity.class), 1);
            Intent function = until(() -> started(DeviceFunctionActivity.class));
            assertEquals(MAC_2, function.<DeviceEntity>getParcelableExtra(DeviceFunctionActivity.EXTRA_DEVICE).getAddress());
            open(DeviceFunctionActivity.class, function, 1);
            // Yields a dialog only once one is showing, otherwise null.
            Dialog shown = until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
            assertTrue(texts(shown.getWindow().getDecorView()).contains(harness.app.getString(titles[action])));
            shown.dismiss();
        }

        // Removing MAC_2 cancels its notification, while MAC_1's stays.
        harness.component.beaconDeviceManager().removeDevice(MAC_2, false, true).toBlocking().single();
        assertNull(notification(MAC_2));
        assertNotNull(notification(MAC_1));
    }

    // ------------------------------------------------------------------ helpers

    private Notification notification(String address) {
        // Notifications are matched by a tag equal to the tag's address; null when none matches.
        for (StatusBarNotification shown : harness.app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (address.equals(shown.getTag())) {
                return shown.getNotification();
            }
        }
        return null;
    }

    /** Pairs a tag on the add screen as the user does, until it closes or shows a failure. */
    private AddDeviceActivity pair(Intent intent) throws Exception {
        // pair always picks the luggage kind and waits for the outcome.
        return outcome(startPairing(intent, R.id.btn_luggage));
    }

    /** Opens the add screen, picks the kind of tag and goes on to the scan. */
    private AddDeviceActivity startPairing(Intent intent, int kind) throws Exception {
        AddDeviceActivity screen = open(AddDeviceActivity.class, intent, 1).get();
        screen.findViewById(kind).performClick();
        // The idle lets the kind tap take effect before next is pressed.
        idle(1);
        screen.findViewById(R.id.btn_next).performClick();
        return screen;
    }

    /** Waits until the screen closes or tells why not (the success text is followed by closing). */
    private AddDeviceActivity outcome(AddDeviceActivity screen) throws Exception {
        // The success text is not an outcome by itself, since closing follows it; the wait ends
        // when the screen finishes or shows any other non-empty text.
        String added = screen.getString(R.string.add_device_text_15);
        until(() -> screen.isFinishing()
                || screen.tvRegisterResult.length() != 0 && !screen.tvRegisterResult.getText().toString().equals(added));
        return screen;
    }

    /**
     * Returns the controller instead of the activity, so tests can pause, restart or send new
     * intents.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent, int rounds) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(rounds);
        return controller;
    }

    private static List<String> list(String... items) {
        // A plain ArrayList, so equals compares it with the lists the data layer returns.
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    private List<String> addresses() {
        // Blocks until the local store has emitted every device address.
        return harness.component.dataManager().getDevices().map(DeviceEntity::getAddress).toList().toBlocking().single();
    }

    private List<String> serverList() {
        DataManager dataManager = harness.component.dataManager();
        // Blocks on the server call and returns the registered addresses from its reply.
        return dataManager.fetchRegisteredDevices().toBlocking().single().data;
    }

    /** Clicks the footer row that holds this text, once the list shows it. */
    private static void click(Activity activity, int text) throws Exception {
        idle(1);
        List<View> found = new ArrayList<>();
        until(() -> {
            // findViewsWithText needs an ArrayList, hence the cast of found.
            activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
        idle(1);
    }

    private static List<String> texts(View view) {
        // Collects the text of every TextView in the tree, depth-first and in child order.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
