/*
 * Stand-in for one Bluetooth LE anti-loss tag (test class path only). The tag can't be had here,
 * so this plain object plays one on the app's protocol (documented in BeaconDeviceManager): it
 * advertises a name, MAC address, RSSI and scan record, serves the standard Immediate Alert, Link
 * Loss, Battery and Device Information services and the FE29 service (device info with a
 * batch/model or a certificate, commands, events, ADC, and the IMEI and IMSI of a tag with a SIM
 * card), applies the app's writes to state a test can read (ringing, alert mode, distance, LED,
 * locate mode, weighing...), answers lock-status and weigh requests, and can drop the connection
 * or go out of range. A tag that is not BLE 5 also serves the OAD service: it takes a firmware
 * image block by block and, when its CRC32 holds, restarts on it; from the first block until then
 * it is in its boot loader ("ARC BOOT").
 *
 * It is also the RxBleDevice that StandInBleClient hands out, and its Connection is the
 * RxBleConnection the app talks through. Members the app doesn't call throw
 * UnsupportedOperationException.
 */
package com.ixrelio.peers.tag;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleCustomOperation;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.Timeout;
import com.polidea.rxandroidble.exceptions.BleAlreadyConnectedException;
import com.polidea.rxandroidble.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble.exceptions.BleGattException;
import com.polidea.rxandroidble.exceptions.BleGattOperationType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.Subscriptions;

public class StandInTag implements RxBleDevice {

    // The tag's side of the protocol.
    static final UUID IMMEDIATE_ALERT = uuid16(0x1802);
    static final UUID LINK_LOSS = uuid16(0x1803);
    static final UUID BATTERY = uuid16(0x180F);
    static final UUID DEVICE_INFORMATION = uuid16(0x180A);
    static final UUID FE29 = uuid16(0xFE29);
    private static final UUID ALERT_LEVEL = uuid16(0x2A06);
    private static final UUID BATTERY_LEVEL = uuid16(0x2A19);
    private static final UUID FIRMWARE_REVISION = uuid16(0x2A26);
    private static final UUID INFO = uuid16(0xFF01);
    private static final UUID COMMAND = uuid16(0xFF02);
    private static final UUID EVENT = uuid16(0xFF03);
    private static final UUID ADC = uuid16(0xFF04);
    private static final UUID IMEI = uuid16(0xFF05);
    private static final UUID IMSI = uuid16(0xFF06);
    static final UUID OAD = uuid16(0xFFC0);
    private static final UUID OAD_IDENTIFY = uuid16(0xFFC1);
    private static final UUID OAD_BLOCK = uuid16(0xFFC2);

    private final String name;
    private final String macAddress;
    private final int rssi;
    private StandInBleClient client;

    // What the tag is.
    private boolean ble5;
    private boolean hasFe29 = true;
    private Integer advertisedFirmware;
    private int firmware = 1;
    private byte[] certificate;
    private int batch = 1001;
    private int hardware = 1;
    private int series = 1;
    private int model = 1;
    private int battery = 100;
    private int[] adc = {0, 0, 0};
    private String imei;
    private String imsi;

    // What the app's writes and the user's hands set.
    private int alertLevel;
    private int linkLossLevel;
    private boolean linkLossAlarm;
    private int alertMode;
    private int distance = -1;
    private int sensitivity;
    private boolean ledOn;
    private boolean locked;
    private int locateMode;
    private int locateRequests;
    private int debugCommands;
    private boolean weighing;
    private int weight;
    private boolean adjustSucceeds = true;
    private byte[] oadImage;
    private int oadBlock;
    private boolean bootLoader;

    // The radio link.
    private boolean inRange = true;
    private Connection connection;
    private final List<Subscriber<? super RxBleConnection>> waiting = new ArrayList<>();

    /** A tag in range, with FE29, firmware 1 and batch/hardware/series/model 1001/1/1/1. */
    public StandInTag(String name, String macAddress, int rssi) {
        this.name = name;
        this.macAddress = macAddress;
        this.rssi = rssi;
    }

    // ------------------------------------------------------------------ what the tag is

    /** Advertises the BLE 5 marker in its scan record. */
    public synchronized StandInTag ble5() {
        ble5 = true;
        return this;
    }

    /** A legacy tag: no FE29 service. */
    public synchronized StandInTag withoutFe29() {
        hasFe29 = false;
        return this;
    }

    /** Carries this firmware version in its scan record too. */
    public synchronized StandInTag advertisingFirmware(int version) {
        advertisedFirmware = version;
        return this;
    }

    public synchronized StandInTag firmware(int version) {
        firmware = version;
        return this;
    }

    /** Its FE29 info: these numbers (and no certificate). */
    public synchronized StandInTag info(int batch, int hardware, int series, int model) {
        this.batch = batch;
        this.hardware = hardware;
        this.series = series;
        this.model = model;
        this.certificate = null;
        return this;
    }

    /** Its FE29 info: this 16-byte certificate. */
    public synchronized StandInTag certificate(byte[] certificate) {
        this.certificate = Arrays.copyOf(certificate, 16);
        return this;
    }

    /** The batch in its FE29 info, which its firmware images are made for. */
    synchronized int batch() {
        return batch;
    }

    public synchronized StandInTag battery(int percent) {
        battery = percent;
        return this;
    }

    public synchronized StandInTag adc(int adc0, int adc1, int adc2) {
        adc = new int[]{adc0, adc1, adc2};
        return this;
    }

    /** Has a modem with this IMEI and a SIM card with this IMSI, which its FE29 service serves. */
    public synchronized StandInTag sim(String imei, String imsi) {
        this.imei = imei;
        this.imsi = imsi;
        return this;
    }

    // ------------------------------------------------------------------ what a test reads and does

    public int getRssi() {
        return rssi;
    }

    /** Ringing: an Immediate Alert above 0, or its link-loss alarm after the link dropped. */
    public synchronized boolean isRinging() {
        return alertLevel > 0 || linkLossAlarm;
    }

    public synchronized int getAlertLevel() {
        return alertLevel;
    }

    public synchronized int getLinkLossLevel() {
        return linkLossLevel;
    }

    public synchronized int getAlertMode() {
        return alertMode;
    }

    /** The last distance written (Device.Distance ordinal), -1 for none. */
    public synchronized int getDistance() {
        return distance;
    }

    public synchronized int getSensitivity() {
        return sensitivity;
    }

    public synchronized boolean isLedOn() {
        return ledOn;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    /** The user opens or closes the lock. */
    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public synchronized int getLocateMode() {
        return locateMode;
    }

    public synchronized int getLocateRequests() {
        return locateRequests;
    }

    public synchronized int getDebugCommands() {
        return debugCommands;
    }

    public synchronized boolean isWeighing() {
        return weighing;
    }

    /** Zeroing the scale fails from now on (or succeeds again). */
    public synchronized void setAdjustSucceeds(boolean succeeds) {
        adjustSucceeds = succeeds;
    }

    /** Something of this weight hangs on the scale; while weighing, the tag reports it. */
    public void setWeight(int grams) {
        Connection notified;
        byte[] event;
        synchronized (this) {
            weight = grams;
            notified = weighing ? connection : null;
            event = weightEvent();
        }
        if (notified != null) {
            notified.notifyApp(event);
        }
    }

    public synchronized boolean isConnected() {
        return connection != null;
    }

    /**
     * The link drops while the tag stays in range (interference): the app sees a disconnection, the
     * link-loss alarm rings if armed, and a waiting auto-connect gets through again.
     */
    public void dropConnection() {
        drop();
        setInRange(true);
    }

    /**
     * Out of range: the connection drops (the link-loss alarm rings if armed) and the tag is not
     * seen. Back in range: it advertises again, and an app waiting to auto-connect gets through,
     * which stops the link-loss alarm.
     */
    public void setInRange(boolean inRange) {
        if (!inRange) {
            synchronized (this) {
                this.inRange = false;
            }
            drop();
            return;
        }
        Subscriber<? super RxBleConnection> waiter = null;
        Connection opened = null;
        synchronized (this) {
            this.inRange = true;
            if (connection == null && !waiting.isEmpty()) {
                waiter = waiting.remove(0);
                opened = open(waiter);
            }
        }
        if (opened != null) {
            waiter.onNext(opened);
        } else {
            advertise();
        }
    }

    private void drop() {
        Connection dropped;
        synchronized (this) {
            dropped = connection;
            connection = null;
            if (dropped != null && linkLossLevel > 0) {
                linkLossAlarm = true;
            }
        }
        if (dropped != null) {
            BleDisconnectedException error = new BleDisconnectedException(macAddress);
            dropped.close(error);
            dropped.subscriber.onError(error);
        }
    }

    // ------------------------------------------------------------------ advertising

    void attach(StandInBleClient client) {
        this.client = client;
    }

    synchronized boolean isAdvertising() {
        return inRange && connection == null;
    }

    /** The tag advertises one service: FE29, or Immediate Alert for a legacy tag. */
    synchronized boolean advertises(UUID[] serviceUuids) {
        UUID advertised = hasFe29 ? FE29 : IMMEDIATE_ALERT;
        for (UUID uuid : serviceUuids) {
            if (!advertised.equals(uuid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 31 bytes: flags (02 01 06); the 16-bit service list (03 03, FE29 or 1802, little-endian);
     * manufacturer data at index 7 (its length, then FF and a kind byte: 6 with the firmware
     * big-endian in data bytes 9-10, 5 with the BLE 5 marker 2, 10, 30 in data bytes 9-11, 5
     * alone otherwise); then the complete name if it fits; zeros after.
     */
    synchronized byte[] scanRecord() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(2);
        record.write(0x01);
        record.write(0x06);
        int service = hasFe29 ? 0xFE29 : 0x1802;
        record.write(3);
        record.write(0x03);
        record.write(service & 0xFF);
        record.write(service >> 8);
        byte[] manufacturer;
        if (ble5) {
            manufacturer = new byte[12];
            manufacturer[1] = 5;
            manufacturer[9] = 2;
            manufacturer[10] = 10;
            manufacturer[11] = 30;
        } else if (advertisedFirmware != null) {
            manufacturer = new byte[11];
            manufacturer[1] = 6;
            manufacturer[9] = (byte) (advertisedFirmware >> 8);
            manufacturer[10] = (byte) (int) advertisedFirmware;
        } else {
            manufacturer = new byte[2];
            manufacturer[1] = 5;
        }
        manufacturer[0] = (byte) 0xFF;
        record.write(manufacturer.length);
        record.write(manufacturer, 0, manufacturer.length);
        byte[] nameBytes = getName() == null ? new byte[0] : getName().getBytes(Charset.forName("UTF-8"));
        if (nameBytes.length > 0 && record.size() + 2 + nameBytes.length <= 31) {
            record.write(nameBytes.length + 1);
            record.write(0x09);
            record.write(nameBytes, 0, nameBytes.length);
        }
        return Arrays.copyOf(record.toByteArray(), 31);
    }

    private void advertise() {
        if (client != null) {
            client.advertising(this);
        }
    }

    // ------------------------------------------------------------------ RxBleDevice

    @Override
    public synchronized String getName() {
        return bootLoader ? "ARC BOOT" : name;
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Connects when the tag is in range. Out of range: with autoConnect the subscriber waits until
     * it is back, without it fails with BleDisconnectedException. Unsubscribing disconnects
     * quietly (no link-loss alarm).
     */
    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        // Each subscription connects, is refused or waits at once, under the tag's lock.
        // RxAndroidBle instead runs the platform's GATT connect. A real attempt without
        // autoConnect to a device that is not there therefore fails only once that attempt gives
        // up, not immediately as here.
        return Observable.create(subscriber -> {
            Connection opened = null;
            RuntimeException refused = null;
            synchronized (this) {
                if (connection != null) {
                    refused = new BleAlreadyConnectedException(macAddress);
                } else if (inRange) {
                    opened = open(subscriber);
                } else if (autoConnect) {
                    waiting.add(subscriber);
                } else {
                    refused = new BleDisconnectedException(macAddress);
                }
            }
            subscriber.add(Subscriptions.create(() -> disconnect(subscriber)));
            if (refused != null) {
                subscriber.onError(refused);
            } else if (opened != null) {
                subscriber.onNext(opened);
            }
        });
    }

    private Connection open(Subscriber<? super RxBleConnection> subscriber) {
        connection = new Connection(subscriber);
        linkLossAlarm = false;
        return connection;
    }

    private void disconnect(Subscriber<?> subscriber) {
        Connection closed = null;
        synchronized (this) {
            waiting.remove(subscriber);
            if (connection != null && connection.subscriber == subscriber) {
                closed = connection;
                connection = null;
            }
        }
        if (closed != null) {
            closed.close(null);
            advertise();
        }
    }

    @Override
    public Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges() {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public RxBleConnection.RxBleConnectionState getConnectionState() {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public Observable<RxBleConnection> establishConnection(Context context, boolean autoConnect) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout timeout) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        throw new UnsupportedOperationException("not used by the app");
    }

    // ------------------------------------------------------------------ GATT server

    private synchronized List<BluetoothGattService> gattServices() {
        List<BluetoothGattService> services = new ArrayList<>();
        BluetoothGattService oad = service(OAD, characteristic(OAD_IDENTIFY, BluetoothGattCharacteristic.PROPERTY_WRITE),
                characteristic(OAD_BLOCK, BluetoothGattCharacteristic.PROPERTY_WRITE));
        if (bootLoader) {
            services.add(oad);
            return services;
        }
        services.add(service(IMMEDIATE_ALERT, characteristic(ALERT_LEVEL, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)));
        services.add(service(LINK_LOSS, characteristic(ALERT_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE)));
        services.add(service(BATTERY, characteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ)));
        services.add(service(DEVICE_INFORMATION, characteristic(FIRMWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ)));
        if (hasFe29) {
            services.add(service(FE29,
                    characteristic(INFO, BluetoothGattCharacteristic.PROPERTY_READ),
                    characteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE),
                    characteristic(EVENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY),
                    characteristic(ADC, BluetoothGattCharacteristic.PROPERTY_READ)));
            if (imsi != null) {
                services.get(services.size() - 1).addCharacteristic(characteristic(IMEI, BluetoothGattCharacteristic.PROPERTY_READ));
                services.get(services.size() - 1).addCharacteristic(characteristic(IMSI, BluetoothGattCharacteristic.PROPERTY_READ));
            }
        }
        if (!ble5) {
            services.add(oad);
        }
        return services;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        int permissions = (properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0 ? BluetoothGattCharacteristic.PERMISSION_READ : 0;
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
            permissions |= BluetoothGattCharacteristic.PERMISSION_WRITE;
        }
        return new BluetoothGattCharacteristic(uuid, properties, permissions);
    }

    private synchronized byte[] read(UUID service, UUID characteristic) {
        if (LINK_LOSS.equals(service) && ALERT_LEVEL.equals(characteristic)) {
            return new byte[]{(byte) linkLossLevel};
        } else if (BATTERY.equals(service) && BATTERY_LEVEL.equals(characteristic)) {
            return new byte[]{(byte) battery};
        } else if (DEVICE_INFORMATION.equals(service) && FIRMWARE_REVISION.equals(characteristic)) {
            return String.valueOf(firmware).getBytes(Charset.forName("US-ASCII"));
        } else if (hasFe29 && FE29.equals(service) && INFO.equals(characteristic)) {
            return info();
        } else if (hasFe29 && FE29.equals(service) && ADC.equals(characteristic)) {
            return new byte[]{(byte) (adc[0] >> 8), (byte) adc[0], (byte) (adc[1] >> 8), (byte) adc[1], (byte) (adc[2] >> 8), (byte) adc[2]};
        } else if (hasFe29 && imsi != null && FE29.equals(service) && (IMEI.equals(characteristic) || IMSI.equals(characteristic))) {
            return (IMEI.equals(characteristic) ? imei : imsi).getBytes(Charset.forName("US-ASCII"));
        }
        throw new BleCharacteristicNotFoundException(characteristic);
    }

    /** 19 bytes: 1 + certificate, or 0 + batch, hardware, series, model; firmware in 17-18. */
    private byte[] info() {
        byte[] info = new byte[19];
        if (certificate != null) {
            info[0] = 1;
            System.arraycopy(certificate, 0, info, 1, 16);
        } else {
            int[] numbers = {batch, hardware, series, model};
            for (int i = 0; i < numbers.length; i++) {
                info[1 + 2 * i] = (byte) (numbers[i] >> 8);
                info[2 + 2 * i] = (byte) numbers[i];
            }
        }
        info[17] = (byte) (firmware >> 8);
        info[18] = (byte) firmware;
        return info;
    }

    /** Applies a write; returns the event it answers with, or null. */
    private synchronized byte[] write(UUID service, UUID characteristic, byte[] value) {
        if (IMMEDIATE_ALERT.equals(service) && ALERT_LEVEL.equals(characteristic)) {
            alertLevel = value[0];
            return null;
        } else if (LINK_LOSS.equals(service) && ALERT_LEVEL.equals(characteristic)) {
            linkLossLevel = value[0];
            return null;
        } else if (hasFe29 && FE29.equals(service) && COMMAND.equals(characteristic)) {
            return command(value);
        } else if (!ble5 && OAD.equals(service) && OAD_IDENTIFY.equals(characteristic)) {
            // Bytes 4-15 of the header: batch, version, slot and body length; images of another
            // batch are refused.
            if (ByteBuffer.wrap(value).getInt(0) != batch) {
                throw new BleGattException(BluetoothGatt.GATT_FAILURE, BleGattOperationType.CHARACTERISTIC_WRITE);
            }
            oadImage = new byte[16 + (ByteBuffer.wrap(value).getInt(8) & 0xFFFFFF) + 4];
            System.arraycopy("RGFW".getBytes(Charset.forName("US-ASCII")), 0, oadImage, 0, 4);
            System.arraycopy(value, 0, oadImage, 4, 12);
            oadBlock = 0;
            return null;
        } else if (!ble5 && OAD.equals(service) && OAD_BLOCK.equals(characteristic)) {
            return oadBlock(value);
        }
        throw new BleCharacteristicNotFoundException(characteristic);
    }

    /**
     * Takes the next block; after the last one checks the image's CRC32 and restarts on it, or
     * refuses it and stays in its boot loader.
     */
    private byte[] oadBlock(byte[] value) {
        int index = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
        if (oadImage == null || index != oadBlock) {
            throw new BleGattException(BluetoothGatt.GATT_FAILURE, BleGattOperationType.CHARACTERISTIC_WRITE);
        }
        bootLoader = true;
        System.arraycopy(value, 2, oadImage, index * 16, Math.min(16, oadImage.length - index * 16));
        if (++oadBlock * 16 < oadImage.length) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(oadImage, 0, oadImage.length - 4);
        ByteBuffer image = ByteBuffer.wrap(oadImage);
        boolean valid = image.getInt(oadImage.length - 4) == (int) crc.getValue();
        oadImage = null;
        if (!valid) {
            throw new BleGattException(BluetoothGatt.GATT_FAILURE, BleGattOperationType.CHARACTERISTIC_WRITE);
        }
        firmware = image.getInt(8);
        bootLoader = false;
        Thread restart = new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            dropConnection();
        });
        restart.setDaemon(true);
        restart.start();
        return null;
    }

    private byte[] command(byte[] value) {
        switch (value[0]) {
            case 0x01:
                alertMode = value[1];
                return null;
            case 0x02:
                distance = value[1];
                sensitivity = value.length > 2 ? value[2] & 0xFF : 0;
                return null;
            case 0x03:
                ledOn = value[1] != 0;
                return null;
            case 0x04:
                return new byte[]{(byte) 0x81, (byte) (locked ? 1 : 0)};
            case 0x05:
                locateMode = value[1];
                return null;
            case 0x06:
                locateRequests++;
                return null;
            case 0x07:
                debugCommands++;
                return null;
            case 0x10:
                return new byte[]{(byte) 0x82, (byte) (adjustSucceeds ? 1 : 0)};
            case 0x11:
                weighing = true;
                return weightEvent();
            case 0x12:
                return weighing ? weightEvent() : null;
            case 0x13:
                weighing = false;
                return null;
            default:
                throw new IllegalArgumentException("Unknown command " + value[0]);
        }
    }

    private byte[] weightEvent() {
        return new byte[]{(byte) 0x83, (byte) (weight >> 24), (byte) (weight >> 16), (byte) (weight >> 8), (byte) weight};
    }

    private static UUID uuid16(int value) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", value));
    }

    /** One connection to the app; its reads and writes fail once it is closed. */
    private final class Connection implements RxBleConnection {
        final Subscriber<? super RxBleConnection> subscriber;
        final Subject<byte[], byte[]> events = PublishSubject.<byte[]>create().toSerialized();
        volatile boolean closed;

        Connection(Subscriber<? super RxBleConnection> subscriber) {
            this.subscriber = subscriber;
        }

        void close(Throwable error) {
            closed = true;
            if (error == null) {
                events.onCompleted();
            } else {
                events.onError(error);
            }
        }

        void notifyApp(byte[] event) {
            if (!closed) {
                events.onNext(event);
            }
        }

        private void check() {
            if (closed) {
                throw new BleDisconnectedException(macAddress);
            }
        }

        @Override
        public Observable<RxBleDeviceServices> discoverServices() {
            // Discovery, reads and writes run at once on the subscribing thread, guarded only by
            // the tag's lock. RxAndroidBle puts each GATT operation of a connection in a queue and
            // emits its result from its own threads, so this stub gives none of that ordering or
            // delay.
            return Observable.fromCallable(() -> {
                check();
                return new RxBleDeviceServices(gattServices());
            });
        }

        @Override
        public Observable<byte[]> readCharacteristic(BluetoothGattCharacteristic characteristic) {
            return Observable.fromCallable(() -> {
                check();
                return read(characteristic.getService().getUuid(), characteristic.getUuid());
            });
        }

        @Override
        public Observable<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
            return Observable.fromCallable(() -> {
                check();
                byte[] answer = write(characteristic.getService().getUuid(), characteristic.getUuid(), value);
                if (answer != null) {
                    notifyApp(answer);
                }
                return value;
            });
        }

        /** Only the FE29 event characteristic notifies. */
        @Override
        public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic) {
            return Observable.fromCallable(() -> {
                check();
                if (!EVENT.equals(characteristic.getUuid())) {
                    throw new BleCharacteristicNotFoundException(characteristic.getUuid());
                }
                // Every call returns the same event stream, and no descriptor is written.
                // RxAndroidBle, in its default setup mode, enables notifications by writing the
                // characteristic's Client Characteristic Configuration descriptor before it emits.
                return events.asObservable();
            });
        }

        @Override
        public Observable<RxBleDeviceServices> discoverServices(long timeout, TimeUnit timeUnit) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid, NotificationSetupMode mode) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Observable<byte[]>> setupIndication(UUID characteristicUuid) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Observable<byte[]>> setupIndication(UUID characteristicUuid, NotificationSetupMode mode) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<BluetoothGattCharacteristic> getCharacteristic(UUID characteristicUuid) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<byte[]> readCharacteristic(UUID characteristicUuid) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<byte[]> writeCharacteristic(UUID characteristicUuid, byte[] data) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<BluetoothGattCharacteristic> writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public LongWriteOperationBuilder createNewLongWriteBuilder() {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<byte[]> readDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<byte[]> readDescriptor(BluetoothGattDescriptor descriptor) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<byte[]> writeDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, byte[] data) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<byte[]> writeDescriptor(BluetoothGattDescriptor descriptor, byte[] data) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Completable requestConnectionPriority(int connectionPriority, long delay, TimeUnit timeUnit) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Integer> readRssi() {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Observable<Integer> requestMtu(int mtu) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public int getMtu() {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public <T> Observable<T> queue(RxBleCustomOperation<T> operation) {
            throw new UnsupportedOperationException("not used by the app");
        }
    }
}
