package com.ixrelio.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;

import com.ixrelio.alarm.AlarmController;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.model.ReportType;
import com.ixrelio.peers.tag.StandInBleClient;
import com.ixrelio.peers.tag.StandInTag;
import com.polidea.rxandroidble.RxBleScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * U08, U12-U19, U21, C19: the BLE engine against stand-in tags, through its real code path
 * (RxAndroidBle's client, device and connection types, the database, the broadcasts).
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconDeviceManagerTest {

    private static final String MAC = "C0:FF:EE:00:00:01";
    private static final String FAR_MAC = "C0:FF:EE:00:00:02";

    private Application app;
    private DeviceRepository repository;
    private DevicePreferences devicePreferences;
    private AppPreferences appPreferences;
    private StandInTag tag;
    private StandInBleClient client;
    private BeaconDeviceManager manager;
    private Broadcasts broadcasts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repository = new DeviceRepository(app);
        devicePreferences = new DevicePreferences(app);
        appPreferences = new AppPreferences(app);
        // The tag advertises firmware 27 but reports 28 once connected, which lets the tests tell
        // apart values taken at add time from values read over GATT.
        tag = new StandInTag("iTAG 01", MAC, -40).info(1054, 2, 3, 4).firmware(28).battery(77).advertisingFirmware(27);
        client = new StandInBleClient(tag);
        // The remote services only serve readAdc, which these tests leave out.
        manager = new BeaconDeviceManager(app, client, repository, devicePreferences, appPreferences, null, null);
        // The receiver is registered before the engine does anything, so no broadcast from the
        // calls below can be missed.
        broadcasts = new Broadcasts(app);
    }

    @Test
    public void scansAddsAndConnectsATagAndCachesItsGattTable() {
        // The empty UUID array applies no service filter. first() ends the scan at the first
        // result, which is the one tag in range.
        RxBleScanResult scanned = manager.discoverServices(new UUID[0]).first().toBlocking().single();
        assertEquals(MAC, scanned.getBleDevice().getMacAddress());
        DeviceEntity added = manager.addDevice(new DeviceScanResult(scanned, false)).toBlocking().single();
        // At add time only the advertised firmware is known, so the stored entity holds 27 rather
        // than 28.
        assertEquals(Integer.valueOf(27), added.getFirmware());

        manager.connectDevice(added);
        // Each await searches every broadcast received so far, so these two awaits pass whichever
        // of the two broadcasts arrives first.
        broadcasts.await(BeaconDeviceManager.ACTION_GATT_CHARACTERISTIC_LOAD, BeaconDeviceManager.EXTRA_LOADED, true);
        broadcasts.await(BeaconDeviceManager.ACTION_CONNECT_STATUS_CHANGED, BeaconDeviceManager.EXTRA_CONNECTED, true);
        DeviceEntity stored = stored();
        assertEquals(Device.ConnectionState.CONNECTED, stored.getConnectionState());
        assertEquals(Integer.valueOf(28), stored.getFirmware());
        assertEquals(77, stored.getBatteryLevel());
        assertEquals(6, stored.getGattService().size());
        assertEquals(10, stored.getGattCharacteristic().size());
        assertTrue(devicePreferences.isHasFe29(MAC));

        byte[] info = manager.readDeviceInfo(MAC).toBlocking().single();
        assertEquals(19, info.length);
        // Bytes 1 and 2 are read big-endian. 1054 is 0x041E, so info[1] is 0x04 and info[2] is
        // 0x1E. Byte 18 holds the connected firmware, 28.
        assertEquals(1054, (info[1] & 0xFF) << 8 | (info[2] & 0xFF));
        assertEquals(28, info[18]);
        assertTrue(devicePreferences.isFe29Read(MAC));
        assertEquals(Integer.valueOf(77), manager.readBatteryLevel(MAC).toBlocking().single());

        // A stored tag out of range fails to load, and the screen hears so.
        DeviceEntity far = repository.saveConnectedDevice(FAR_MAC).toBlocking().single();
        manager.connectDevice(far);
        Intent failed = broadcasts.await(BeaconDeviceManager.ACTION_GATT_CHARACTERISTIC_LOAD, BeaconDeviceManager.EXTRA_LOADED, false);
        assertEquals(FAR_MAC, failed.getStringExtra(BeaconDeviceManager.EXTRA_DEVICE_MAC_ADDRESS));
    }

    @Test
    public void writesTheUsersSettingsAndTheTagFollows() {
        DeviceEntity device = connected();

        // triggerAlarm emits the updated device, and the later calls are given that copy rather
        // than the stale one.
        device = manager.triggerAlarm(device, Device.Alarm.WARNING).toBlocking().single();
        assertTrue(tag.isRinging());
        assertEquals(1, tag.getAlertLevel());
        assertEquals(Device.Alarm.WARNING, stored().getAlarm());
        manager.triggerAlarm(device, Device.Alarm.SILENCE).toBlocking().single();
        assertFalse(tag.isRinging());

        manager.setAlertMode(device, Device.AlertMode.STATIC).toBlocking().single();
        assertEquals(1, tag.getAlertMode());
        device.setAntilossSensitivity(9);
        // setDistanceWithSensitivity writes the sensitivity set on the device (9). The plain
        // setDistance below leaves the tag's sensitivity at 0.
        manager.setDistanceWithSensitivity(device, Device.Distance.MIDDLE).toBlocking().single();
        assertEquals(Device.Distance.MIDDLE.ordinal(), tag.getDistance());
        assertEquals(9, tag.getSensitivity());
        manager.setDistance(device, Device.Distance.LONG).toBlocking().single();
        assertEquals(Device.Distance.LONG.ordinal(), tag.getDistance());
        assertEquals(0, tag.getSensitivity());
        assertEquals(Device.Distance.LONG, stored().getDistance());
        manager.setAntilostEnabled(device, false).toBlocking().single();
        // The link-loss level is 0 when anti-loss is off and 2 when it is on.
        assertEquals(0, tag.getLinkLossLevel());
        assertFalse(stored().isAntilostEnabled());
        manager.setAntilostEnabled(device, true).toBlocking().single();
        assertEquals(2, tag.getLinkLossLevel());

        manager.setLed(MAC, true);
        // setLed returns nothing to block on, so the test polls the tag and the stored row until
        // both show the LED on.
        awaitTrue(() -> tag.isLedOn() && stored().isLedOn());
        manager.applyLocateMode(device.setLocateMode(Device.LocateMode.maxFrequency));
        manager.startInvokeLocate(MAC);
        manager.sendDebugCommand(MAC);
        awaitTrue(() -> tag.getLocateMode() == 1 && tag.getLocateRequests() == 1 && tag.getDebugCommands() == 1);
    }

    @Test
    public void aLostTagIsReportedRingsThePhoneAndReconnectsWhenBack() {
        DeviceEntity device = connected();
        // The row is marked registered before addRegisteredDevice, and the AlarmController is
        // started, so that a lost link both rings and vibrates the phone.
        repository.updateDevice(stored().setRegistered(true)).toBlocking().single();
        AlarmController alarm = new AlarmController(app, repository, appPreferences);
        alarm.startMonitoring();
        manager.addRegisteredDevice(stored());
        awaitTrue(() -> tag.getLinkLossLevel() == 2);
        // Clearing the list leaves only broadcasts sent after the tag leaves range, so the awaits
        // below cannot match the connect from setup.
        broadcasts.clear();

        tag.setInRange(false);
        Intent lost = broadcasts.await(BeaconDeviceManager.ACTION_CONNECT_STATUS_CHANGED, BeaconDeviceManager.EXTRA_CONNECTED, false);
        assertEquals(MAC, lost.getStringExtra(BeaconDeviceManager.EXTRA_DEVICE_MAC_ADDRESS));
        assertEquals(Device.ConnectionState.DISCONNECTED, stored().getConnectionState());
        assertTrue(stored().isOutOfRange());
        assertTrue(tag.isRinging());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        awaitTrue(() -> shadowOf(vibrator).isVibrating());

        tag.setInRange(true);
        broadcasts.await(BeaconDeviceManager.ACTION_CONNECT_STATUS_CHANGED, BeaconDeviceManager.EXTRA_CONNECTED, true);
        assertEquals(Device.ConnectionState.CONNECTED, stored().getConnectionState());
        assertFalse(tag.isRinging());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(Device.Alarm.SILENCE, manager.triggerAlarm(device, Device.Alarm.SILENCE).toBlocking().single().getAlarm());
    }

    @Test
    public void answersLockStatusAndWeighReadingsThroughBroadcasts() {
        connected();
        tag.setLocked(true);
        manager.requestLockStatus(MAC);
        // The await matches on EXTRA_MAC_ADDRESS, while the next assertion reads the literal key
        // "macAddress" from the same intent.
        Intent unlock = broadcasts.await(BeaconDeviceManager.ACTION_UNLOCK, BeaconDeviceManager.EXTRA_MAC_ADDRESS, MAC);
        assertTrue(devicePreferences.isLocked(MAC));
        assertEquals(MAC, unlock.getStringExtra("macAddress"));

        manager.adjustWeight(MAC);
        broadcasts.await(BeaconDeviceManager.ACTION_WEIGH_ADJUST, BeaconDeviceManager.EXTRA_SUCCESS, true);
        tag.setAdjustSucceeds(false);
        manager.adjustWeight(MAC);
        broadcasts.await(BeaconDeviceManager.ACTION_WEIGH_ADJUST, BeaconDeviceManager.EXTRA_SUCCESS, false);

        // weighStartTime is static, so its value outlives a test in this JVM. Setting it to 0
        // starts the weighing from a known value, and the last line checks that stopWeigh puts it
        // back to 0.
        BeaconDeviceManager.weighStartTime = 0L;
        manager.enableWeigh(MAC);
        awaitTrue(tag::isWeighing);
        tag.setWeight(12345);
        broadcasts.await(BeaconDeviceManager.ACTION_WEIGH, BeaconDeviceManager.EXTRA_WEIGHT, 12345);
        broadcasts.clear();
        // The tag still holds 12345 after the clear, so a second enableWeigh must broadcast that
        // same reading again.
        manager.enableWeigh(MAC);
        Intent reading = broadcasts.await(BeaconDeviceManager.ACTION_WEIGH, BeaconDeviceManager.EXTRA_WEIGHT, 12345);
        assertEquals(MAC, reading.getStringExtra(BeaconDeviceManager.EXTRA_MAC_ADDRESS));
        manager.stopWeigh(MAC);
        awaitTrue(() -> !tag.isWeighing());
        assertEquals(0L, BeaconDeviceManager.weighStartTime);
    }

    @Test
    public void removingATagSilencesItsLinkLossAlarmAndForgetsIt() {
        DeviceEntity device = connected();
        manager.setAntilostEnabled(device, true).toBlocking().single();
        repository.insertLostRecord(stored(), 22.3, 114.1, 10f, ReportType.ble, 1000L, 0L).toBlocking().single();
        devicePreferences.setLocked(MAC, true);

        // The observable emits Void items. Collecting them with toList proves the removal finished
        // exactly once.
        List<Void> done = manager.removeDeviceAndRecord(MAC, false).toList().toBlocking().single();
        assertEquals(1, done.size());
        assertEquals(0, tag.getLinkLossLevel());
        assertFalse(tag.isConnected());
        assertFalse(tag.isRinging());
        // No row is left, so firstOrDefault(null) is used where single() would throw.
        assertNull(repository.findDeviceByAddress(MAC).toBlocking().firstOrDefault(null));
        assertTrue(repository.getLostRecordsByMac(MAC).toList().toBlocking().single().isEmpty());
        assertFalse(devicePreferences.isLocked(MAC));
    }

    /**
     * The method returns the reread row rather than the added entity, so the caller sees the state
     * and the GATT data the connection stored.
     */
    private DeviceEntity connected() {
        RxBleScanResult scanned = manager.discoverServices(new UUID[0]).first().toBlocking().single();
        manager.connectDevice(manager.addDevice(new DeviceScanResult(scanned, false)).toBlocking().single());
        broadcasts.await(BeaconDeviceManager.ACTION_CONNECT_STATUS_CHANGED, BeaconDeviceManager.EXTRA_CONNECTED, true);
        return stored();
    }

    private DeviceEntity stored() {
        return repository.findDeviceByAddress(MAC).toBlocking().single();
    }

    /**
     * until declares Exception, and these conditions are plain lambdas. Its timeout AssertionError
     * passes through unchanged, and a checked failure is wrapped as a test failure. A false result
     * counts as not there yet, so polling continues.
     */
    private static void awaitTrue(Callable<Boolean> condition) {
        try {
            until(condition);
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The engine's broadcasts, as a screen's receiver gets them. */
    private static final class Broadcasts extends BroadcastReceiver {
        /**
         * A copy-on-write list lets await remove an intent inside its for-each loop without a
         * ConcurrentModificationException, because the loop walks a snapshot.
         */
        private final List<Intent> received = new CopyOnWriteArrayList<>();

        Broadcasts(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BeaconDeviceManager.ACTION_CONNECT_STATUS_CHANGED);
            filter.addAction(BeaconDeviceManager.ACTION_GATT_CHARACTERISTIC_LOAD);
            filter.addAction(BeaconDeviceManager.ACTION_UNLOCK);
            filter.addAction(BeaconDeviceManager.ACTION_WEIGH_ADJUST);
            filter.addAction(BeaconDeviceManager.ACTION_WEIGH);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }

        void clear() {
            received.clear();
        }

        /** Waits (up to 60 s) for a broadcast of the action whose extra has the value, and takes it. */
        Intent await(String action, String extra, Object value) {
            // A one-slot array carries the match out of the lambda, which can only capture
            // effectively final locals.
            Intent[] found = new Intent[1];
            awaitTrue(() -> {
                for (Intent intent : received) {
                    // value.equals goes first so that a missing extra (null) simply fails to
                    // match. A boxed Integer or Boolean compares equal to the extra of the same
                    // type.
                    if (intent.getAction().equals(action) && value.equals(intent.getExtras().get(extra))) {
                        // Removing the match means a later await for the same action and value
                        // must wait for a new broadcast rather than reuse this one.
                        received.remove(intent);
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }
    }
}
