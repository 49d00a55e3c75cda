/*
 * Stand-in for a BLE 5 tag in its DFU boot loader, as Nordic's DFU library (the app's DfuService)
 * sees it (test class path only). The library talks to the phone's platform Bluetooth, which
 * Robolectric's shadows play: serve(tag) hooks into the GATT connections opened to the tag's
 * address. The target connects, serves the Secure DFU service (0xFE59: control point with
 * notifications, packet), takes the init packet and the image in objects, and answers select,
 * create, packet receipt, checksum and execute as a Secure DFU boot loader does. The init packet
 * (the .dat of the server stand-in's packages) holds the batch, version, length and CRC32 of the
 * image, big-endian 32-bit each: a packet for another batch is refused, and after the last object
 * the image is checked against it. Then the tag restarts on the new firmware: the DFU link closes,
 * and the StandInTag reports the new version and advertises again.
 */
package com.ixrelio.peers.tag;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class StandInDfuTarget implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    private static final UUID SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    private static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    private static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int COMMAND = 1;
    private static final int DATA = 2;
    private static final int MAX_COMMAND_SIZE = 256;
    private static final int MAX_DATA_SIZE = 4096;
    private static final byte SUCCESS = 0x01;
    private static final byte INVALID_OBJECT = 0x05;
    private static final byte OPERATION_NOT_PERMITTED = 0x08;

    private final StandInTag tag;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private int type;
    private int objectEnd;
    private ByteBuffer init;
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "StandInDfuTarget");
        thread.setDaemon(true);
        return thread;
    });

    private StandInDfuTarget(StandInTag tag) {
        this.tag = tag;
    }

    /** The tag's DFU boot loader answers the GATT connections opened to its address from now on. */
    public static void serve(StandInTag tag) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(tag.getMacAddress()))
                .setGattConnectionInterceptor(new StandInDfuTarget(tag));
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(controlPoint);
        BluetoothGattCallback library = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                later(() -> library.onConnectionStateChange(gatt, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                later(() -> library.onServicesDiscovered(gatt, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                later(() -> library.onDescriptorWrite(gatt, descriptor, status));
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                later(() -> library.onMtuChanged(gatt, mtu, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue();
                if (PACKET.equals(characteristic.getUuid())) {
                    received(value);
                    later(() -> library.onCharacteristicWrite(gatt, characteristic, status));
                    return;
                }
                byte[] response = request(value);
                later(() -> {
                    library.onCharacteristicWrite(gatt, characteristic, status);
                    characteristic.setValue(response);
                    library.onCharacteristicChanged(gatt, characteristic);
                });
                if (response[1] == 0x04 && response[2] == SUCCESS && type == DATA && data.size() == init.getInt(8)) {
                    restart(gatt);
                }
            }
        });
        shadow.notifyConnection(tag.getMacAddress());
    }

    /**
     * Answers as the phone's Bluetooth stack does: on its own thread, a moment after the call,
     * in the order of the calls.
     */
    private void later(Runnable callback) {
        callbacks.execute(() -> {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            callback.run();
        });
    }

    private synchronized void received(byte[] value) {
        (type == COMMAND ? command : data).write(value, 0, value.length);
    }

    /** Answers one control point request: 0x60, the request's op code, the result and its values. */
    private synchronized byte[] request(byte[] value) {
        ByteBuffer request = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer response = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN);
        response.put((byte) 0x60).put(value[0]).put(SUCCESS);
        switch (value[0]) {
            case 0x01: // create an object of this type and size
                type = value[1];
                ByteArrayOutputStream object = type == COMMAND ? command : data;
                if (type == COMMAND) {
                    command.reset();
                    data.reset();
                }
                objectEnd = object.size() + request.getInt(2);
                break;
            case 0x02: // packet receipt notifications: none are sent
                break;
            case 0x03: // the offset and CRC32 of what this object type has received
                ByteArrayOutputStream received = type == COMMAND ? command : data;
                response.putInt(received.size()).putInt(crc(received.toByteArray(), received.size()));
                break;
            case 0x04: // execute the current object
                if ((type == COMMAND ? command : data).size() != objectEnd) {
                    response.put(2, OPERATION_NOT_PERMITTED);
                } else if (type == COMMAND) {
                    init = ByteBuffer.wrap(command.toByteArray());
                    if (init.capacity() != 16 || init.getInt(0) != tag.batch()) {
                        response.put(2, INVALID_OBJECT);
                    }
                } else if (data.size() == init.getInt(8) && crc(data.toByteArray(), data.size()) != init.getInt(12)) {
                    response.put(2, INVALID_OBJECT);
                }
                break;
            case 0x06: // select: the maximum size, offset and CRC32 of this object type
                type = value[1];
                ByteArrayOutputStream selected = type == COMMAND ? command : data;
                response.putInt(type == COMMAND ? MAX_COMMAND_SIZE : MAX_DATA_SIZE).putInt(selected.size())
                        .putInt(crc(selected.toByteArray(), selected.size()));
                break;
            default:
                response.put(2, (byte) 0x02); // op code not supported
                break;
        }
        byte[] answer = new byte[response.position()];
        System.arraycopy(response.array(), 0, answer, 0, answer.length);
        return answer;
    }

    /** The image is in: the boot loader closes the link and the tag starts on the new firmware. */
    private void restart(BluetoothGatt gatt) {
        int version = init.getInt(4);
        Thread restart = new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(gatt).notifyDisconnection(tag.getMacAddress());
            tag.firmware(version);
            tag.dropConnection();
        });
        restart.setDaemon(true);
        restart.start();
    }

    private static int crc(byte[] bytes, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, length);
        return (int) crc.getValue();
    }
}
