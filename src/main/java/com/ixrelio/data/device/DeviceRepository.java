/*
 * Wraps a requery entity store over the app SQLite database and exposes reactive insert, upsert,
 * update, delete, count and query calls. These cover devices, lost records, safety zones,
 * advertisements, Wi-Fi connect counts, travel goods history, data usage and airports. The store
 * is built once in the constructor and every method goes through it, returning rx Observables or
 * Singles; loadAirports is the blocking exception. Scanned devices have their advertising bytes
 * decoded for BLE 5 and firmware fields before insertion. Airport proximity is tested in raw SQL
 * on scaled coordinate differences. Lost-record queries order by lost time, newest first, and
 * several return only one row.
 */
package com.ixrelio.data.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.location.Location;
import android.text.format.DateUtils;
import android.support.v4.util.Pair;

import com.polidea.rxandroidble.RxBleDevice;
import com.ixrelio.R;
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

import io.requery.sql.TableCreationMode;
import io.requery.sql.Configuration;
import io.requery.sql.EntityDataStore;
import io.requery.Persistable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Single;

/** 
 * save/delete/query devices from app sqlite database 
 * */
@Singleton
public class DeviceRepository {

    /**
     * Reactive wrapper over a synchronous EntityDataStore; it is created once in the constructor
     * and shared by every method.
     */
    private io.requery.rx.SingleEntityStore<Persistable> store;

    @Inject
    public DeviceRepository(@ForApplication Context context) {
        AppDatabaseSource source = new AppDatabaseSource(context, Models.DEFAULT, 42);
        // CREATE_NOT_EXISTS creates only missing tables and leaves existing ones and their rows as
        // they are.
        source.setTableCreationMode(TableCreationMode.CREATE_NOT_EXISTS);
        source.setLoggingEnabled(true);
        Configuration config = source.getConfiguration();
        store = io.requery.rx.RxSupport.toReactiveStore(new EntityDataStore<>(config));
    }

    /**
     * Exposes the shared store so callers can run queries that this class does not cover.
     */
    public io.requery.rx.SingleEntityStore<Persistable> getStore() {
        return store;
    }

    public rx.Observable<DeviceEntity> findDeviceById(int id) {
        return store.findByKey(DeviceEntity.class, id).toObservable();
    }

    public rx.Observable<DeviceEntity> saveScannedDevice(DeviceScanResult scanResult) {
        boolean isBle5 = false;
        Integer firmwareVersion = null;
        try {
            byte[] scanRecord = scanResult.getScanRecord();
            // Byte 7 of the scan record is read as the unsigned length of the manufacturer data,
            // which is then copied from byte 8 onward.
            int manufacturerDataLength = ByteUtils.byteToUnsignedInt(scanRecord[7]);
            // Manufacturer data of 7 bytes or fewer is not parsed, so isBle5 stays false and no
            // firmware is set.
            if (manufacturerDataLength > 7) {
                byte[] manufacturerData = new byte[manufacturerDataLength];
                System.arraycopy(scanRecord, 7 + 1, manufacturerData, 0, manufacturerDataLength);
                // manufacturerData[1] picks the branch: any value but 6 goes to the BLE 5 check,
                // and 6 goes to the firmware read.
                int AD_Structure = ByteUtils.byteToUnsignedInt(manufacturerData[1]);
                if (AD_Structure != 6) {
                    // advert type 2, length 10, BLE version 30
                    if (ByteUtils.byteToUnsignedInt(manufacturerData[9]) == 2
                            && ByteUtils.byteToUnsignedInt(manufacturerData[10]) == 10
                            && ByteUtils.byteToUnsignedInt(manufacturerData[11]) == 30) {
                        // Reading index 11 needs a length of at least 12, so a length of 8 to 11
                        // throws here; the exception is caught below and isBle5 stays false.
                        isBle5 = true;
                    }
                } else {
                    // A length of at least 11 makes sure that indices 9 and 10 exist.
                    if (manufacturerData.length >= 11) {
                        timber.log.Timber.d("Need to read firmwareVersion from scanRecord");
                        // Big-endian unsigned 16-bit value from bytes 9 and 10: bytes 0x01 and
                        // 0x2C give 1*256 + 44 = 300.
                        firmwareVersion = manufacturerData[10] & 0xFF | (manufacturerData[9] & 0xFF) << 8;
                    } else {
                        timber.log.Timber.d("Do not need to read firmwareVersion from scanRecord");
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a scan record too short for the copy, is only logged, and
            // the device is still saved with the default values.
            timber.log.Timber.e("Failed to read firmwareVersion from scanRecord");
            e.printStackTrace();
        }
        RxBleDevice bleDevice = scanResult.getBleDevice();
        // The same label fills both name and brand.
        String deviceLabel = BleDeviceUtils.getBleDeviceLabel(bleDevice);
        DeviceEntity deviceEntity = new DeviceEntity()
                .setCreateTime(System.currentTimeMillis())
                .setRssi(scanResult.getRssi())
                .setAddress(bleDevice.getMacAddress())
                .setName(deviceLabel)
                .setBrand(deviceLabel)
                .setAntilostEnabled(true)
                .setConnectionState(Device.ConnectionState.CONNECTING)
                .setDistance(Device.Distance.LONG)
                .setAlarm(Device.Alarm.SILENCE)
                .setAlertMode(Device.AlertMode.DISABLED)
                .setBatteryLevel(-1)
                .setBle5(isBle5);
        // Devices of this brand are saved with no distance value instead of LONG; the check reads
        // the label that was just set as the name.
        if (Device.Brand.isBrand(deviceEntity.getName(), Device.Brand.SwissDigital))
            deviceEntity.setDistance(Device.Distance.NONE);
        // Firmware is set only when the advertising data carried it; otherwise the entity keeps
        // its own default.
        if (firmwareVersion != null)
            deviceEntity.setFirmware(firmwareVersion);
        // Uses insert rather than upsert; countDevicesByAddress tells whether a row with this
        // address already exists.
        return store.insert(deviceEntity).toObservable();
    }

    public rx.Observable<DeviceEntity> saveConnectedDevice(String deviceMacAddress) {
        // Unlike saveScannedDevice, this sets no RSSI, brand, alert mode or battery level, marks
        // the device CONNECTED and names it after a fixed brand constant.
        DeviceEntity deviceEntity = new DeviceEntity()
            .setCreateTime(System.currentTimeMillis())
            .setAntilostEnabled(true)
            .setDistance(Device.Distance.LONG)
            .setAlarm(Device.Alarm.SILENCE)
            .setConnectionState(Device.ConnectionState.CONNECTED)
            .setAddress(deviceMacAddress)
            .setName(Device.Brand.RGTrace.toString());
        return store.insert(deviceEntity).toObservable();
    }

    private rx.Observable<DeviceGattServiceEntity> saveGattService(BluetoothGattService gattService) {
        DeviceGattServiceEntity gattServiceEntity = new DeviceGattServiceEntity();
        gattServiceEntity.setUuid(gattService.getUuid());
        // Upserts an entity that carries only the service UUID.
        return store.upsert(gattServiceEntity).toObservable();
    }

    private rx.Observable<DeviceGattServiceEntity> linkServiceToDevice(DeviceGattServiceEntity gattServiceEntity, DeviceEntity deviceEntity) {
        // Adds the device to the service's device collection in memory; the update that follows
        // persists the relation.
        gattServiceEntity.getDevice().add(deviceEntity);
        return store.update(gattServiceEntity)
                .toObservable();
    }

    private rx.Observable<DeviceGattCharacteristicEntity> saveGattCharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        DeviceGattCharacteristicEntity gattCharacteristicEntity = new DeviceGattCharacteristicEntity();
        gattCharacteristicEntity.setUuid(gattCharacteristic.getUuid());
        // Properties and permissions are copied as the raw Android bit masks.
        gattCharacteristicEntity.setProperties(gattCharacteristic.getProperties());
        gattCharacteristicEntity.setPermissions(gattCharacteristic.getPermissions());
        return store.upsert(gattCharacteristicEntity).toObservable();
    }

    private rx.Observable<DeviceGattCharacteristicEntity> saveCharacteristicInService(Pair<DeviceGattServiceEntity, DeviceGattCharacteristicEntity> characteristicInService) {
        timber.log.Timber.d("Saving bluetooth gatt characteristic %s in service %s", characteristicInService.second.getUuid(), characteristicInService.first.getUuid());
        // The owning service is set on the characteristic before the update, so the link is
        // written together with it.
        characteristicInService.second.setGattService(characteristicInService.first);
        return store.update(characteristicInService.second).toObservable();
    }

    private rx.Observable<DeviceGattCharacteristicEntity> linkCharacteristicToDevice(DeviceGattCharacteristicEntity gattCharacteristicEntity, DeviceEntity deviceEntity) {
        gattCharacteristicEntity.getDevice().add(deviceEntity);
        return store.update(gattCharacteristicEntity).toObservable();
    }

    public rx.Observable<Void> deleteDevice(DeviceEntity device) {
        return store.delete(device).toObservable();
    }

    public Single<Integer> countDevicesByAddress(String address) {
        return store.count(DeviceEntity.class)
                .where(DeviceEntity.ADDRESS.eq(address))
                .get()
                .toSingle();
    }

    public rx.Observable<DeviceEntity> reloadDevice(DeviceEntity deviceEntity) {
        // Looks the device up with its address as the key, not its id.
        return store.findByKey(DeviceEntity.class, deviceEntity.getAddress()).toObservable();
    }

    public rx.Observable<DeviceEntity> findDeviceByAddress(String address) {
        return store.select(DeviceEntity.class)
                .where(DeviceEntity.ADDRESS.eq(address))
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceEntity> updateDevice(DeviceEntity deviceEntity) {
        return store.update(deviceEntity).toObservable();
    }

    public rx.Observable<DeviceEntity> updateDeviceAttributes(DeviceEntity deviceEntity, io.requery.meta.Attribute<?, ?>... attributes) {
        // Writes only the given attributes of the entity and leaves the other columns unchanged.
        return store.update(deviceEntity, attributes).toObservable();
    }

    public rx.Observable<DeviceEntity> getAllDevices() {
        return store.select(DeviceEntity.class)
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceEntity> getDevicesByCreateTime() {
        // Newest devices first.
        return store.select(DeviceEntity.class)
                .orderBy(DeviceEntity.CREATE_TIME.desc())
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> reportDeviceLost(DeviceEntity deviceEntity, Location location) {
        // A null location yields an error Observable instead of a record. A present location is
        // stored as a BLE report with its latitude, longitude and accuracy.
        if (location != null) {
            return reportDeviceLostAt(deviceEntity, location.getLatitude(), location.getLongitude(), location.getAccuracy(), ReportType.ble);
        } else {
            return rx.Observable.error(new Throwable("location is null!"));
        }
    }

    public rx.Observable<DeviceLostRecordEntity> reportDeviceLostAt(DeviceEntity deviceEntity, Double latitude, Double longitude, Float accuracy, ReportType reportType) {
        // Stamps the record with the current time and a start time of 0.
        return insertLostRecord(deviceEntity, latitude, longitude, accuracy, reportType, System.currentTimeMillis(), 0L);
    }

    public rx.Observable<DeviceLostRecordEntity> insertLostRecord(DeviceEntity deviceEntity, Double latitude, Double longitude, Float accuracy, ReportType reportType, long lostTime, long lostTimeStart) {
        DeviceLostRecordEntity deviceLostRecordEntity = new DeviceLostRecordEntity();
        deviceLostRecordEntity.setLostTime(lostTime);
        deviceLostRecordEntity.setLostTimeStart(lostTimeStart);
        // Coordinates are written only as a pair; if either one is null, both columns keep the
        // entity defaults.
        if (latitude != null && longitude != null) {
            deviceLostRecordEntity.setLatitude(latitude);
            deviceLostRecordEntity.setLongitude(longitude);
        }
        if (accuracy != null)
            deviceLostRecordEntity.setAccuracy(accuracy);
        if (reportType != null)
            deviceLostRecordEntity.setReportType(reportType);
        // The device name and address are copied at report time, so later changes to the device do
        // not alter existing records.
        deviceLostRecordEntity.setDeviceName(deviceEntity.getName());
        deviceLostRecordEntity.setMacAddress(deviceEntity.getAddress());
        return store.upsert(deviceLostRecordEntity).toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> getLatestLostRecord(String deviceMacAddress) {
        // Emits at most one record: the newest by lost time for this MAC, of any report type.
        return store.select(DeviceLostRecordEntity.class)
                .where(DeviceLostRecordEntity.MAC_ADDRESS.eq(deviceMacAddress))
                .orderBy(DeviceLostRecordEntity.LOST_TIME.desc())
                .limit(1)
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> getLatestBleLostRecord(String deviceMacAddress) {
        // Same as getLatestLostRecord, but limited to BLE reports.
        return store.select(DeviceLostRecordEntity.class)
                .where(DeviceLostRecordEntity.MAC_ADDRESS.eq(deviceMacAddress)
                        .and(DeviceLostRecordEntity.REPORT_TYPE.eq(ReportType.ble)))
                .orderBy(DeviceLostRecordEntity.LOST_TIME.desc())
                .limit(1)
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> getLostRecordsByMac(String deviceMacAddress) {
        return store.select(DeviceLostRecordEntity.class)
                .where(DeviceLostRecordEntity.MAC_ADDRESS.eq(deviceMacAddress))
                .orderBy(DeviceLostRecordEntity.LOST_TIME.desc())
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> getLostRecordsInRange(String deviceMacAddress, long from, long to) {
        // Both bounds are exclusive and the limit is 1, so only the newest record strictly between
        // from and to is emitted. For example, from 100 and to 200 match a record at 150 but not
        // one at 100 or 200.
        return store.select(DeviceLostRecordEntity.class)
                .where(DeviceLostRecordEntity.MAC_ADDRESS.eq(deviceMacAddress)
                        .and(DeviceLostRecordEntity.LOST_TIME.gt(from))
                        .and(DeviceLostRecordEntity.LOST_TIME.lt(to))
                )
                .orderBy(DeviceLostRecordEntity.LOST_TIME.desc())
                .limit(1)
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> getLastLostRecordBefore(String deviceMacAddress, long time) {
        // Emits the newest record whose lost time is strictly less than time.
        return store.select(DeviceLostRecordEntity.class)
                .where(DeviceLostRecordEntity.MAC_ADDRESS.eq(deviceMacAddress)
                        .and(DeviceLostRecordEntity.LOST_TIME.lt(time))
                )
                .orderBy(DeviceLostRecordEntity.LOST_TIME.desc())
                .limit(1)
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> getAllLostRecords() {
        return store.select(DeviceLostRecordEntity.class)
                .orderBy(DeviceLostRecordEntity.LOST_TIME.desc())
                .get()
                .toObservable();
    }

    public rx.Observable<DeviceLostRecordEntity> saveLostRecord(DeviceLostRecordEntity deviceLostRecordEntity) {
        // Uses update, so the record is written as an existing row.
        return store.update(deviceLostRecordEntity).toObservable();
    }

    public rx.Observable<io.requery.rx.RxResult<DeviceLostRecordEntity>> observeLostRecordsByMac(String deviceMacAddress) {
        // Emits the query result object itself rather than its rows, restricted to BLE reports and
        // ordered newest first.
        return store.select(DeviceLostRecordEntity.class)
                .where(DeviceLostRecordEntity.MAC_ADDRESS.eq(deviceMacAddress)
                        .and(DeviceLostRecordEntity.REPORT_TYPE.eq(ReportType.ble))
                )
                .orderBy(DeviceLostRecordEntity.LOST_TIME.desc())
                .get()
                .toSelfObservable();
    }

    public rx.Observable<SafetyZoneEntity> saveSafetyZone(SafetyZoneEntity safetyZone) {
        return store.upsert(safetyZone).toObservable();
    }

    public Single<Void> deleteSafetyZone(SafetyZone zone) {
        return store.delete(zone);
    }

    public rx.Observable<SafetyZoneEntity> getAllSafetyZones() {
        return store.select(SafetyZoneEntity.class)
                .get()
                .toObservable();
    }

    public rx.Observable<SafetyZoneEntity> getSafetyZonesByCount() {
        // Emits at most the two zones with the highest count.
        return store.select(SafetyZoneEntity.class)
                .orderBy(SafetyZoneEntity.COUNT.desc())
                .limit(2)
                .get()
                .toObservable();
    }

    public rx.Observable<SafetyZoneEntity> getSafetyZonesByMac(String deviceMacAddress) {
        return store.select(SafetyZoneEntity.class)
                .where(SafetyZoneEntity.MAC_ADDRESS.eq(deviceMacAddress))
                .get()
                .toObservable();
    }

    public rx.Observable<AdvertisementEntity> saveAdvertisement(String brand, String url) {
        AdvertisementEntity advertisementEntity = new AdvertisementEntity()
                .setBrand(brand)
                .setUrl(url);
        return store.insert(advertisementEntity).toObservable();
    }

    public Single<Integer> countAdvertisementsByBrand(String brand) {
        return store.count(AdvertisementEntity.class)
                .where(AdvertisementEntity.BRAND.eq(brand))
                .get()
                .toSingle();
    }

    public rx.Observable<WifiConnectCountEntity> getWifiConnectCount(WifiConnectCountEntity wifiConnectCount) {
        // Only the MAC address of the argument is used as the filter.
        return store.select(WifiConnectCountEntity.class)
                .where(WifiConnectCountEntity.MAC_ADDRESS.eq(wifiConnectCount.getMacAddress()))
                .get()
                .toObservable();
    }

    public rx.Observable<WifiConnectCountEntity> saveWifiConnectCount(WifiConnectCountEntity wifiConnectCount) {
        return store.upsert(wifiConnectCount).toObservable();
    }

    public rx.Observable<TravelGoodsHistoryEntity> getFirstUnfinishedTravelGoods() {
        // "First" here means the unfinished entry with the highest id.
        return store.select(TravelGoodsHistoryEntity.class)
                .where(TravelGoodsHistoryEntity.FINISHED.eq(false))
                .orderBy(TravelGoodsHistoryEntity.ID.desc())
                .limit(1)
                .get()
                .toObservable();
    }

    public rx.Observable<TravelGoodsHistoryEntity> getFinishedTravelGoods() {
        return store.select(TravelGoodsHistoryEntity.class)
                .where(TravelGoodsHistoryEntity.FINISHED.eq(true))
                .orderBy(TravelGoodsHistoryEntity.ID.desc())
                .get()
                .toObservable();
    }

    public rx.Observable<TravelGoodsHistoryEntity> getFirstTravelGoods() {
        // Emits the entry with the highest id, whether finished or not.
        return store.select(TravelGoodsHistoryEntity.class)
                .orderBy(TravelGoodsHistoryEntity.ID.desc())
                .limit(1)
                .get()
                .toObservable();
    }

    public rx.Observable<TravelGoodsHistoryEntity> getAllTravelGoods() {
        return store.select(TravelGoodsHistoryEntity.class)
                .orderBy(TravelGoodsHistoryEntity.ID.desc())
                .get()
                .toObservable();
    }

    public rx.Observable<TravelGoodsHistoryEntity> getTravelGoodsById(int id) {
        return store.select(TravelGoodsHistoryEntity.class)
                .where(TravelGoodsHistoryEntity.ID.eq(id))
                .get()
                .toObservable();
    }

    public rx.Observable<TravelGoodsHistoryEntity> saveTravelGoods(TravelGoodsHistoryEntity travelGoodsHistory) {
        return store.upsert(travelGoodsHistory).toObservable();
    }

    public rx.Observable<List<Integer>> countUnfinishedTravelGoods() {
        // Wraps the single count in a one-element list; for example, three unfinished entries emit
        // [3].
        return store.count(TravelGoodsHistoryEntity.class)
                .where(TravelGoodsHistoryEntity.FINISHED.eq(false))
                .get()
                .toSingle()
                .toObservable()
                .toList();
    }

    public rx.Observable<DataUsageEntity> saveDataUsage(DataUsageEntity dataUsage) {
        return store.upsert(dataUsage).toObservable();
    }

    public Single<Integer> countDataUsageById(int id) {
        return store.count(DataUsageEntity.class)
                .where(DataUsageEntity.ID.eq(id))
                .get()
                .toSingle();
    }

    public rx.Observable<DataUsageEntity> getAllDataUsage() {
        return store.select(DataUsageEntity.class)
                .get()
                .toObservable();
    }

    /**
     * Fills the Airport table from res/raw/airports.csv (a header line, then id,latitude,longitude,size
     * a line) when the table is empty.
     */
    public void loadAirports(Context context) throws IOException {
        // Returns at once when the table has any row, so the CSV is loaded only into an empty
        // table and a partly filled table is never topped up.
        if (store.count(AirportEntity.class).get().value() > 0) {
            return;
        }
        List<AirportEntity> airports = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.airports)))) {
            // Skips the header line.
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Each line needs at least four comma-separated fields. A missing field or an
                // unparsable number throws before anything is inserted, because rows are only
                // collected at this point.
                String[] columns = line.split(",");
                airports.add(new AirportEntity().setId(Integer.parseInt(columns[0])).setLatitude(Double.parseDouble(columns[1]))
                        .setLongitude(Double.parseDouble(columns[2])).setSize(Integer.parseInt(columns[3])));
            }
        }
        // Blocks the calling thread until all collected rows are inserted in one call.
        store.insert(airports).toBlocking().value();
    }

    public rx.Observable<AirportEntity> findNearbyAirports(double latitude, double longitude) {
        // The sign strings turn each column expression into a difference from the argument:
        // latitude 12.5 gives "latitude-12.5" and -12.5 gives "latitude+12.5". A row matches when
        // the latitude difference times 111190, and the longitude difference times 111190 and a
        // factor that falls as the row's latitude grows in magnitude, are both below that row's
        // size.
        String query = String.format("SELECT * FROM Airport WHERE \n" +
                "abs(latitude%s)*111190 < size AND\n" +
                "abs(longitude%s)*111190*\n" +
                "(1-(latitude*latitude*0.000152308709719811+latitude*latitude*latitude*latitude*0.00000000386632384275227))\n" +
                " < size limit 1;",
                latitude >= 0d ? "-" + String.valueOf(Math.abs(latitude)) : "+" + String.valueOf(Math.abs(latitude)),
                longitude >= 0d ? "-" + String.valueOf(Math.abs(longitude)) : "+" + String.valueOf(Math.abs(longitude))
        );
        // There is no ORDER BY, so with limit 1 the database decides which matching airport is
        // emitted.
        return store.raw(AirportEntity.class, query)
                .toObservable();
    }

    public rx.Observable<Boolean> hasNearbyAirport(double latitude, double longitude) {
        // Same test as findNearbyAirports, but with a fixed threshold of 5000 in place of each
        // row's size.
        String query = String.format("SELECT * FROM Airport WHERE \n" +
                        "abs(latitude%s)*111190 < 5000 AND\n" +
                        "abs(longitude%s)*111190*\n" +
                        "(1-(latitude*latitude*0.000152308709719811+latitude*latitude*latitude*latitude*0.00000000386632384275227))\n" +
                        " < 5000 limit 1;",
                latitude >= 0d ? "-" + String.valueOf(Math.abs(latitude)) : "+" + String.valueOf(Math.abs(latitude)),
                longitude >= 0d ? "-" + String.valueOf(Math.abs(longitude)) : "+" + String.valueOf(Math.abs(longitude))
        );
        return store.raw(AirportEntity.class, query)
                .toObservable().toList()
                .map(airportEntitys -> airportEntitys.size() > 0);
    }

    public rx.Observable<AirportRecordEntity> saveAirportRecord(AirportRecordEntity airportRecordEntity) {
        return store.upsert(airportRecordEntity).toObservable();
    }

    public rx.Observable<AirportRecordEntity> getAirportRecordsOfLastDay() {
        // The cut-off is computed once, when the query is built: records entered within the 24
        // hours before this call, highest id first.
        return store.select(AirportRecordEntity.class)
                .where(AirportRecordEntity.ENTER_TIME.gt(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))
                .orderBy(AirportRecordEntity.ID.desc())
                .get()
                .toObservable();
    }

    public rx.Observable<AirportEntity> getAirportById(int id) {
        return store.select(AirportEntity.class)
                .where(AirportEntity.ID.eq(id))
                .get()
                .toObservable();
    }

}
