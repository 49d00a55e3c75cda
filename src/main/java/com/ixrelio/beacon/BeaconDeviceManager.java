package com.ixrelio.beacon;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.data.remote.ProductDevRequest;
import com.ixrelio.data.remote.ProductReportRequest;
import com.ixrelio.data.remote.ProductReportRequest.AntilossMode;
import com.ixrelio.data.remote.ProductReportRequest.DeviceStatus;
import com.ixrelio.data.remote.ProductReportRequest.LockStatus;
import com.ixrelio.data.remote.RGuardianService;
import com.ixrelio.data.remote.RGuardianServiceInChina;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceGattCharacteristicEntity;
import com.ixrelio.model.DeviceGattServiceEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.util.LocationUtil;
import com.ixrelio.view.activity.DeviceFunctionActivity.SwitchOnType;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.viewModel.DeviceViewModel;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.RxBleScanResult;
import com.polidea.rxandroidble.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscription;
import rx.functions.Actions;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The BLE engine. It scans for tags, adds and connects them (and reconnects registered ones when
 * the link drops), caches their GATT table in the DeviceRepository, keeps the device's connection
 * state there, and writes the user's settings to the tags. Screens learn what the tags do through
 * the broadcasts below.
 * <p>
 * The protocol. Standard services where they fit (16-bit UUIDs on the Bluetooth base UUID):
 * <ul>
 * <li>Immediate Alert 0x1802, Alert Level 0x2A06 (write): the alarm, the Device.Alarm ordinal:
 * 0 SILENCE, 1 WARNING (mild), 2 EMERGENCY (high).</li>
 * <li>Link Loss 0x1803, Alert Level 0x2A06 (read, write): the tag's own alarm when the link
 * drops; 2 while anti-loss is on, 0 when off.</li>
 * <li>Battery 0x180F, Battery Level 0x2A19 (read): percent.</li>
 * <li>Device Information 0x180A, Firmware Revision String 0x2A26 (read): the firmware version in
 * decimal ASCII; stored on the device at each connection.</li>
 * </ul>
 * The app's own service 0xFE29 (DevicePreferences' "FE29"); a tag without it is a legacy tag:
 * <ul>
 * <li>0xFF01 info (read): 19 bytes. Byte 0 = 1: a certificate in bytes 1-16; otherwise batch,
 * hardware, series and model as big-endian 16-bit values in bytes 1-8. Bytes 17-18: the firmware
 * (AddDeviceActivity.parseDeviceInfo reads it).</li>
 * <li>0xFF02 command (write): an opcode, then its arguments. 0x01 alert mode (Device.AlertMode
 * ordinal: 0 DISABLED, 1 STATIC, 2 TRANSIT); 0x02 anti-loss distance (Device.Distance ordinal,
 * 0 NONE to 4 LONG), optionally followed by a sensitivity (1-255; without it, or with 0, the tag
 * uses its own); 0x03 LED (0 off, 1 on); 0x04 lock status request (answered by event 0x81);
 * 0x05 locate mode (Device.LocateMode ordinal: 0 onLocationChange, 1 maxFrequency); 0x06 locate
 * now; 0x07 debug; 0x10 weigh adjust (answered by 0x82); 0x11 weigh start (the tag sends 0x83 at
 * once and at each change); 0x12 weigh read (one 0x83); 0x13 weigh stop.</li>
 * <li>0xFF03 event (notify): 0x81 lock status (1 locked, 0 open); 0x82 weigh adjust result
 * (1 done, 0 failed); 0x83 weight in grams, big-endian 32-bit.</li>
 * <li>0xFF04 ADC (read): three big-endian 16-bit readings, uploaded to product/dev.</li>
 * <li>0xFF05 IMEI and 0xFF06 IMSI (read): the modem's IMEI and the SIM card's IMSI in decimal
 * ASCII; only a tag with a SIM card serves them. Stored on the device at each connection.</li>
 * </ul>
 * The OAD service 0xFFC0 updates the firmware of a legacy (not BLE 5) tag; its application and its
 * boot loader (advertising as "ARC BOOT", where a tag stays when an update did not finish) both
 * serve it:
 * <ul>
 * <li>0xFFC1 image identify (write): bytes 4-15 of the image's 16-byte header, the part after
 * its 4-byte magic (batch, version, slot, body length), which the tag checks before taking
 * blocks.</li>
 * <li>0xFFC2 image block (write): the block's index as little-endian 16 bits, then 16 bytes of the
 * image file from offset index * 16 (the last block padded with 0xFF). The blocks are written in
 * order; after the last one the tag checks the image (the CRC32 that ends it) and restarts.</li>
 * </ul>
 */
@Singleton
public class BeaconDeviceManager {

    /** Extras: EXTRA_CONNECTED, EXTRA_DEVICE_MAC_ADDRESS. */
    public static final String ACTION_CONNECT_STATUS_CHANGED = "com.ixrelio.antiloss.BroadcastReceiver.device_connect_status_changed";
    /** Extras: EXTRA_LOADED, EXTRA_DEVICE_MAC_ADDRESS. */
    public static final String ACTION_GATT_CHARACTERISTIC_LOAD = "com.ixrelio.antiloss.BroadcastReceiver.device_gatt_characteristic_load";
    /** The lock status was read (DevicePreferences.isLocked has it). Extra: EXTRA_MAC_ADDRESS. */
    public static final String ACTION_UNLOCK = "com.ixrelio.antiloss.BroadcastReceiver.unlock";
    /** Extra: EXTRA_SUCCESS. */
    public static final String ACTION_WEIGH_ADJUST = "com.ixrelio.antiloss.BroadcastReceiver.weigh_adjust";
    /** Extras: EXTRA_MAC_ADDRESS, EXTRA_WEIGHT (grams). */
    public static final String ACTION_WEIGH = "com.ixrelio.antiloss.BroadcastReceiver.weigh";
    /** Extra: EXTRA_AIRPLANE_MODE_ON. */
    public static final String ACTION_AIRPLANE_MODE_CHANGE = "com.ixrelio.antiloss.BroadcastReceiver.airplane_mode_change";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EXTRA_LOADED = "loaded";
    public static final String EXTRA_DEVICE_MAC_ADDRESS = "device_macaddress";
    public static final String EXTRA_MAC_ADDRESS = "macAddress";
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_WEIGHT = "weight";
    public static final String EXTRA_AIRPLANE_MODE_ON = "com.ixrelio.antiloss.BroadcastReceiver.airplane_mode_change_onoff";

    private static final UUID SERVICE_IMMEDIATE_ALERT = uuid16(0x1802);
    private static final UUID SERVICE_LINK_LOSS = uuid16(0x1803);
    private static final UUID SERVICE_BATTERY = uuid16(0x180F);
    private static final UUID SERVICE_DEVICE_INFORMATION = uuid16(0x180A);
    private static final UUID SERVICE_FE29 = uuid16(0xFE29);
    private static final UUID CHARACTERISTIC_ALERT_LEVEL = uuid16(0x2A06);
    private static final UUID CHARACTERISTIC_BATTERY_LEVEL = uuid16(0x2A19);
    private static final UUID CHARACTERISTIC_FIRMWARE_REVISION = uuid16(0x2A26);
    private static final UUID CHARACTERISTIC_INFO = uuid16(0xFF01);
    private static final UUID CHARACTERISTIC_COMMAND = uuid16(0xFF02);
    private static final UUID CHARACTERISTIC_EVENT = uuid16(0xFF03);
    private static final UUID CHARACTERISTIC_ADC = uuid16(0xFF04);
    private static final UUID CHARACTERISTIC_IMEI = uuid16(0xFF05);
    private static final UUID CHARACTERISTIC_IMSI = uuid16(0xFF06);
    private static final UUID SERVICE_OAD = uuid16(0xFFC0);
    private static final UUID CHARACTERISTIC_OAD_IDENTIFY = uuid16(0xFFC1);
    private static final UUID CHARACTERISTIC_OAD_BLOCK = uuid16(0xFFC2);
    private static final int OAD_HEADER_SIZE = 16;
    private static final int OAD_BLOCK_SIZE = 16;

    private static final byte COMMAND_ALERT_MODE = 0x01;
    private static final byte COMMAND_DISTANCE = 0x02;
    private static final byte COMMAND_LED = 0x03;
    private static final byte COMMAND_LOCK_STATUS = 0x04;
    private static final byte COMMAND_LOCATE_MODE = 0x05;
    private static final byte COMMAND_INVOKE_LOCATE = 0x06;
    private static final byte COMMAND_DEBUG = 0x07;
    private static final byte COMMAND_WEIGH_ADJUST = 0x10;
    private static final byte COMMAND_WEIGH_START = 0x11;
    private static final byte COMMAND_WEIGH_READ = 0x12;
    private static final byte COMMAND_WEIGH_STOP = 0x13;
    private static final byte EVENT_LOCK_STATUS = (byte) 0x81;
    private static final byte EVENT_WEIGH_ADJUST = (byte) 0x82;
    private static final byte EVENT_WEIGHT = (byte) 0x83;

    private static final int LINK_LOSS_ALERT_ON = 2;
    private static final long RECONNECT_DELAY_MS = 1000;
    private static final long AIRPORT_CHECK_SECONDS = 60;
    private static final long LOCATION_TIMEOUT_SECONDS = 30;
    private static final String CHANNEL_CONTROLS = "controls";
    private static final int NOTIFICATION_CONTROLS = 1;

    /**
     * When the current weigh session was started on a tag (ms), 0 for none: enableWeigh starts a
     * session when there is none and otherwise asks for one reading; stopWeigh ends it.
     */
    public static long weighStartTime;

    private final Context context;
    private final RxBleClient rxBleClient;
    private final DeviceRepository deviceRepository;
    private final DevicePreferences devicePreferences;
    private final AppPreferences appPreferences;
    private final RGuardianService remoteService;
    private final RGuardianServiceInChina remoteServiceInChina;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private Subscription airportTimer;

    /** One tag the engine knows, by MAC address. */
    private static final class Session {
        final String address;
        volatile Subscription connection;
        volatile Link link;
        volatile boolean loaded;
        volatile boolean registering;

        Session(String address) {
            this.address = address;
        }
    }

    /** An open connection with its discovered services. */
    private static final class Link {
        final RxBleConnection connection;
        final RxBleDeviceServices services;

        Link(RxBleConnection connection, RxBleDeviceServices services) {
            this.connection = connection;
            this.services = services;
        }
    }

    @Inject
    public BeaconDeviceManager(@ForApplication Context context, RxBleClient rxBleClient,
                               DeviceRepository deviceRepository, DevicePreferences devicePreferences,
                               AppPreferences appPreferences, RGuardianService remoteService,
                               RGuardianServiceInChina remoteServiceInChina) {
        this.context = context;
        this.rxBleClient = rxBleClient;
        this.deviceRepository = deviceRepository;
        this.devicePreferences = devicePreferences;
        this.appPreferences = appPreferences;
        this.remoteService = remoteService;
        this.remoteServiceInChina = remoteServiceInChina;
    }

    /**
     * Scans for tags advertising all the given services (none: every tag) until unsubscribed.
     */
    public Observable<RxBleScanResult> discoverServices(UUID[] serviceUuids) {
        return rxBleClient.scanBleDevices(serviceUuids);
    }

    /** Stores a scanned tag as a new, unregistered device. */
    public Observable<DeviceEntity> addDevice(DeviceScanResult scanResult) {
        return deviceRepository.saveScannedDevice(scanResult);
    }

    /**
     * Connects to a stored device once. When its services are set up (or at once, when it is
     * already connected and set up) the engine sends
     * ACTION_GATT_CHARACTERISTIC_LOAD (loaded) and ACTION_CONNECT_STATUS_CHANGED (connected); when
     * the connection fails or drops, the same with false, and a registered device (or one being
     * registered) is reconnected as soon as it is in range again, unless it is in its boot loader
     * after a failed update; a registered one that was loaded is reported lost.
     */
    public void connectDevice(DeviceEntity device) {
        Session session = session(device.getAddress());
        if (session.loaded) {
            onLoaded(session);
        } else {
            connect(session, false);
        }
    }

    /**
     * Connects every registered device that is not connected, waiting for those out of range. A
     * tag left in its boot loader by a failed update (AppPreferences' failed "arcboot" list) is
     * left to the add flow, which finds it by its advertising.
     */
    public void refreshDevices() {
        deviceRepository.getAllDevices()
                .filter(device -> device.isRegistered() && !appPreferences.isFailedArcbootAddress(device.getAddress()))
                .subscribeOn(Schedulers.io())
                .subscribe(device -> connect(session(device.getAddress()), true), Timber::e);
    }

    /**
     * A device was registered: it is kept connected, its anti-loss setting armed on the tag, and its
     * controls notification shown.
     */
    public void addRegisteredDevice(DeviceEntity device) {
        session(device.getAddress()).registering = false;
        showControls(device);
        setAntilostEnabled(device, device.isAntilostEnabled()).subscribe(Actions.empty(), Timber::e);
    }

    /**
     * Registration of the tag started (registered false: the server does not have it yet). While
     * it is being registered, a dropped link is reconnected.
     */
    public void updateRegisterState(String address, boolean registered) {
        session(address).registering = !registered;
    }

    /** Registration of the tag failed: unless keepConnection, the link is closed and not retried. */
    public void updateRegisterFailedState(String address, boolean keepConnection) {
        Session session = session(address);
        session.registering = keepConnection;
        if (!keepConnection) {
            disconnect(session);
        }
    }

    /**
     * Forgets a device: unless linkLossAlarm, the tag's link-loss alarm is switched off first so
     * that it does not ring when the link closes; then the link is closed and the device deleted.
     * With forget, its DevicePreferences flags go too. Emits once (null) when done.
     */
    public Observable<Void> removeDevice(String address, boolean linkLossAlarm, boolean forget) {
        return Observable.defer(() -> {
            Session session = sessions.remove(address);
            Link link = session == null ? null : session.link;
            Observable<byte[]> silence = link == null || linkLossAlarm ? Observable.<byte[]>empty()
                    : write(link, SERVICE_LINK_LOSS, CHARACTERISTIC_ALERT_LEVEL, new byte[]{0})
                    .onErrorResumeNext(Observable.<byte[]>empty());
            return silence.toList()
                    .doOnNext(written -> disconnect(session))
                    .doOnNext(written -> notificationManager().cancel(address, NOTIFICATION_CONTROLS))
                    .flatMap(written -> deviceRepository.findDeviceByAddress(address))
                    .flatMap(deviceRepository::deleteDevice)
                    .toList()
                    .doOnNext(deleted -> {
                        if (forget) {
                            devicePreferences.clearDevice(address);
                        }
                    })
                    .map(deleted -> (Void) null);
        });
    }

    /** removeDevice with its flags forgotten, and its lost records deleted too. */
    public Observable<Void> removeDeviceAndRecord(String address, boolean linkLossAlarm) {
        return removeDevice(address, linkLossAlarm, true)
                .flatMap(removed -> deviceRepository.getLostRecordsByMac(address))
                .flatMap(record -> deviceRepository.getStore().delete(record).toObservable())
                .toList()
                .map(deleted -> (Void) null);
    }

    /** Reads the FE29 info characteristic (certificate or batch/model, and firmware). */
    public Observable<byte[]> readDeviceInfo(String address) {
        return read(address, SERVICE_FE29, CHARACTERISTIC_INFO)
                .doOnNext(info -> devicePreferences.setFe29Read(address, true));
    }

    /** Reads the tag's battery level, in percent. */
    public Observable<Integer> readBatteryLevel(String address) {
        return read(address, SERVICE_BATTERY, CHARACTERISTIC_BATTERY_LEVEL)
                .map(level -> level[0] & 0xFF);
    }

    /** Reads the tag's three ADC readings and uploads them to the server (product/dev). */
    public void readAdc(String address) {
        read(address, SERVICE_FE29, CHARACTERISTIC_ADC)
                .flatMap(adc -> uploadAdc(new ProductDevRequest(address, uint16(adc, 0), uint16(adc, 2), uint16(adc, 4))))
                .subscribe(Actions.empty(), Timber::e);
    }

    /** Rings (WARNING, EMERGENCY) or silences the tag; emits the saved device. */
    public Observable<DeviceEntity> triggerAlarm(DeviceEntity device, Device.Alarm alarm) {
        return write(device.getAddress(), SERVICE_IMMEDIATE_ALERT, CHARACTERISTIC_ALERT_LEVEL, new byte[]{(byte) alarm.ordinal()})
                .flatMap(written -> deviceRepository.updateDevice(device.setAlarm(alarm)));
    }

    /** Sets the tag's anti-theft alert mode; emits the saved device. */
    public Observable<DeviceEntity> setAlertMode(DeviceEntity device, Device.AlertMode alertMode) {
        return command(device.getAddress(), COMMAND_ALERT_MODE, alertMode.ordinal())
                .flatMap(written -> deviceRepository.updateDevice(device.setAlertMode(alertMode)));
    }

    /** Sets the anti-loss distance at the tag's own sensitivity; emits the saved device. */
    public Observable<DeviceEntity> setDistance(DeviceEntity device, Device.Distance distance) {
        return command(device.getAddress(), COMMAND_DISTANCE, distance.ordinal())
                .flatMap(written -> deviceRepository.updateDevice(device.setDistance(distance)));
    }

    /** Sets the anti-loss distance, with the device's stored sensitivity; emits the saved device. */
    public Observable<DeviceEntity> setDistanceWithSensitivity(DeviceEntity device, Device.Distance distance) {
        int sensitivity = Math.max(0, Math.min(255, device.getAntilossSensitivity()));
        return command(device.getAddress(), COMMAND_DISTANCE, distance.ordinal(), sensitivity)
                .flatMap(written -> deviceRepository.updateDevice(device.setDistance(distance)));
    }

    /** Arms or disarms the tag's link-loss alarm; emits the saved device. */
    public Observable<DeviceEntity> setAntilostEnabled(DeviceEntity device, boolean enabled) {
        return write(device.getAddress(), SERVICE_LINK_LOSS, CHARACTERISTIC_ALERT_LEVEL, new byte[]{(byte) (enabled ? LINK_LOSS_ALERT_ON : 0)})
                .flatMap(written -> deviceRepository.updateDevice(device.setAntilostEnabled(enabled)));
    }

    /** Switches the tag's LED and stores it on the device. */
    public void setLed(String address, boolean on) {
        command(address, COMMAND_LED, on ? 1 : 0)
                .flatMap(written -> deviceRepository.findDeviceByAddress(address))
                .flatMap(device -> deviceRepository.updateDevice(device.setLedOn(on)))
                .subscribe(Actions.empty(), Timber::e);
    }

    /** Asks the tag for its lock status; the answer comes as ACTION_UNLOCK. */
    public void requestLockStatus(String address) {
        send(address, COMMAND_LOCK_STATUS);
    }

    /** Sends the device's locate mode to the tag. */
    public void applyLocateMode(DeviceEntity device) {
        Device.LocateMode mode = device.getLocateMode() == null ? Device.LocateMode.onLocationChange : device.getLocateMode();
        send(device.getAddress(), COMMAND_LOCATE_MODE, mode.ordinal());
    }

    /** Asks the tag to locate itself now. */
    public void startInvokeLocate(String address) {
        send(address, COMMAND_INVOKE_LOCATE);
    }

    public void sendDebugCommand(String address) {
        send(address, COMMAND_DEBUG);
    }

    /** Zeroes the tag's scale; the result comes as ACTION_WEIGH_ADJUST. */
    public void adjustWeight(String address) {
        send(address, COMMAND_WEIGH_ADJUST);
    }

    /** Starts weighing; the readings come as ACTION_WEIGH. */
    public void startWeigh(String address) {
        weighStartTime = System.currentTimeMillis();
        send(address, COMMAND_WEIGH_START);
    }

    /** Starts weighing when no session runs, otherwise asks for one reading (ACTION_WEIGH). */
    public void enableWeigh(String address) {
        if (weighStartTime == 0) {
            startWeigh(address);
        } else {
            send(address, COMMAND_WEIGH_READ);
        }
    }

    public void stopWeigh(String address) {
        weighStartTime = 0;
        send(address, COMMAND_WEIGH_STOP);
    }

    /**
     * Writes a firmware image to a legacy tag over the OAD service, block by block; emits the
     * percentage written after each block and completes after the last one. It uses the tag's open
     * link, or connects for the transfer alone (a tag in its boot loader is no stored device).
     */
    public Observable<Integer> writeOadImage(String address, byte[] image) {
        return Observable.defer(() -> {
            if (image.length < OAD_HEADER_SIZE) {
                return Observable.error(new IllegalArgumentException("Not an OAD image: " + image.length + " bytes"));
            }
            Session session = sessions.get(address);
            Link open = session == null ? null : session.link;
            Observable<Link> link = open != null ? Observable.just(open)
                    : rxBleClient.getBleDevice(address).establishConnection(false)
                    .flatMap(connection -> connection.discoverServices()
                            .map(services -> new Link(connection, services)));
            int blocks = (image.length + OAD_BLOCK_SIZE - 1) / OAD_BLOCK_SIZE;
            return link.flatMap(oad -> write(oad, SERVICE_OAD, CHARACTERISTIC_OAD_IDENTIFY, Arrays.copyOfRange(image, 4, OAD_HEADER_SIZE))
                    .flatMap(identified -> Observable.range(0, blocks)
                            .concatMap(block -> write(oad, SERVICE_OAD, CHARACTERISTIC_OAD_BLOCK, oadBlock(image, block))
                                    .map(written -> (block + 1) * 100 / blocks))))
                    .takeUntil(percent -> percent == 100);
        });
    }

    private static byte[] oadBlock(byte[] image, int block) {
        byte[] value = new byte[2 + OAD_BLOCK_SIZE];
        value[0] = (byte) block;
        value[1] = (byte) (block >> 8);
        int offset = block * OAD_BLOCK_SIZE;
        for (int i = 0; i < OAD_BLOCK_SIZE; i++) {
            value[2 + i] = offset + i < image.length ? image[offset + i] : (byte) 0xFF;
        }
        return value;
    }

    /**
     * While the user is at an airport (AppPreferences.isInAirport), checks the phone's airplane
     * mode every minute, stores it (AppPreferences.setAirplaneMode) and sends
     * ACTION_AIRPLANE_MODE_CHANGE when it changes. One timer runs at a time; it ends when the user
     * leaves the airport.
     */
    public synchronized void startAirportTimer() {
        if (airportTimer != null && !airportTimer.isUnsubscribed() || !appPreferences.isInAirport()) {
            return;
        }
        airportTimer = Observable.interval(0, AIRPORT_CHECK_SECONDS, TimeUnit.SECONDS)
                .takeWhile(tick -> appPreferences.isInAirport())
                .subscribe(tick -> checkAirplaneMode(), Timber::e);
    }

    private void checkAirplaneMode() {
        boolean on = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (on != appPreferences.isAirplaneMode()) {
            appPreferences.setAirplaneMode(on);
            broadcast(new Intent(ACTION_AIRPLANE_MODE_CHANGE).putExtra(EXTRA_AIRPLANE_MODE_ON, on));
        }
    }

    private Session session(String address) {
        Session session = sessions.get(address);
        if (session == null) {
            sessions.putIfAbsent(address, new Session(address));
            session = sessions.get(address);
        }
        return session;
    }

    private void connect(Session session, boolean autoConnect) {
        synchronized (session) {
            if (session.connection != null && !session.connection.isUnsubscribed()) {
                return;
            }
            session.connection = rxBleClient.getBleDevice(session.address)
                    .establishConnection(autoConnect)
                    .flatMap(connection -> setUp(session, connection))
                    .subscribeOn(Schedulers.io())
                    .subscribe(event -> onEvent(session, event), error -> onConnectionLost(session, error));
        }
    }

    private void disconnect(Session session) {
        if (session == null) {
            return;
        }
        Subscription connection = session.connection;
        session.link = null;
        session.loaded = false;
        if (connection != null) {
            connection.unsubscribe();
        }
        deviceRepository.findDeviceByAddress(session.address)
                .flatMap(device -> deviceRepository.updateDevice(device.setConnectionState(Device.ConnectionState.DISCONNECTED)))
                .subscribe(Actions.empty(), Timber::e);
    }

    /** Discovers and stores the services, then streams the tag's FE29 events. */
    private Observable<byte[]> setUp(Session session, RxBleConnection connection) {
        return connection.discoverServices()
                .flatMap(services -> onServicesDiscovered(session, connection, services)
                        .flatMap(device -> events(session, connection, services)));
    }

    private Observable<DeviceEntity> onServicesDiscovered(Session session, RxBleConnection connection, RxBleDeviceServices services) {
        devicePreferences.setHasFe29(session.address, find(services, SERVICE_FE29, CHARACTERISTIC_COMMAND) != null);
        return deviceRepository.findDeviceByAddress(session.address).first()
                .flatMap(stored -> Observable.zip(
                        readIfPresent(connection, services, SERVICE_DEVICE_INFORMATION, CHARACTERISTIC_FIRMWARE_REVISION),
                        readIfPresent(connection, services, SERVICE_BATTERY, CHARACTERISTIC_BATTERY_LEVEL),
                        readIfPresent(connection, services, SERVICE_FE29, CHARACTERISTIC_IMEI),
                        readIfPresent(connection, services, SERVICE_FE29, CHARACTERISTIC_IMSI),
                        // The add flow reads the info of a tag that is not BLE 5 itself.
                        stored.isBle5() ? readIfPresent(connection, services, SERVICE_FE29, CHARACTERISTIC_INFO) : Observable.just(new byte[0]),
                        (firmware, battery, imei, imsi, info) -> connected(stored, services, firmware, battery, imei, imsi, info)))
                .flatMap(deviceRepository::updateDevice)
                .doOnNext(device -> {
                    session.link = new Link(connection, services);
                    if (device.isRegistered()) {
                        showControls(device);
                    }
                });
    }

    /**
     * While the user wants them (AppPreferences.isShowControlInNotification), a registered tag has
     * a notification whose actions open its function screen with anti-loss, anti-theft or (for a
     * tag with the luggage lock) the lock switched on; it goes when the tag is removed.
     */
    private void showControls(DeviceEntity device) {
        if (!appPreferences.isShowControlInNotification()) {
            return;
        }
        NotificationManager manager = notificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_CONTROLS,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        String address = device.getAddress();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_CONTROLS)
                .setSmallIcon(R.drawable.shape_logo)
                .setContentTitle(new DeviceViewModel(device, false).name.get())
                .setOngoing(true)
                .addAction(0, context.getString(R.string.device_function_alarm), switchOn(address, SwitchOnType.alarm))
                .addAction(0, context.getString(R.string.device_function_alert), switchOn(address, SwitchOnType.alert));
        if (DataManager.hasLuggageLockFunction(device)) {
            builder.addAction(0, context.getString(R.string.slider_lock), switchOn(address, SwitchOnType.lock));
        }
        manager.notify(address, NOTIFICATION_CONTROLS, builder.build());
    }

    private PendingIntent switchOn(String address, SwitchOnType type) {
        return PendingIntent.getActivity(context, (address + type).hashCode(),
                DeviceListActivity.createFunctionSwitchIntent(context, address, type), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static DeviceEntity connected(DeviceEntity device, RxBleDeviceServices services, byte[] firmware, byte[] battery,
                                          byte[] imei, byte[] imsi, byte[] info) {
        if (firmware.length > 0) {
            try {
                device.setFirmware(Integer.parseInt(new String(firmware, Charset.forName("US-ASCII")).trim()));
            } catch (NumberFormatException e) {
                Timber.e(e, "Firmware revision of %s is not a number", device.getAddress());
            }
        }
        if (battery.length > 0) {
            device.setBatteryLevel(battery[0] & 0xFF);
        }
        if (imei.length > 0) {
            device.setImei(new String(imei, Charset.forName("US-ASCII")).trim());
        }
        if (imsi.length > 0) {
            device.setImsi(new String(imsi, Charset.forName("US-ASCII")).trim());
        }
        // The add flow registers a BLE 5 tag with the stored device as it is, so its batch,
        // hardware, series and model (FE29 info without a certificate, read for a BLE 5 tag
        // only) are stored here.
        if (info.length >= 9 && info[0] != 1) {
            device.setBatch((int) uint16(info, 1));
            device.setHardware((int) uint16(info, 3));
            device.setSeries((int) uint16(info, 5));
            device.setModel((int) uint16(info, 7));
        }
        // The GATT cache is written once per device.
        if (device.getGattService().isEmpty()) {
            for (BluetoothGattService service : services.getBluetoothGattServices()) {
                DeviceGattServiceEntity serviceEntity = new DeviceGattServiceEntity().setUuid(service.getUuid());
                device.getGattService().add(serviceEntity);
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    device.getGattCharacteristic().add(new DeviceGattCharacteristicEntity()
                            .setUuid(characteristic.getUuid())
                            .setProperties(characteristic.getProperties())
                            .setPermissions(characteristic.getPermissions())
                            .setGattService(serviceEntity));
                }
            }
        }
        return device.setConnectionState(Device.ConnectionState.CONNECTED)
                .setOutOfRange(false)
                .setReconnecting(false);
    }

    private Observable<byte[]> events(Session session, RxBleConnection connection, RxBleDeviceServices services) {
        BluetoothGattCharacteristic event = find(services, SERVICE_FE29, CHARACTERISTIC_EVENT);
        Observable<Observable<byte[]>> notifications = event == null
                ? Observable.just(Observable.<byte[]>never())
                : connection.setupNotification(event);
        return notifications
                .doOnNext(ready -> onLoaded(session))
                .flatMap(stream -> stream);
    }

    private void onLoaded(Session session) {
        session.loaded = true;
        broadcast(new Intent(ACTION_GATT_CHARACTERISTIC_LOAD)
                .putExtra(EXTRA_LOADED, true)
                .putExtra(EXTRA_DEVICE_MAC_ADDRESS, session.address));
        broadcast(new Intent(ACTION_CONNECT_STATUS_CHANGED)
                .putExtra(EXTRA_CONNECTED, true)
                .putExtra(EXTRA_DEVICE_MAC_ADDRESS, session.address));
    }

    private void onEvent(Session session, byte[] event) {
        if (event.length < 2) {
            return;
        }
        switch (event[0]) {
            case EVENT_LOCK_STATUS:
                devicePreferences.setLocked(session.address, event[1] != 0);
                broadcast(new Intent(ACTION_UNLOCK).putExtra(EXTRA_MAC_ADDRESS, session.address));
                break;
            case EVENT_WEIGH_ADJUST:
                broadcast(new Intent(ACTION_WEIGH_ADJUST).putExtra(EXTRA_SUCCESS, event[1] != 0));
                break;
            case EVENT_WEIGHT:
                if (event.length >= 5) {
                    int grams = (event[1] & 0xFF) << 24 | (event[2] & 0xFF) << 16 | (event[3] & 0xFF) << 8 | (event[4] & 0xFF);
                    broadcast(new Intent(ACTION_WEIGH)
                            .putExtra(EXTRA_MAC_ADDRESS, session.address)
                            .putExtra(EXTRA_WEIGHT, grams));
                }
                break;
            default:
                Timber.d("Unknown event %d from %s", event[0], session.address);
                break;
        }
    }

    private void onConnectionLost(Session session, Throwable error) {
        Timber.d(error, "Connection to %s ended", session.address);
        boolean wasLoaded = session.loaded;
        session.loaded = false;
        session.link = null;
        if (sessions.get(session.address) != session) {
            return;
        }
        DeviceEntity device = deviceRepository.findDeviceByAddress(session.address).toBlocking().firstOrDefault(null);
        boolean reconnect = device != null && (device.isRegistered() || session.registering);
        if (device != null) {
            deviceRepository.updateDevice(device.setConnectionState(Device.ConnectionState.DISCONNECTED)
                    .setOutOfRange(wasLoaded)
                    .setReconnecting(reconnect))
                    .subscribe(Actions.empty(), Timber::e);
        }
        if (wasLoaded && device != null && device.isRegistered()) {
            reportLost(device);
        }
        if (!wasLoaded) {
            broadcast(new Intent(ACTION_GATT_CHARACTERISTIC_LOAD)
                    .putExtra(EXTRA_LOADED, false)
                    .putExtra(EXTRA_DEVICE_MAC_ADDRESS, session.address));
        }
        broadcast(new Intent(ACTION_CONNECT_STATUS_CHANGED)
                .putExtra(EXTRA_CONNECTED, false)
                .putExtra(EXTRA_DEVICE_MAC_ADDRESS, session.address));
        if (reconnect) {
            Observable.timer(RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
                    .filter(tick -> sessions.get(session.address) == session && !appPreferences.isFailedArcbootAddress(session.address))
                    .subscribe(tick -> connect(session, true), Timber::e);
        }
    }

    /**
     * A registered tag was lost: a lost record is stored at the phone's location, its time kept as
     * the tag's last lost time, and the loss reported to the server (product/lost).
     */
    private void reportLost(DeviceEntity device) {
        String address = device.getAddress();
        LocationUtil.requestLocation(context)
                .timeout(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .flatMap(location -> deviceRepository.reportDeviceLost(device, location))
                .doOnNext(record -> devicePreferences.setLastLostTime(address, record.getLostTime()))
                .flatMap(record -> reportProductLost(new ProductReportRequest(context, record, device.getBatteryLevel(), null,
                        !device.isAntilostEnabled() ? AntilossMode.off
                                : device.getDistance() == Device.Distance.PASSIVE ? AntilossMode.passive
                                : appPreferences.isVibrationOnly() ? AntilossMode.vibrate : AntilossMode.active,
                        devicePreferences.isLocked(address) ? LockStatus.lock : LockStatus.unlock,
                        appPreferences.isInAirport() ? DeviceStatus.airport : DeviceStatus.normal)))
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Timber::e);
    }

    private Observable<RemoteResponse<String>> reportProductLost(ProductReportRequest request) {
        String token = appPreferences.getAccessToken();
        return appPreferences.isInChina()
                ? remoteServiceInChina.reportProductLost(token, request)
                : remoteService.reportProductLost(token, request);
    }

    private Observable<RemoteResponse<String>> uploadAdc(ProductDevRequest request) {
        String token = appPreferences.getAccessToken();
        return appPreferences.isInChina()
                ? remoteServiceInChina.productDev(token, request)
                : remoteService.productDev(token, request);
    }

    private void send(String address, byte opcode, int... arguments) {
        command(address, opcode, arguments).subscribe(Actions.empty(), Timber::e);
    }

    private Observable<byte[]> command(String address, byte opcode, int... arguments) {
        byte[] value = new byte[arguments.length + 1];
        value[0] = opcode;
        for (int i = 0; i < arguments.length; i++) {
            value[i + 1] = (byte) arguments[i];
        }
        return write(address, SERVICE_FE29, CHARACTERISTIC_COMMAND, value);
    }

    private Observable<byte[]> read(String address, UUID service, UUID characteristic) {
        return link(address).flatMap(link -> link.connection.readCharacteristic(characteristic(link, service, characteristic)));
    }

    private Observable<byte[]> write(String address, UUID service, UUID characteristic, byte[] value) {
        return link(address).flatMap(link -> write(link, service, characteristic, value));
    }

    private static Observable<byte[]> write(Link link, UUID service, UUID characteristic, byte[] value) {
        return Observable.defer(() -> link.connection.writeCharacteristic(characteristic(link, service, characteristic), value));
    }

    private Observable<Link> link(String address) {
        return Observable.defer(() -> {
            Session session = sessions.get(address);
            Link link = session == null ? null : session.link;
            return link == null ? Observable.<Link>error(new BleDisconnectedException(address)) : Observable.just(link);
        });
    }

    private static Observable<byte[]> readIfPresent(RxBleConnection connection, RxBleDeviceServices services, UUID service, UUID characteristic) {
        BluetoothGattCharacteristic found = find(services, service, characteristic);
        return found == null ? Observable.just(new byte[0]) : connection.readCharacteristic(found);
    }

    private static BluetoothGattCharacteristic characteristic(Link link, UUID service, UUID characteristic) {
        BluetoothGattCharacteristic found = find(link.services, service, characteristic);
        if (found == null) {
            throw new BleCharacteristicNotFoundException(characteristic);
        }
        return found;
    }

    private static BluetoothGattCharacteristic find(RxBleDeviceServices services, UUID service, UUID characteristic) {
        for (BluetoothGattService gattService : services.getBluetoothGattServices()) {
            if (gattService.getUuid().equals(service) && gattService.getCharacteristic(characteristic) != null) {
                return gattService.getCharacteristic(characteristic);
            }
        }
        return null;
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    private static long uint16(byte[] value, int offset) {
        return (value[offset] & 0xFF) << 8 | (value[offset + 1] & 0xFF);
    }

    private static UUID uuid16(int value) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", value));
    }
}
