package com.ixrelio.data.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.location.Location;
import android.support.v4.util.Pair;

import com.polidea.rxandroidble.ak;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.model.AdvertisementEntity;
import com.ixrelio.model.AirportEntity;
import com.ixrelio.model.AirportRecordEntity;
import com.ixrelio.model.DataUsageEntity;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceGattCharacteristicEntity;
import com.ixrelio.model.DeviceGattServiceEntity;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.model.Models;
import com.ixrelio.model.ReportType;
import com.ixrelio.model.SafetyZone;
import com.ixrelio.model.SafetyZoneEntity;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.model.WifiConnectCountEntity;
import com.ixrelio.util.BleDeviceUtils;
import com.ixrelio.util.ByteUtils;

import d.a.k.bm;
import d.a.k.l;
import d.a.k.s;
import d.a.x;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.k_2;

/** 
 * save/delete/query devices from app sqlite database 
 * */
@Singleton
public class DeviceRepository {

    private d.a.j.f_2<x> store;

    @Inject
    public DeviceRepository(@ForApplication Context context) {
        // The @Singleton scope lets the injector hand out one shared instance, so this store is
        // built once per scope and not once per use.
        AppDatabaseSource source = new AppDatabaseSource(context, Models.DEFAULT, 42);
        source.a(bm.CREATE_NOT_EXISTS);
        source.a(true);
        l config = source.a();
        store = d.a.j.e_2.a(new s<>(config));
    }

    public d.a.j.f_2<x> getStore() {
        return store;
    }

    public rx.g_2<DeviceEntity> findDeviceById(int id) {
        return store.b(DeviceEntity.class, id).c();
    }

    public rx.g_2<DeviceEntity> saveScannedDevice(DeviceScanResult scanResult) {
        boolean isBle5 = false;
        Integer firmwareVersion = null;
        try {
            byte[] scanRecord = scanResult.getScanRecord();
            // Byte 7 of the scan record is read as an unsigned length (0 to 255), and that many
            // bytes from index 8 are copied. A record too short for this throws
            // ArrayIndexOutOfBoundsException. The catch below logs it, and the device is still
            // saved with isBle5 false and no firmware.
            int manufacturerDataLength = ByteUtils.byteToUnsignedInt(scanRecord[7]);
            // Only lengths above 7 are parsed. The branch below reads up to index 11, so lengths 8
            // to 11 also throw and end in the catch.
            if (manufacturerDataLength > 7) {
                byte[] manufacturerData = new byte[manufacturerDataLength];
                System.arraycopy(scanRecord, 7 + 1, manufacturerData, 0, manufacturerDataLength);
                int AD_Structure = ByteUtils.byteToUnsignedInt(manufacturerData[1]);
                if (AD_Structure != 6) {
                    // advert type 2, length 10, BLE version 30
                    if (ByteUtils.byteToUnsignedInt(manufacturerData[9]) == 2
                            && ByteUtils.byteToUnsignedInt(manufacturerData[10]) == 10
                            && ByteUtils.byteToUnsignedInt(manufacturerData[11]) == 30) {
                        isBle5 = true;
                    }
                } else {
                    // Index 10 is read below, so at least 11 bytes are needed.
                    if (manufacturerData.length >= 11) {
                        i.a.c_2.b("Need to read firmwareVersion from scanRecord");
                        // This is a big-endian 16-bit value from bytes 9 and 10, each masked to
                        // unsigned. Bytes 0x01 and 0x2C give 0x012C = 300.
                        firmwareVersion = manufacturerData[10] & 0xFF | (manufacturerData[9] & 0xFF) << 8;
                    } else {
                        i.a.c_2.b("Do not need to read firmwareVersion from scanRecord");
                    }
                }
            }
        } catch (Exception e) {
            i.a.c_2.e("Failed to read firmwareVersion from scanRecord");
            e.printStackTrace();
        }
        // This runs even after a parse failure. The scan record only affects isBle5 and the
        // firmware.
        ak bleDevice = scanResult.getBleDevice();
        String deviceLabel = BleDeviceUtils.getBleDeviceLabel(bleDevice);
        DeviceEntity deviceEntity = new DeviceEntity()
                .setCreateTime(System.currentTimeMillis())
                .setRssi(scanResult.getRssi())
                .setAddress(bleDevice.d())
                .setName(deviceLabel)
                .setBrand(deviceLabel)
                .setAntilostEnabled(true)
                .setConnectionState(Device.ConnectionState.CONNECTING)
                .setDistance(Device.Distance.LONG)
                .setAlarm(Device.Alarm.SILENCE)
                .setAlertMode(Device.AlertMode.DISABLED)
                .setBatteryLevel(-1)
                .setBle5(isBle5);
        // The check uses the stored name, which is the label from BleDeviceUtils. A SwissDigital
        // match gets Distance.NONE in place of LONG.
        if (Device.Brand.isBrand(deviceEntity.getName(), Device.Brand.SwissDigital))
            deviceEntity.setDistance(Device.Distance.NONE);
        // Firmware stays unset when the scan record gave none.
        if (firmwareVersion != null)
            deviceEntity.setFirmware(firmwareVersion);
        return store.f(deviceEntity).c();
    }

    public rx.g_2<DeviceEntity> saveConnectedDevice(String deviceMacAddress) {
        // Unlike a scanned device, this sets no RSSI, battery level, BLE 5 flag or alert mode. The
        // state starts as CONNECTED, and the name is always the RGTrace brand string, whatever the
        // device is.
        DeviceEntity deviceEntity = new DeviceEntity()
            .setCreateTime(System.currentTimeMillis())
            .setAntilostEnabled(true)
            .setDistance(Device.Distance.LONG)
            .setAlarm(Device.Alarm.SILENCE)
            .setConnectionState(Device.ConnectionState.CONNECTED)
            .setAddress(deviceMacAddress)
            .setName(Device.Brand.RGTrace.toString());
        return store.f(deviceEntity).c();
    }

    private rx.g_2<DeviceGattServiceEntity> saveGattService(BluetoothGattService gattService) {
        DeviceGattServiceEntity gattServiceEntity = new DeviceGattServiceEntity();
        gattServiceEntity.setUuid(gattService.getUuid());
        return store.i(gattServiceEntity).c();
    }

    private rx.g_2<DeviceGattServiceEntity> linkServiceToDevice(DeviceGattServiceEntity gattServiceEntity, DeviceEntity deviceEntity) {
        // The device is added to the collection before the store call, so that call sees the new
        // link.
        gattServiceEntity.getDevice().add(deviceEntity);
        return store.h(gattServiceEntity)
                .c();
    }

    private rx.g_2<DeviceGattCharacteristicEntity> saveGattCharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        DeviceGattCharacteristicEntity gattCharacteristicEntity = new DeviceGattCharacteristicEntity();
        gattCharacteristicEntity.setUuid(gattCharacteristic.getUuid());
        gattCharacteristicEntity.setProperties(gattCharacteristic.getProperties());
        gattCharacteristicEntity.setPermissions(gattCharacteristic.getPermissions());
        return store.i(gattCharacteristicEntity).c();
    }

    private rx.g_2<DeviceGattCharacteristicEntity> saveCharacteristicInService(Pair<DeviceGattServiceEntity, DeviceGattCharacteristicEntity> charactiristicInService) {
        i.a.c_2.b("Saving bluetooth gatt characteristic %s in service %s", charactiristicInService.second.getUuid(), charactiristicInService.first.getUuid());
        // Pair order matters: first is the service, and second is the characteristic that takes it
        // as its service.
        charactiristicInService.second.setGattService(charactiristicInService.first);
        return store.h(charactiristicInService.second).c();
    }

    private rx.g_2<DeviceGattCharacteristicEntity> linkCharacteristicToDevice(DeviceGattCharacteristicEntity gattCharacteristicEntity, DeviceEntity deviceEntity) {
        // The device is added to the collection before the store call, so that call sees the new
        // link.
        gattCharacteristicEntity.getDevice().add(deviceEntity);
        return store.h(gattCharacteristicEntity).c();
    }

    public rx.g_2<Void> deleteDevice(DeviceEntity device) {
        return store.l(device).c();
    }

    public k_2<Integer> countDevicesByAddress(String address) {
        return store.c(DeviceEntity.class)
                .a_(DeviceEntity.ADDRESS.g(address))
                .get()
                .a();
    }

    public rx.g_2<DeviceEntity> reloadDevice(DeviceEntity deviceEntity) {
        // The lookup key is the device's address, not its numeric id.
        return store.b(DeviceEntity.class, deviceEntity.getAddress()).c();
    }

    public rx.g_2<DeviceEntity> findDeviceByAddress(String address) {
        return store.a(DeviceEntity.class)
                .a_(DeviceEntity.ADDRESS.g(address))
                .get()
                .f();
    }

    public rx.g_2<DeviceEntity> updateDevice(DeviceEntity deviceEntity) {
        return store.h(deviceEntity).c();
    }

    public rx.g_2<DeviceEntity> findDevicesWhere(DeviceEntity deviceEntity, d.a.e.a_2<?, ?>... conditions) {
        return store.c(deviceEntity, conditions).c();
    }

    public rx.g_2<DeviceEntity> getAllDevices() {
        return store.a(DeviceEntity.class)
                .get()
                .f();
    }

    public rx.g_2<DeviceEntity> getDevicesByCreateTime() {
        return store.a(DeviceEntity.class)
                .b(DeviceEntity.CREATE_TIME.Q())
                .get()
                .f();
    }

    public rx.g_2<DeviceLostRecordEntity> reportDeviceLost(DeviceEntity deviceEntity, Location location) {
        // Without a location nothing is stored, and the caller gets an error.
        if (location != null) {
            // Recorded as ReportType.ble.
            return reportDeviceLostAt(deviceEntity, location.getLatitude(), location.getLongitude(), location.getAccuracy(), ReportType.ble);
        } else {
            return rx.g_2.a(new Throwable("location is null!"));
        }
    }

    public rx.g_2<DeviceLostRecordEntity> reportDeviceLostAt(DeviceEntity deviceEntity, Double latitude, Double longitude, Float accuracy, ReportType reportType) {
        // The current time becomes the lost time, and lostTimeStart is 0.
        return insertLostRecord(deviceEntity, latitude, longitude, accuracy, reportType, System.currentTimeMillis(), 0L);
    }

    public rx.g_2<DeviceLostRecordEntity> insertLostRecord(DeviceEntity deviceEntity, Double latitude, Double longitude, Float accuracy, ReportType reportType, long lostTime, long lostTimeStart) {
        DeviceLostRecordEntity deviceLostRecordEntity = new DeviceLostRecordEntity();
        deviceLostRecordEntity.setLostTime(lostTime);
        deviceLostRecordEntity.setLostTimeStart(lostTimeStart);
        // Coordinates are stored only as a pair. If either is null, neither is set.
        if (latitude != null && longitude != null) {
            deviceLostRecordEntity.setLatitude(latitude);
            deviceLostRecordEntity.setLongitude(longitude);
        }
        // A null accuracy or report type leaves that field untouched.
        if (accuracy != null)
            deviceLostRecordEntity.setAccuracy(accuracy);
        if (reportType != null)
            deviceLostRecordEntity.setReportType(reportType);
        // Name and MAC are copied at insert time, so renaming the device later leaves existing
        // records as they were.
        deviceLostRecordEntity.setDeviceName(deviceEntity.getName());
        deviceLostRecordEntity.setMacAddress(deviceEntity.getAddress());
        return store.i(deviceLostRecordEntity).c();
    }

    public rx.g_2<DeviceLostRecordEntity> getLatestLostRecord(String deviceMacAddress) {
        return store.a(DeviceLostRecordEntity.class)
                .a_(DeviceLostRecordEntity.MAC_ADDRESS.g(deviceMacAddress))
                .b(DeviceLostRecordEntity.LOST_TIME.Q())
                .a(1)
                .get()
                .f();
    }

    public rx.g_2<DeviceLostRecordEntity> getLatestBleLostRecord(String deviceMacAddress) {
        return store.a(DeviceLostRecordEntity.class)
                .a_(DeviceLostRecordEntity.MAC_ADDRESS.g(deviceMacAddress)
                        .a(DeviceLostRecordEntity.REPORT_TYPE.g(ReportType.ble)))
                .b(DeviceLostRecordEntity.LOST_TIME.Q())
                .a(1)
                .get()
                .f();
    }

    public rx.g_2<DeviceLostRecordEntity> getLostRecordsByMac(String deviceMacAddress) {
        return store.a(DeviceLostRecordEntity.class)
                .a_(DeviceLostRecordEntity.MAC_ADDRESS.g(deviceMacAddress))
                .b(DeviceLostRecordEntity.LOST_TIME.Q())
                .get()
                .f();
    }

    public rx.g_2<DeviceLostRecordEntity> getLostRecordsInRange(String deviceMacAddress, long lostTime, long lostTimeStart) {
        return store.a(DeviceLostRecordEntity.class)
                .a_(DeviceLostRecordEntity.MAC_ADDRESS.g(deviceMacAddress)
                        .a(DeviceLostRecordEntity.LOST_TIME.j(lostTime))
                        .a(DeviceLostRecordEntity.LOST_TIME.i(lostTimeStart))
                )
                .b(DeviceLostRecordEntity.LOST_TIME.Q())
                .a(1)
                .get()
                .f();
    }

    public rx.g_2<DeviceLostRecordEntity> getLostRecordsSince(String deviceMacAddress, long lostTimeStart) {
        return store.a(DeviceLostRecordEntity.class)
                .a_(DeviceLostRecordEntity.MAC_ADDRESS.g(deviceMacAddress)
                        .a(DeviceLostRecordEntity.LOST_TIME.i(lostTimeStart))
                )
                .b(DeviceLostRecordEntity.LOST_TIME.Q())
                .a(1)
                .get()
                .f();
    }

    public rx.g_2<DeviceLostRecordEntity> getAllLostRecords() {
        return store.a(DeviceLostRecordEntity.class)
                .b(DeviceLostRecordEntity.LOST_TIME.Q())
                .get()
                .f();
    }

    public rx.g_2<DeviceLostRecordEntity> saveLostRecord(DeviceLostRecordEntity deviceLostRecordEntity) {
        return store.h(deviceLostRecordEntity).c();
    }

    public rx.g_2<d.a.j.c_2<DeviceLostRecordEntity>> observeLostRecordsByMac(String deviceMacAddress) {
        return store.a(DeviceLostRecordEntity.class)
                .a_(DeviceLostRecordEntity.MAC_ADDRESS.g(deviceMacAddress)
                        .a(DeviceLostRecordEntity.REPORT_TYPE.g(ReportType.ble))
                )
                .b(DeviceLostRecordEntity.LOST_TIME.Q())
                .get()
                .g();
    }

    public rx.g_2<SafetyZoneEntity> saveSafetyZone(SafetyZoneEntity safetyZone) {
        return store.i(safetyZone).c();
    }

    public k_2<Void> deleteSafetyZone(SafetyZone zone) {
        return store.l(zone);
    }

    public rx.g_2<SafetyZoneEntity> getAllSafetyZones() {
        return store.a(SafetyZoneEntity.class)
                .get()
                .f();
    }

    public rx.g_2<SafetyZoneEntity> getSafetyZonesByCount() {
        return store.a(SafetyZoneEntity.class)
                .b(SafetyZoneEntity.COUNT.Q())
                .a(2)
                .get()
                .f();
    }

    public rx.g_2<SafetyZoneEntity> getSafetyZonesByMac(String deviceMacAddress) {
        return store.a(SafetyZoneEntity.class)
                .a_(SafetyZoneEntity.MAC_ADDRESS.g(deviceMacAddress))
                .get()
                .f();
    }

    public rx.g_2<AdvertisementEntity> saveAdvertisement(String brand, String url) {
        AdvertisementEntity advertisementEntity = new AdvertisementEntity()
                .setBrand(brand)
                .setUrl(url);
        return store.f(advertisementEntity).c();
    }

    public k_2<Integer> countAdvertisementsByBrand(String brand) {
        return store.c(AdvertisementEntity.class)
                .a_(AdvertisementEntity.BRAND.g(brand))
                .get()
                .a();
    }

    public rx.g_2<WifiConnectCountEntity> getWifiConnectCount(WifiConnectCountEntity wifiConnectCount) {
        // Only the MAC address of the argument is used. Its other fields are ignored.
        return store.a(WifiConnectCountEntity.class)
                .a_(WifiConnectCountEntity.MAC_ADDRESS.g(wifiConnectCount.getMacAddress()))
                .get()
                .f();
    }

    public rx.g_2<WifiConnectCountEntity> saveWifiConnectCount(WifiConnectCountEntity wifiConnectCount) {
        return store.i(wifiConnectCount).c();
    }

    public rx.g_2<TravelGoodsHistoryEntity> getFirstUnfinishedTravelGoods() {
        return store.a(TravelGoodsHistoryEntity.class)
                .a_(TravelGoodsHistoryEntity.FINISHED.g(false))
                .b(TravelGoodsHistoryEntity.ID.Q())
                .a(1)
                .get()
                .f();
    }

    public rx.g_2<TravelGoodsHistoryEntity> getFinishedTravelGoods() {
        return store.a(TravelGoodsHistoryEntity.class)
                .a_(TravelGoodsHistoryEntity.FINISHED.g(true))
                .b(TravelGoodsHistoryEntity.ID.Q())
                .get()
                .f();
    }

    public rx.g_2<TravelGoodsHistoryEntity> getFirstTravelGoods() {
        return store.a(TravelGoodsHistoryEntity.class)
                .b(TravelGoodsHistoryEntity.ID.Q())
                .a(1)
                .get()
                .f();
    }

    public rx.g_2<TravelGoodsHistoryEntity> getAllTravelGoods() {
        return store.a(TravelGoodsHistoryEntity.class)
                .b(TravelGoodsHistoryEntity.ID.Q())
                .get()
                .f();
    }

    public rx.g_2<TravelGoodsHistoryEntity> getTravelGoodsById(int id) {
        return store.a(TravelGoodsHistoryEntity.class)
                .a_(TravelGoodsHistoryEntity.ID.g(id))
                .get()
                .f();
    }

    public rx.g_2<TravelGoodsHistoryEntity> saveTravelGoods(TravelGoodsHistoryEntity travelGoodsHistory) {
        return store.i(travelGoodsHistory).c();
    }

    public rx.g_2<List<Integer>> getUnfinishedTravelGoodsIds() {
        return store.c(TravelGoodsHistoryEntity.class)
                .a_(TravelGoodsHistoryEntity.FINISHED.g(false))
                .get()
                .a()
                .c()
                .R();
    }

    public rx.g_2<DataUsageEntity> saveDataUsage(DataUsageEntity dataUsage) {
        return store.i(dataUsage).c();
    }

    public k_2<Integer> countDataUsageById(int id) {
        return store.c(DataUsageEntity.class)
                .a_(DataUsageEntity.ID.g(id))
                .get()
                .a();
    }

    public rx.g_2<DataUsageEntity> getAllDataUsage() {
        return store.a(DataUsageEntity.class)
                .get()
                .f();
    }

    public rx.g_2<AirportEntity> findNearbyAirports(double latitude, double longitude) {
        // The sign is flipped into the SQL text, so the row value minus the given point appears.
        // Latitude 22.3 gives "abs(latitude-22.3)", and -33.9 gives "abs(latitude+33.9)". Both the
        // latitude and the scaled longitude distance must be below the row's size, so the match
        // area is a box and not a circle. At most one row is returned.
        String query = String.format("SELECT * FROM Airport WHERE \n" +
                "abs(latitude%s)*111190 < size AND\n" +
                "abs(longitude%s)*111190*\n" +
                "(1-(latitude*latitude*0.000152308709719811+latitude*latitude*latitude*latitude*0.00000000386632384275227))\n" +
                " < size limit 1;",
                latitude >= 0d ? "-" + String.valueOf(Math.abs(latitude)) : "+" + String.valueOf(Math.abs(latitude)),
                longitude >= 0d ? "-" + String.valueOf(Math.abs(longitude)) : "+" + String.valueOf(Math.abs(longitude))
        );
        return store.b(AirportEntity.class, query)
                .f();
    }

    public rx.g_2<Boolean> hasNearbyAirport(double latitude, double longitude) {
        // This is the same box test as findNearbyAirports, with a fixed 5000 in place of size.
        // 5000 / 111190 is about 0.045 degrees of latitude.
        String query = String.format("SELECT * FROM Airport WHERE \n" +
                        "abs(latitude%s)*111190 < 5000 AND\n" +
                        "abs(longitude%s)*111190*\n" +
                        "(1-(latitude*latitude*0.000152308709719811+latitude*latitude*latitude*latitude*0.00000000386632384275227))\n" +
                        " < 5000 limit 1;",
                latitude >= 0d ? "-" + String.valueOf(Math.abs(latitude)) : "+" + String.valueOf(Math.abs(latitude)),
                longitude >= 0d ? "-" + String.valueOf(Math.abs(longitude)) : "+" + String.valueOf(Math.abs(longitude))
        );
        return store.b(AirportEntity.class, query)
                .f().R()
                .t(airportEntitys -> airportEntitys.size() > 0);
    }

    public rx.g_2<AirportRecordEntity> saveAirportRecord(AirportRecordEntity airportRecordEntity) {
        return store.i(airportRecordEntity).c();
    }

    public rx.g_2<AirportRecordEntity> getAirportRecordsOfLastDay() {
        return store.a(AirportRecordEntity.class)
                .a_(AirportRecordEntity.ENTER_TIME.j(System.currentTimeMillis() - (24 * 60 * 60 * 1000)))
                .b(AirportRecordEntity.ID.Q())
                .get()
                .f();
    }

    public rx.g_2<AirportEntity> getAirportById(int id) {
        return store.a(AirportEntity.class)
                .a_(AirportEntity.ID.g(id))
                .get()
                .f();
    }

}
