package com.ixrelio.viewModel.function;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.LocateResponse;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.CoordinateUtils;
import i.a.c_2;

import java.util.List;

/**
 * Battery tile. It shows the stored level at once, then refreshes it from the device (iTag) or
 * from the server (RGTrace).
 */
public class BatteryViewModel extends FunctionViewModel {

    private DataManager dataRepository;
    private BeaconDeviceManager beaconService;

    public BatteryViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();

        title.set(context.getResources().getString(R.string.device_function_battery));

        // The stored value is shown first; either query below can replace it later.
        showBattery(AndroidUtils.getBatteryText(device));
        queryItagBattery();
        queryRgTraceLostRecords();
    }

    @Override public void onClick(View view) {
        c_2.b("on Click battery");
    }

    /**
     * Only iTag devices are read directly. The value read is shown as a percentage and stored on
     * the device entity.
     */
    private void queryItagBattery() {
        if (Device.Brand.isITag(device)) {
            beaconService.readStatusByte(device.getAddress())
                    .c      (this::showItagBattery)
                    .n      (this::saveItagBattery)
                    .b      (BatteryViewModel::onItagBatterySaved, BatteryViewModel::onItagBatteryError);
        }
    }

    private void showItagBattery(Integer i) {
        showBattery(i + "%");
    }

    /**
     * The entity is reloaded through the data manager instead of using the field, and the battery
     * level is set on the reloaded entity.
     */
    private rx.g_2 saveItagBattery(Integer i) {
        return dataRepository.getDevice(device)
                .n(deviceEntity -> updateBatteryLevel(i, deviceEntity));
    }

    private rx.g_2 updateBatteryLevel(Integer i, DeviceEntity deviceEntity) {
        return dataRepository.updateDevice(deviceEntity.setBatteryLevel(i));
    }

    private static void onItagBatterySaved(DeviceEntity deviceEntity) {
        c_2.b("getBatteryLevelFromITAG on success!");
    }

    private static void onItagBatteryError(Throwable e) {
        c_2.e("getBatteryLevelFromITAG on Error : " + e.getMessage());
    }

    private void queryRgTraceLostRecords() {
        // The brand is matched by device name.
        if (Device.Brand.nameOf(device.getName()) == Device.Brand.RGTrace) {
            dataRepository.getLostRecords(device.getAddress())
                    .R()
                    .n(BatteryViewModel::createLostTimeObservable)
                    .n(this::addGprsLostRecord)
                    .d(rx.h.c_2.e())
                    .a(rx.a.b.a_2.a())
                    .b(this::handleLocateResponse, c_2::e);
        }
    }

    /**
     * Uses the lost time of the first record, or 0 when there are none; an empty list sends 0L to
     * requestLocate.
     */
    private static rx.g_2 createLostTimeObservable(List list) {
        return rx.g_2.b(list.size() > 0 ? ((DeviceLostRecordEntity) list.get(0)).getLostTime() : 0L);
    }

    private rx.g_2 addGprsLostRecord(Long aLong) {
        return dataRepository.requestLocate(dataRepository.getUserToken(), aLong, device.getAddress(), device.getImsi());
    }

    private void handleLocateResponse(RemoteResponse remoteResponse) {
        LocateResponse locateResponse = (LocateResponse) remoteResponse.data;
        List<LocateResponse.Item> lostRecords = locateResponse.lostRecords;

        // The battery comes from the last item, e.g. index 2 of three. An empty list leaves the
        // display unchanged.
        if (lostRecords.size() > 0) {
            int battery = lostRecords.get(lostRecords.size() - 1).battery;
            showBattery(battery + "%");

            dataRepository.getDevice(device)
                    .n(deviceEntity -> updateRgBattery(battery, deviceEntity))
                    .b(deviceEntity -> logRgBattery(battery, deviceEntity), c_2::e);
        }

        for (LocateResponse.Item item : lostRecords) {
            // Coordinates are converted through toMapLatLng and written back into the item before
            // it is stored, so stored records hold the converted values.
            LatLng cnLatLng = CoordinateUtils.toMapLatLng(context, item.lostLocation.latitude.doubleValue(), item.lostLocation.longitude.doubleValue());
            item.lostLocation.latitude = cnLatLng.latitude;
            item.lostLocation.longitude = cnLatLng.longitude;

            // Each item is inserted separately, after looking the entity up by address.
            dataRepository.getDeviceByAddress(device.getAddress())
                    .n(deviceEntity -> addLostRecord(item, deviceEntity))
                    .R()
                    .b(BatteryViewModel::onGprsRecordAdded, BatteryViewModel::onGprsRecordError);
        }
    }

    private rx.g_2 updateRgBattery(int battery, DeviceEntity deviceEntity) {
        return dataRepository.updateDevice(deviceEntity.setBatteryLevel(battery));
    }

    private static void logRgBattery(int battery, DeviceEntity deviceEntity) {
        c_2.b("Update R-G Trace battery : " + battery);
    }

    private rx.g_2 addLostRecord(LocateResponse.Item item, DeviceEntity deviceEntity) {
        return dataRepository.insertLostRecord(deviceEntity, item).n(rx.g_2.b((Object) null));
    }

    private static void onGprsRecordAdded(List list) {
        c_2.b("Succeed to add gprs lost record");
    }

    private static void onGprsRecordError(Throwable e) {
        c_2.e("Failed to add gprs lost record");
    }

    /**
     * The icon is recomputed from the field device, not from value.
     */
    private void showBattery(String value) {
        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.device_function_battery)+ ":" + value);
        } else {
            status.set(String.valueOf(value));
        }

        updateIcon();
    }
}
