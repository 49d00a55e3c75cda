/*
 * Shows a device's battery level and refreshes it from one of two sources depending on the brand.
 * The constructor first shows the stored level. For iTag devices it then reads the level through
 * the beacon manager and saves it. For RG Trace devices it asks the remote service for locate data
 * from the first stored lost record's time. The locate reply updates the shown and stored battery
 * from its last item, and it stores each returned position as a lost record after converting the
 * coordinates. Each status change goes through showBattery, which also refreshes the icon.
 */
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
import com.ixrelio.util.CoordinateUtil;
import timber.log.Timber;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class BatteryViewModel extends FunctionViewModel {

    private DataManager dataRepository;
    private BeaconDeviceManager beaconService;

    public BatteryViewModel(Context context, DeviceEntity device, UiType uiType, FunctionType functionType) {
        super(context, device, uiType, functionType);
        dataRepository = AntilossApplication.getInstance(context).getComponent().dataManager();
        beaconService = AntilossApplication.getInstance(context).getComponent().beaconDeviceManager();

        title.set(context.getResources().getString(R.string.device_function_battery));

        showBattery(AndroidUtils.getBatteryText(device));
        queryItagBattery();
        queryRgTraceLostRecords();
    }

    /**
     * Clicks only log; the tile has no action.
     */
    @Override public void onClick(View view) {
        Timber.d("on Click battery");
    }

    private void queryItagBattery() {
        // Other brands keep the stored level that the constructor shows.
        if (Device.Brand.isITag(device)) {
            // Each level read is shown first and then saved onto a device entity fetched from the
            // data manager; both outcomes are only logged.
            beaconService.readBatteryLevel(device.getAddress())
                    .doOnNext      (this::showItagBattery)
                    .flatMap      (this::saveItagBattery)
                    .subscribe      (BatteryViewModel::onItagBatterySaved, BatteryViewModel::onItagBatteryError);
        }
    }

    private void showItagBattery(Integer level) {
        showBattery(level + "%");
    }

    private Observable<DeviceEntity> saveItagBattery(Integer level) {
        return dataRepository.getDevice(device)
                .flatMap(deviceEntity -> updateBatteryLevel(level, deviceEntity));
    }

    private Observable updateBatteryLevel(Integer level, DeviceEntity deviceEntity) {
        return dataRepository.saveDevice(deviceEntity.setBatteryLevel(level));
    }

    private static void onItagBatterySaved(DeviceEntity deviceEntity) {
        Timber.d("getBatteryLevelFromITAG on success!");
    }

    private static void onItagBatteryError(Throwable e) {
        Timber.e("getBatteryLevelFromITAG on Error : " + e.getMessage());
    }

    private void queryRgTraceLostRecords() {
        if (Device.Brand.nameOf(device.getName()) == Device.Brand.RGTrace) {
            // Records are collected into one list so that exactly one lost time is sent, even when
            // there are no records. The request runs on the io scheduler, and the reply is handled
            // on the main thread because it sets status.
            dataRepository.getLostRecords(device.getAddress())
                    .toList()
                    .flatMap(BatteryViewModel::createLostTimeObservable)
                    .flatMap(this::requestLocate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleLocateResponse, Timber::e);
        }
    }

    private static Observable<Long> createLostTimeObservable(List records) {
        // Takes the lost time of the first record in the list, or 0 when the list is empty.
        return Observable.just(records.size() > 0 ? ((DeviceLostRecordEntity) records.get(0)).getLostTime() : 0L);
    }

    private Observable<RemoteResponse<LocateResponse>> requestLocate(Long lostTime) {
        return dataRepository.requestLocate(dataRepository.getToken(), lostTime, device.getAddress(), device.getImsi());
    }

    private void handleLocateResponse(RemoteResponse remoteResponse) {
        LocateResponse locateResponse = (LocateResponse) remoteResponse.data;
        List<LocateResponse.Item> lostRecords = locateResponse.lostRecords;

        // The battery of the last item in the list is shown and saved. An empty list leaves status
        // and the stored level as they were.
        if (lostRecords.size() > 0) {
            int battery = lostRecords.get(lostRecords.size() - 1).battery;
            showBattery(battery + "%");

            dataRepository.getDevice(device)
                    .flatMap(deviceEntity -> updateRgBattery(battery, deviceEntity))
                    .subscribe(deviceEntity -> logRgBattery(battery, deviceEntity), Timber::e);
        }

        for (LocateResponse.Item item : lostRecords) {
            // Coordinates are converted through fromWgs84 and written back into the item before
            // it is stored, so stored records hold the converted values.
            LatLng cnLatLng = CoordinateUtil.fromWgs84(context, item.lostLocation.latitude.doubleValue(), item.lostLocation.longitude.doubleValue());
            item.lostLocation.latitude = cnLatLng.latitude;
            item.lostLocation.longitude = cnLatLng.longitude;

            // Each item runs its own pipeline. addLostRecord replaces a failed location update
            // with null, so toList still completes.
            dataRepository.getDevice(device.getAddress())
                    .flatMap(deviceEntity -> addLostRecord(item, deviceEntity))
                    .toList()
                    .subscribe(BatteryViewModel::onGprsRecordAdded, BatteryViewModel::onGprsRecordError);
        }
    }

    private Observable<DeviceEntity> updateRgBattery(int battery, DeviceEntity deviceEntity) {
        return dataRepository.saveDevice(deviceEntity.setBatteryLevel(battery));
    }

    private static void logRgBattery(int battery, DeviceEntity deviceEntity) {
        Timber.d("Update R-G Trace battery : " + battery);
    }

    private Observable<Object> addLostRecord(LocateResponse.Item item, DeviceEntity deviceEntity) {
        // An error becomes a single null item, so a failed record still reaches onGprsRecordAdded
        // rather than onGprsRecordError.
        return dataRepository.updateDeviceLocation(deviceEntity, item).onErrorResumeNext(Observable.just((Object) null));
    }

    private static void onGprsRecordAdded(List list) {
        Timber.d("Succeed to add gprs lost record");
    }

    private static void onGprsRecordError(Throwable e) {
        Timber.e("Failed to add gprs lost record");
    }

    private void showBattery(String value) {
        // In grid2 the title is prefixed, e.g. the battery title + ":" + "80%"; other layouts show
        // only the value.
        if (uiType == UiType.grid2) {
            status.set(context.getResources().getString(R.string.device_function_battery)+ ":" + value);
        } else {
            status.set(String.valueOf(value));
        }

        // The icon is recomputed after each status change, because in grid2 it depends on the
        // device's battery percent.
        updateIcon();
    }
}
