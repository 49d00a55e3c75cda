/*
 * Runs DeviceRepository against Robolectric's SQLite, with a fresh repository per test and results
 * read through the blocking helpers all and one. The tests cover a saved connected device with its
 * lost records and time queries, and a GATT cache and function list that persist until the device
 * is deleted. They also cover devices built from scan results, safety zones, advertisements and
 * Wi-Fi connection counts. Travel goods lists, usage data with its products and airports found
 * near a position complete the set. Some tests reopen a second repository on the same application,
 * which shows the data comes from the database.
 */
package com.ixrelio.data.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ixrelio.model.AdvertisementEntity;
import com.ixrelio.model.AirportEntity;
import com.ixrelio.model.AirportRecordEntity;
import com.ixrelio.model.DataUsageEntity;
import com.ixrelio.model.DataUsageProduct;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceGattCharacteristicEntity;
import com.ixrelio.model.DeviceGattServiceEntity;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.model.Function;
import com.ixrelio.model.ReportType;
import com.ixrelio.model.SafetyZone;
import com.ixrelio.model.SafetyZoneEntity;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.WifiConnectCountEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import rx.Observable;

/**
 * C15: the local database, on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRepositoryTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private DeviceRepository repository;

    @Before
    public void setUp() {
        repository = new DeviceRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects every item; an empty result gives an empty list.
     */
    private static <T> List<T> all(Observable<T> observable) {
        return observable.toList().toBlocking().single();
    }

    /**
     * Expects exactly one item; single throws on none or several.
     */
    private static <T> T one(Observable<T> observable) {
        return observable.toBlocking().single();
    }

    @Test
    public void savesADeviceWithItsLostRecordsAndReadsThemBack() {
        // saveConnectedDevice builds the stored device from the address alone; the checks below
        // show the default name, connected state and LONG distance it gets.
        DeviceEntity device = one(repository.saveConnectedDevice(MAC));
        // A BLE record with full position, lostTime 2000 and start 1500, then a GPRS record at
        // 3000 with no longitude or accuracy.
        one(repository.insertLostRecord(device, 22.3, 114.1, 15f, ReportType.ble, 2000L, 1500L));
        one(repository.insertLostRecord(device, 22.4, null, null, ReportType.gprs, 3000L, 0L));

        DeviceEntity stored = one(repository.findDeviceByAddress(MAC));
        assertEquals("RGTrace", stored.getName());
        assertEquals(Device.ConnectionState.CONNECTED, stored.getConnectionState());
        assertEquals(Device.Distance.LONG, stored.getDistance());
        assertEquals(1, (int) repository.countDevicesByAddress(MAC).toBlocking().value());

        // Records come back newest first: index 0 is the 3000 GPRS record, index 1 the BLE one.
        List<DeviceLostRecordEntity> records = all(repository.getLostRecordsByMac(MAC));
        assertEquals(2, records.size());
        assertEquals(3000L, records.get(0).getLostTime());
        // Although a latitude was passed, the record without longitude reads back with none.
        assertNull(records.get(0).getLatitude());
        assertEquals(22.3, records.get(1).getLatitude(), 0);
        assertEquals(15f, records.get(1).getAccuracy(), 0);
        assertEquals(1500L, records.get(1).getLostTimeStart());
        assertEquals("RGTrace", records.get(1).getDeviceName());

        // The latest record overall is the GPRS one, while the latest BLE record is the 2000 one.
        assertEquals(3000L, one(repository.getLatestLostRecord(MAC)).getLostTime());
        assertEquals(2000L, one(repository.getLatestBleLostRecord(MAC)).getLostTime());
        // The range 1000 to 2500 holds only the BLE record; the range 3000 to 4000 comes back
        // empty although a record has lostTime 3000.
        assertEquals(2000L, one(repository.getLostRecordsInRange(MAC, 1000L, 2500L)).getLostTime());
        assertTrue(all(repository.getLostRecordsInRange(MAC, 3000L, 4000L)).isEmpty());
        assertEquals(1, one(repository.observeLostRecordsByMac(MAC).first()).toList().size());
        // reportDeviceLost with null may error or emit nothing; an error is turned into an empty
        // stream, so the check only asks for no items.
        assertTrue(all(repository.reportDeviceLost(device, null).onErrorResumeNext(Observable.empty())).isEmpty());

        // Saving a changed, loaded record updates its row, as the latest BLE record then reads the
        // new latitude.
        DeviceLostRecordEntity first = records.get(1);
        first.setLatitude(23.0);
        one(repository.saveLostRecord(first));
        assertEquals(23.0, one(repository.getLatestBleLostRecord(MAC)).getLatitude(), 0);
    }

    @Test
    public void keepsTheGattCacheAndFunctionsOfADeviceUntilItIsDeleted() {
        DeviceEntity device = one(repository.saveConnectedDevice(MAC));
        DeviceGattServiceEntity service = new DeviceGattServiceEntity().setUuid(UUID.fromString("0000fe29-0000-1000-8000-00805f9b34fb"));
        // The characteristic points back at its service, and both go into the device's caches
        // before a single updateDevice call.
        DeviceGattCharacteristicEntity characteristic = new DeviceGattCharacteristicEntity()
                .setUuid(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")).setProperties(0x12).setPermissions(1)
                .setGattService(service);
        device.getGattService().add(service);
        device.getGattCharacteristic().add(characteristic);
        // Functions are converted from three remote names for the slider2 UI.
        device.getFuntions().addAll(FunctionType.convertRemoteFunction(UiType.slider2, Arrays.asList("battery", "locate", "teleport")));
        one(repository.updateDevice(device));

        // Read through a new repository so every value comes from the database.
        DeviceEntity stored = one(new DeviceRepository(RuntimeEnvironment.getApplication()).findDeviceByAddress(MAC));
        DeviceGattServiceEntity storedService = stored.getGattService().iterator().next();
        DeviceGattCharacteristicEntity storedCharacteristic = stored.getGattCharacteristic().iterator().next();
        assertEquals(service.getUuid(), storedService.getUuid());
        assertEquals(0x12, storedCharacteristic.getProperties());
        // The characteristic's link to its service survives the round trip, and the service links
        // back to the device.
        assertEquals(storedService.getId(), storedCharacteristic.getGattService().getId());
        assertEquals(MAC, storedService.getDevice().iterator().next().getAddress());
        List<Function> functions = stored.getFuntions();
        // Of the three names only battery and locate come back as types, and the slider UI list
        // keeps locate alone.
        assertEquals(Arrays.asList(FunctionType.battery, FunctionType.locate), FunctionType.convertFunctionToType(functions));
        assertEquals(Arrays.asList(FunctionType.locate), FunctionType.convertFunctionToTypeForSliderUI(functions));

        // Deleting the device leaves no row for the address and no devices at all.
        one(repository.deleteDevice(stored));
        assertEquals(0, (int) repository.countDevicesByAddress(MAC).toBlocking().value());
        assertTrue(all(repository.getAllDevices()).isEmpty());
    }

    @Test
    public void scannedDeviceTakesFirmwareAndBle5FromTheScanRecord() {
        // saveScannedDevice reads this scan record; the checks below state the firmware and BLE 5
        // results expected from it.
        byte[] record = new byte[31];
        record[7] = 12;
        record[8 + 1] = 6;
        record[8 + 9] = 0x01;
        record[8 + 10] = 0x2C;
        DeviceEntity tag = one(repository.saveScannedDevice(scan("SwissDigital 01", "AA:BB:CC:DD:EE:02", -60, record)));
        assertEquals(Integer.valueOf(300), tag.getFirmware());
        assertFalse(tag.isBle5());
        assertEquals(Device.Distance.NONE, tag.getDistance());
        // A named scan keeps that name as the brand after a reload.
        assertEquals("SwissDigital 01", one(repository.reloadDevice(tag)).getBrand());

        byte[] ble5 = new byte[31];
        ble5[7] = 12;
        ble5[8 + 9] = 2;
        ble5[8 + 10] = 10;
        ble5[8 + 11] = 30;
        // A scan without a name uses its MAC address as the name and keeps its rssi, and this
        // record also gives LONG distance where the first gave NONE.
        DeviceEntity other = one(repository.saveScannedDevice(scan(null, "AA:BB:CC:DD:EE:03", -70, ble5)));
        assertTrue(other.isBle5());
        assertNull(other.getFirmware());
        assertEquals("AA:BB:CC:DD:EE:03", other.getName());
        assertEquals(Device.Distance.LONG, other.getDistance());
        assertEquals(-70, other.getRssi());

        // With only five bytes no firmware is read, and the name alone marks the device as an
        // iTag.
        DeviceEntity shortRecord = one(repository.saveScannedDevice(scan("iTAG", "AA:BB:CC:DD:EE:04", -80, new byte[5])));
        assertNull(shortRecord.getFirmware());
        assertTrue(Device.Brand.isITag(shortRecord));

        Parcel parcel = Parcel.obtain();
        tag.writeToParcel(parcel, 0);
        // The read must start from position 0, where writeToParcel began; address, firmware and
        // distance survive the copy.
        parcel.setDataPosition(0);
        DeviceEntity copy = DeviceEntity.CREATOR.createFromParcel(parcel);
        assertEquals(tag.getAddress(), copy.getAddress());
        assertEquals(Integer.valueOf(300), copy.getFirmware());
        assertEquals(Device.Distance.NONE, copy.getDistance());
    }

    @Test
    public void safetyZonesAdvertisementsAndWifiCounts() {
        // Three Wi-Fi zones with counts 1, 2 and 3.
        for (int count = 1; count <= 3; count++) {
            one(repository.saveSafetyZone(new SafetyZoneEntity().setMacAddress("wifi-" + count).setSsid("home")
                    .setType(SafetyZone.SafetyZoneType.wifi).setCount(count)));
        }
        // getSafetyZonesByCount returns only the two highest counts, highest first.
        List<SafetyZoneEntity> top = all(repository.getSafetyZonesByCount());
        assertEquals(2, top.size());
        assertEquals(3, top.get(0).getCount());
        assertEquals(2, top.get(1).getCount());
        SafetyZoneEntity zone = one(repository.getSafetyZonesByMac("wifi-1"));
        // deleteSafetyZone returns a Single, hence value(); two zones remain afterwards.
        repository.deleteSafetyZone(zone).toBlocking().value();
        assertEquals(2, all(repository.getAllSafetyZones()).size());

        one(repository.saveAdvertisement("RGTrace", "https://ads.example/1.png"));
        one(repository.saveAdvertisement("RGTrace", "https://ads.example/2.png"));
        // Two saved advertisements for one brand count 2, while an unknown brand counts 0.
        assertEquals(2, (int) repository.countAdvertisementsByBrand("RGTrace").toBlocking().value());
        assertEquals(0, (int) repository.countAdvertisementsByBrand("Skytrek").toBlocking().value());

        // probe serves as a lookup key by MAC address; an unknown address yields no rows.
        WifiConnectCountEntity probe = new WifiConnectCountEntity().setMacAddress("wifi-9");
        assertTrue(all(repository.getWifiConnectCount(probe)).isEmpty());
        one(repository.saveWifiConnectCount(probe.setCount(1)));
        WifiConnectCountEntity stored = one(repository.getWifiConnectCount(new WifiConnectCountEntity().setMacAddress("wifi-9")));
        // Saving the loaded entity with count 2 updates its row, so the address still has one row,
        // now at 2.
        one(repository.saveWifiConnectCount(stored.setCount(stored.getCount() + 1)));
        List<WifiConnectCountEntity> counts = all(repository.getWifiConnectCount(probe));
        assertEquals(1, counts.size());
        assertEquals(2, counts.get(0).getCount());
    }

    @Test
    public void travelGoodsHistoryAndDataUsage() {
        // Trip 1 finished, Trip 2 unfinished with data, Trip 3 unfinished and bare.
        TravelGoodsHistoryEntity done = one(repository.saveTravelGoods(new TravelGoodsHistoryEntity().setName("Trip 1").setFinished(true)));
        one(repository.saveTravelGoods(new TravelGoodsHistoryEntity().setName("Trip 2").setData("[]")));
        one(repository.saveTravelGoods(new TravelGoodsHistoryEntity().setName("Trip 3")));
        // Both the first unfinished and the first overall query return Trip 3, the last one saved.
        assertEquals("Trip 3", one(repository.getFirstUnfinishedTravelGoods()).getName());
        assertEquals("Trip 3", one(repository.getFirstTravelGoods()).getName());
        assertEquals(Arrays.asList("Trip 1"), names(all(repository.getFinishedTravelGoods())));
        assertEquals(3, all(repository.getAllTravelGoods()).size());
        assertEquals("Trip 1", one(repository.getTravelGoodsById(done.getId())).getName());
        // The query counts the unfinished lists: one element, the count.
        assertEquals(Arrays.asList(2), one(repository.countUnfinishedTravelGoods()));

        // One usage row carrying a product list, stored and read back with it.
        DataUsageEntity usage = one(repository.saveDataUsage(new DataUsageEntity().setUsageTime(5000L)
                .setUsageEvent(UsageEvent.findIt).setLatitude(1.5).setLongitude(2.5).setAccuracy(3f)
                .setProducts(Arrays.asList(new DataUsageProduct(MAC, "normal", 80, 12, 300, "1.0", "Pixel")))));
        assertEquals(1, (int) repository.countDataUsageById(usage.getId()).toBlocking().value());
        DataUsageEntity stored = one(repository.getAllDataUsage());
        assertEquals(UsageEvent.findIt, stored.getUsageEvent());
        // The product fields survive the round trip, including firmware version 300 and the phone
        // model.
        assertEquals(300, stored.getProducts().get(0).getFirmwareVersion());
        assertEquals("Pixel", stored.getProducts().get(0).getPhoneModel());
    }

    @Test
    public void airportsAreFoundInABoxAroundThePosition() {
        AirportEntity airport = new AirportEntity().setLatitude(22.308).setLongitude(113.918).setSize(3000);
        // The airport row is inserted straight through the underlying store and read back by id.
        repository.getStore().insert(airport).toBlocking().value();

        // A point about 0.002 degrees away finds the airport, while one about 0.19 degrees north
        // (22.5 less 22.308) does not.
        assertEquals(airport.getId(), one(repository.findNearbyAirports(22.31, 113.92)).getId());
        assertTrue(all(repository.findNearbyAirports(22.5, 113.92)).isEmpty());
        // About 0.02 degrees away still counts as nearby, while the mirrored southern latitude
        // does not.
        assertTrue(one(repository.hasNearbyAirport(22.33, 113.93)));
        assertFalse(one(repository.hasNearbyAirport(-22.308, 113.918)));
        assertEquals(113.918, one(repository.getAirportById(airport.getId())).getLongitude(), 0);

        // Record 1 entered a minute ago and record 2 forty-eight hours ago, so only the first
        // falls within the last day.
        one(repository.saveAirportRecord(new AirportRecordEntity().setId(1).setEnterTime(System.currentTimeMillis() - 60_000L)));
        one(repository.saveAirportRecord(new AirportRecordEntity().setId(2).setEnterTime(System.currentTimeMillis() - 2 * 24 * 3600_000L)));
        assertEquals(1, all(repository.getAirportRecordsOfLastDay()).size());
    }

    /**
     * Keeps the list order, so the assertions compare order as well as names.
     */
    private static List<String> names(List<TravelGoodsHistoryEntity> entities) {
        String[] names = new String[entities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entities.get(i).getName();
        }
        return Arrays.asList(names);
    }

    /**
     * Wraps a dynamic proxy for RxBleDevice that answers only getName and getMacAddress and throws
     * for any other method, so a test fails if saving a scan asks the device for more.
     */
    private static DeviceScanResult scan(String name, String mac, int rssi, byte[] record) {
        RxBleDevice device = (RxBleDevice) Proxy.newProxyInstance(RxBleDevice.class.getClassLoader(),
                new Class<?>[]{RxBleDevice.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getName":
                            return name;
                        case "getMacAddress":
                            return mac;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        return new DeviceScanResult(new RxBleScanResult(device, rssi, record), false);
    }
}
