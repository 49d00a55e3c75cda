/*
 * Drives the firmware update screens end to end under Robolectric. An AppHarness wraps a
 * StandInTag and the server, signs a user in, and exposes the component's managers. Each test
 * builds the next activity from the intent the previous one started, clicks dialog buttons, and
 * polls with until, next and settle; settle sleeps on the real clock and also advances the main
 * looper. Legacy tags go through OAD, and BLE 5 tags go through OadPrepareActivity, DFUActivity
 * and a DfuService run by hand. A success has to hand the tag to the add flow, which registers it
 * again with firmware 30. Each test must call start or startBle5 first, because tearDown closes
 * the harness they create.
 */
package com.ixrelio.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.beacon.dfu.DfuService;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.FunctionEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.peers.tag.StandInDfuTarget;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.AddDeviceActivity;
import com.ixrelio.view.activity.DFUActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.OADActivity;
import com.ixrelio.view.activity.OadPrepareActivity;
import com.ixrelio.view.activity.SkytrekDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import rx.plugins.RxJavaHooks;

/** U22 (check, download, OAD and DFU) and U10 (the "OAD again" recovery). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWorkingDirectory.class, instrumentedPackages = "no.nordicsemi.android.dfu.internal")
public class FirmwareUpdateTest {

    /**
     * The tag's address; every intent carries it and every DataManager lookup uses it.
     */
    private static final String MAC = "C0:FF:EE:00:00:12";

    /**
     * Legacy tag of batch 2001 running firmware 28, below the version 30 the tests seed, so an
     * update is offered.
     */
    private final StandInTag tag = new StandInTag("iTAG 12", MAC, -40).info(2001, 1, 2, 3).firmware(28);
    private AppHarness harness;
    private DataManager dataManager;

    /**
     * Sets both harness and dataManager, which the helpers and tearDown use.
     */
    private void start(StandInTag tag) throws Exception {
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        dataManager = harness.component.dataManager();
    }

    @After
    public void tearDown() {
        // Clears any RxJava hooks installed during the test, so they do not carry over into the
        // next test.
        RxJavaHooks.reset();
        harness.close();
    }

    @Test
    public void oadWritesTheNewFirmwareToALegacyTag() throws Exception {
        start(tag);
        // The seeded batch 2001 matches the tag's info, and version 30 is newer than its firmware
        // 28.
        harness.server.seedFirmware(2001, 30, 1000);
        DeviceFunctionSlider2Activity screen = open(tag, 2001);
        // The slider2 screen offers the update when it opens; the test waits for that dialog's
        // confirm button.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm), 1);
        // peek leaves the intent in the queue; the next line takes it out.
        until(() -> shadowOf(screen).peekNextStartedActivity().getComponent().getClassName().equals(OADActivity.class.getName()));
        Intent oad = shadowOf(screen).getNextStartedActivity();
        assertEquals(OADActivity.class.getName(), oad.getComponent().getClassName());
        // Built from that exact intent, so the OAD screen gets the MAC and file path the slider2
        // screen put in it.
        OADActivity update = Robolectric.buildActivity(OADActivity.class, oad).setup().get();
        // A successful OAD shows the oad_success toast and starts the device list with an
        // add-device intent.
        Intent home = until(() -> next(update, DeviceListActivity.class, 1));
        assertEquals(update.getString(R.string.oad_success), ShadowToast.getTextOfLatestToast());
        reRegisters(home);
    }

    @Test
    public void dfuUpdatesABle5TagAndSendsItToTheAddFlow() throws Exception {
        DeviceFunctionSlider2Activity screen = open(startBle5(2002), 2002);
        // Keeps the offer dialog itself, so the later wait can tell a newer dialog apart from it.
        Dialog offered = until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_cancel) != null ? ShadowDialog.getLatestDialog() : null);
        // Declining the opening offer and then pressing the info card's check-update button tests
        // the second way into the same update.
        click(offered.findViewById(R.id.dialog_yes_or_no_cancel), 1);
        click(screen.findViewById(R.id.btn_device_check_update_item_info), 1);
        // Takes the confirm button only from a dialog other than the declined offer.
        click(until(() -> ShadowDialog.getLatestDialog() != offered ? ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm) : null), 1);
        // A BLE 5 tag goes to OadPrepareActivity instead of straight into OAD.
        dfu(until(() -> next(screen, OadPrepareActivity.class, 1)));
    }

    @Test
    public void slider2sOpeningPromptUpdatesABle5TagThroughDfu() throws Exception {
        DeviceFunctionSlider2Activity screen = open(startBle5(2002), 2002);
        click(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm)), 1);
        dfu(until(() -> next(screen, OadPrepareActivity.class, 1)));
    }

    @Test
    public void theSkytrekDetailUpdatesABle5TagThroughDfu() throws Exception {
        StandInTag ble5 = startBle5(2002);
        // The detail screen is opened with the stored, connected entity that connected returns.
        Intent intent = SkytrekDetailActivity.createIntent(harness.app, connected(ble5, 2002), null);
        SkytrekDetailActivity detail = Robolectric.buildActivity(SkytrekDetailActivity.class, intent).setup().get();
        click(detail.findViewById(R.id.check_update), 1);
        click(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm)), 1);
        dfu(until(() -> next(detail, OadPrepareActivity.class, 1)));
    }

    @Test
    public void aFailedOadOffersOadAgainWhichRecoversTheTagThroughTheAddFlow() throws Exception {
        start(tag);
        harness.server.seedFirmware(2001, 30, 1000);
        DeviceEntity device = connected(tag, 2001);
        // checkForUpdate gives an array of URLs; the first one is downloaded directly over HTTP.
        byte[] image = download(harness.component.firmwareManager().checkForUpdate(device).toBlocking().single()[0]);
        // XOR with 0x55 always changes byte 20, whatever its value.
        image[20] ^= 0x55; // the tag takes every block, then refuses the image
        OADActivity update = oad(image);
        // The refused tag stays in its boot loader under the name "ARC BOOT", and the app records
        // its MAC as a failed arcboot address.
        assertEquals("ARC BOOT", tag.getName());
        assertTrue(harness.component.appPreferences().getFailedArcbootAddresses().contains(MAC));
        assertEquals(update.getString(R.string.oad_error), text(R.id.dialog_yes_or_no_content));
        tag.dropConnection(); // the boot loader restarts and waits for an image
        // Confirming the error makes the OAD screen start an intent, which is later given to the
        // home list.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm), 1);
        Intent failed = shadowOf(update).getNextStartedActivity();

        // The home list is set up and settled first, so the failed intent reaches a running
        // activity through newIntent.
        ActivityController<DeviceListActivity> home = Robolectric.buildActivity(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).setup();
        settle(10);
        home.newIntent(failed);
        until(() -> text(R.id.dialog_yes_or_no_content).equals(home.get().getString(R.string.oad_again)));
        assertEquals(home.get().getString(R.string.oad_again), text(R.id.dialog_yes_or_no_content));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm), 1);
        // Polls for up to ten rounds, skipping any other screen the home list starts.
        Intent add = next(home.get(), AddDeviceActivity.class, 10);

        AddDeviceActivity pairing = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        // After luggage and next, the add flow sends the tag in its boot loader to OAD again
        // instead of pairing it.
        click(pairing.findViewById(R.id.btn_luggage), 1);
        click(pairing.findViewById(R.id.btn_next), 1);
        Intent again = until(() -> next(pairing, OADActivity.class, 1));
        assertTrue(again.getBooleanExtra(OADActivity.IS_OAD_AGAIN, false));
        OADActivity recovery = Robolectric.buildActivity(OADActivity.class, again).setup().get();
        Intent back = until(() -> next(recovery, DeviceListActivity.class, 1));
        assertEquals(recovery.getString(R.string.oad_success), ShadowToast.getTextOfLatestToast());
        // A successful recovery restores the tag's name and removes its MAC from the failed
        // addresses.
        assertEquals("iTAG 12", tag.getName());
        assertFalse(harness.component.appPreferences().getFailedArcbootAddresses().contains(MAC));
        reRegisters(back);
    }

    @Test
    public void anImageTheTagRefusesLeavesItAsItWas() throws Exception {
        start(tag);
        // Firmware is seeded only for batch 2009, while the tag's info says 2001; setBatch makes
        // checkForUpdate return that image, which the tag refuses.
        harness.server.seedFirmware(2009, 30, 1000);
        DeviceEntity device = harness.addDevice(tag, 2001, 3);
        device.setBatch(2009);
        OADActivity update = oad(download(harness.component.firmwareManager().checkForUpdate(device).toBlocking().single()[0]));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm), 1);
        // Confirming the error dialog only finishes the screen.
        assertTrue(update.isFinishing());
        assertNull(shadowOf(update).getNextStartedActivity()); // no "OAD again": the tag never left its firmware
        assertEquals("iTAG 12", tag.getName());
        // The preference stays the empty string, not just a list without this MAC.
        assertEquals("", harness.component.appPreferences().getFailedArcbootAddresses());
    }

    @Test
    public void aDfuPackageTheTagRefusesShowsTheErrorDialog() throws Exception {
        StandInTag ble5 = startBle5(2009);
        // The tag is registered as batch 2002, and setBatch(2009) fetches the other batch's
        // package, which the tag refuses.
        DeviceEntity device = harness.addDevice(ble5, 2002, 3);
        File zip = new File(harness.app.getCacheDir(), "package.zip");
        Files.write(zip.toPath(), download(harness.component.firmwareManager().checkForUpdate(device.setBatch(2009)).toBlocking().single()[0]));
        Intent intent = new Intent(harness.app, DFUActivity.class).putExtra(DFUActivity.MAC_ADDRESS, MAC).putExtra(DFUActivity.FILE_PATH, zip.getPath());
        DFUActivity dfu = Robolectric.buildActivity(DFUActivity.class, intent).setup().get();
        // Robolectric only records a started service, so the test builds DfuService from that
        // recorded intent and calls startCommand to run the transfer.
        Robolectric.buildService(DfuService.class, shadowOf(dfu).getNextStartedService()).create().startCommand(0, 1);
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(dfu.getString(R.string.oad_error), text(R.id.dialog_yes_or_no_content));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm), 1);
        assertTrue(dfu.isFinishing());
        // A refused package leaves the device registered, whereas after a success reRegisters
        // expects it to be unregistered.
        assertTrue(dataManager.getDevice(MAC).toBlocking().first().isRegistered());
    }

    @Test
    public void aDfuScreenRecreatedMidTransferStartsNoSecondUpdate() throws Exception {
        start(tag);
        // The file path does not have to exist, because the test only looks at whether a service
        // start is requested.
        Intent intent = new Intent(harness.app, DFUActivity.class).putExtra(DFUActivity.MAC_ADDRESS, MAC).putExtra(DFUActivity.FILE_PATH, "package.zip");
        ActivityController<DFUActivity> dfu = Robolectric.buildActivity(DFUActivity.class, intent).setup();
        assertEquals(DfuService.class.getName(), shadowOf(dfu.get()).getNextStartedService().getComponent().getClassName());
        dfu.recreate(); // the screen rotates while the transfer runs
        // The recreated activity requests no second DfuService start.
        assertNull(shadowOf(dfu.get()).getNextStartedService());
    }

    @Test
    public void oadAgainStartsNoAddFlowWhileAFirmwareDownloadRuns() throws Exception {
        start(tag);
        harness.server.seedFirmware(2001, 30, 1000);
        DeviceEntity device = harness.addDevice(tag, 2001, 3);
        String[] urls = harness.component.firmwareManager().checkForUpdate(device).toBlocking().single();
        // While the server is held, the download started next keeps running while the home list
        // gets the failed-OAD intent.
        harness.server.hold(true);
        // The empty handlers only start the download; its file and any error are ignored.
        harness.component.firmwareManager().downloadFirmware(MAC, urls).subscribe(file -> { }, error -> { });
        ActivityController<DeviceListActivity> home = Robolectric.buildActivity(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).setup();
        settle(10);
        // The same kind of failed-OAD intent the OAD screen sends, built directly.
        home.newIntent(DeviceListActivity.createOadFailedIntent(harness.app, true));
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm), 1);
        // Five rounds pass and no add-device screen is started.
        assertNull(next(home.get(), AddDeviceActivity.class, 5));
        // Lets the held response go before tearDown closes the harness.
        harness.server.hold(false);
    }

    /**
     * A BLE 5 tag of batch 2002 in a started run, served by its DFU target; the server has firmware
     * 30 as a DFU package for this batch (which the tag takes only for its own).
     */
    private StandInTag startBle5(int firmwareBatch) throws Exception {
        // BLE 5 variant of the tag, with batch 2002 in its info and firmware 28.
        StandInTag ble5 = new StandInTag("iTAG 12", MAC, -40).ble5().info(2002, 1, 2, 3).firmware(28);
        start(ble5);
        // Passing 2009 instead of 2002 seeds a package for a batch other than the tag's.
        harness.server.seedDfuFirmware(firmwareBatch, 30, 1000);
        StandInDfuTarget.serve(ble5);
        // Reports the shadow Bluetooth adapter as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return ble5;
    }

    /** The tag, registered with its info card and connected by the engine. */
    private DeviceEntity connected(StandInTag tag, int batch) throws Exception {
        DeviceEntity device = harness.addDevice(tag, batch, 3);
        // Replaces whatever functions addDevice set with exactly item info and LED.
        device.getFuntions().clear();
        device.getFuntions().add(new FunctionEntity().setFunctionType(FunctionType.itemInfo));
        device.getFuntions().add(new FunctionEntity().setFunctionType(FunctionType.led));
        // The device is saved first, and the saved entity is what the beacon manager connects.
        harness.component.beaconDeviceManager().connectDevice(dataManager.saveDevice(device).toBlocking().single());
        // The lambda returns null until the stored device reports CONNECTED, then returns the
        // stored device.
        return until(() -> {
            DeviceEntity stored = dataManager.getDevice(MAC).toBlocking().first();
            return stored.getConnectionState() == Device.ConnectionState.CONNECTED ? stored : null;
        });
    }

    /** The slider2 screen of the tag, stored with its info card and connected. */
    private DeviceFunctionSlider2Activity open(StandInTag tag, int batch) throws Exception {
        DeviceEntity device = connected(tag, batch);
        DeviceFunctionSlider2Activity screen = Robolectric.buildActivity(DeviceFunctionSlider2Activity.class, DeviceFunctionActivity.createIntent(harness.app, device)).setup().get();
        // Ten rounds give the screen about half a second of looper time.
        settle(10);
        return screen;
    }

    /** Runs the DFU that the prepare screen starts, until the updated tag goes to the add flow. */
    private void dfu(Intent prepareIntent) throws Exception {
        OadPrepareActivity prepare = Robolectric.buildActivity(OadPrepareActivity.class, prepareIntent).setup().get();
        click(prepare.findViewById(R.id.btn_start), 5);
        ActivityController<DFUActivity> dfu = Robolectric.buildActivity(DFUActivity.class, until(() -> next(prepare, DFUActivity.class, 1))).setup();
        // As in the refused-package test, the service is created and started by hand from the
        // recorded intent.
        Robolectric.buildService(DfuService.class, shadowOf(dfu.get()).getNextStartedService()).create().startCommand(0, 1);
        reRegisters(until(() -> next(dfu.get(), DeviceListActivity.class, 1)));
    }

    /** The updated tag's add-device intent: the add flow registers the tag again, with firmware 30. */
    private void reRegisters(Intent home) throws Exception {
        // Before the add flow runs, the intent must be an add-device intent carrying this MAC, and
        // the stored device must be unregistered.
        assertTrue(home.getBooleanExtra(DeviceListActivity.EXTRA_IS_ADD_DEVICE, false));
        assertEquals(MAC, home.<DeviceEntity>getParcelableExtra(DeviceListActivity.EXTRA_DEVICE).getAddress());
        assertFalse(dataManager.getDevice(MAC).toBlocking().first().isRegistered());
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).setup();
        settle(10);
        // Delivered through newIntent, the intent makes the running list start AddDeviceActivity.
        list.newIntent(home);
        AddDeviceActivity pairing = Robolectric.buildActivity(AddDeviceActivity.class, until(() -> next(list.get(), AddDeviceActivity.class, 1))).setup().get();
        // The add flow finishes its own screen once it is done.
        until(pairing::isFinishing);
        DeviceEntity registered = dataManager.getDevice(MAC).toBlocking().first();
        assertTrue(registered.isRegistered());
        // The cast unboxes getFirmware, so assertEquals compares two ints.
        assertEquals(30, (int) registered.getFirmware());
    }

    private static void click(android.view.View view, int rounds) throws InterruptedException {
        // performClick runs the listener at once; settle then gives the posted work and background
        // threads time to finish.
        view.performClick();
        settle(rounds);
    }

    private static String text(int id) {
        // Reads from the latest dialog only, and fails if there is no dialog or no view with that
        // id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The next screen of this type started, skipping others (the home list opens the one device's). */
    private static Intent next(Activity activity, Class<?> type, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Takes every recorded start out of the queue and drops those of other types; for
            // example, the home list opening the device's own screen is skipped, and dropped
            // intents are gone for later calls.
            for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
            settle(1);
        }
        // null after all rounds means no matching start, so until callers keep polling.
        return null;
    }

    private byte[] download(String url) throws Exception {
        // Fetches the URL with java.net directly, not through the app, in 4 KB chunks until read
        // returns -1.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Runs OAD with this image until it ends or its error dialog shows. */
    private OADActivity oad(byte[] image) throws Exception {
        // Always writes the same cache file, overwriting any earlier image.
        File file = new File(harness.app.getCacheDir(), "image.bin");
        Files.write(file.toPath(), image);
        Intent intent = new Intent(harness.app, OADActivity.class).putExtra(OADActivity.MAC_ADDRESS, MAC).putExtra(OADActivity.FILE_PATH, file.getPath());
        OADActivity update = Robolectric.buildActivity(OADActivity.class, intent).setup().get();
        // Returns once the screen finishes or any dialog shows, whichever comes first.
        until(() -> update.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return update;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // The real sleep lets background threads move on; idleFor then advances the main
            // looper's clock by 50 ms and runs whatever is due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
