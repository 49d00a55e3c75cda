/*
 * Shows where a tracked device was lost on an AMap map, using records cached on the phone and
 * location reports fetched from the server. Without the locate flag from createIntent, it shows
 * the device's last cached lost record and a button to pick an older one. With the flag,
 * refreshRecords runs at start and every three minutes. Each run fetches reports from the device's
 * lost time on, and either animates a marker over the newest positions or stores matches locally
 * and redraws the local history, which in time-select mode means querying the hour picked on the
 * wheels. The map, the moving marker and circle, the week of dates and several flags are shared by
 * these main-thread callbacks.
 */
package com.ixrelio.view.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.baidu.location.BDLocation;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.ThemeColors;
import com.ixrelio.data.cache.LostRecordCache;
import com.ixrelio.data.remote.LocateResponse;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecord;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.LocationType;
import com.ixrelio.model.LostRecordFiltered;
import com.ixrelio.model.ReportType;
import com.ixrelio.util.CoordinateUtil;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.LocaleUtil;
import com.ixrelio.util.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Network and database results are observed on the main thread before they reach the map or the
 * views, so the callbacks below can draw directly.
 */
public class AMapLineActivity extends BaseActivity {
    /**
     * Both keys are written by createIntent and read back in onCreate, so the two must stay in
     * step.
     */
    private static final String EXTRA_DEVICE = "Device";
    private static final String EXTRA_LOCATE_FUNCTION = "is_locate_function";

    /**
     * Lets onActivityResult recognize the record chosen in the lost-record list.
     */
    private static final int REQUEST_CODE_LOST_RECORD = 1001;

    @BindView(R.id.mapView)
    public MapView mMapView;

    @BindView(R.id.btn_modeChange)
    ImageButton btnModeChange;

    @BindView(R.id.btn_lostRecords)
    ImageButton btnLostRecords;

    @BindView(R.id.llSelectTime)
    LinearLayout llSelectTime;

    /**
     * Position i of this wheel corresponds to dates.get(i), which onTimeChanged relies on to
     * recover the year.
     */
    @BindView(R.id.day)
    WheelPicker wheelPickerDay;
    @BindView(R.id.month)
    WheelPicker wheelPickerMonth;
    @BindView(R.id.hour)
    WheelPicker wheelPickerHour;

    private DataManager repository;
    private Device device;

    /**
     * The three-minute refresh, created only in locate mode and unsubscribed in onDestroy.
     */
    private Subscription timerSubscription;
    /**
     * The server request of the latest locateDevice call; cancelling the loading dialog or
     * destroying the activity unsubscribes it.
     */
    private Subscription gprsSubscription;

    private AMap map;
    private BitmapDescriptor locationIcon;
    private SimpleDateFormat dateFormat;

    private boolean isLocateFunction;
    /**
     * Toggled by the mode button; it picks the request branch in locateDevice and decides what
     * loadLostHistory does with the local history.
     */
    private boolean isTimeSelectMode = false;

    /**
     * Created by step 0 of animateRecordsFrom and moved by every later step, so a step above 0
     * needs step 0 to have run on the same list first.
     */
    private Marker lastMarker;
    private Circle accuracyCircle;

    /**
     * Collects the value emitted by getLastLostRecord; if nothing is emitted it stays null and
     * locateDevice falls back to the cached lost time.
     */
    private DeviceLostRecordEntity lastRecord;
    private LostRecordCache lostRecordCache;
    /**
     * Seven days ending today, rebuilt by each setupTimeWheels call.
     */
    private List<Date> dates = new ArrayList<>();

    /**
     * True while the screen is in front; onPause closes the activity when it is set, and opening
     * the lost-record list clears it so that trip does not close this screen.
     */
    private boolean isResumed;

    /**
     * Keeps the no-location dialog to one showing per activity instance.
     */
    private boolean isDialogShown = false;

    public static Intent createIntent(Context context, Device device, boolean isLocateFunction) {
        Intent intent = new Intent(context, AMapLineActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_LOCATE_FUNCTION, isLocateFunction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_line);
        ButterKnife.bind(this);
        // The MapView must get onCreate with the saved state before getMap is used; its onResume,
        // onPause, onSaveInstanceState and onDestroy are forwarded below.
        mMapView.onCreate(savedInstanceState);

        repository = AntilossApplication.get(this).getComponent().dataManager();
        lostRecordCache = AntilossApplication.get(this).getComponent().lostRecordCache();
        // Month-first or day-first by locale, without a year, for all marker snippets.
        dateFormat = new SimpleDateFormat((LocaleUtil.isMonthFirst(this)) ? "MM-dd HH:mm" : "dd-MM HH:mm");

        map = mMapView.getMap();
        // Zoom is limited to 4 to 20; the close-up camera moves in this class all use 18.
        map.setMinZoomLevel(4f);
        map.setMaxZoomLevel(20f);
        map.getUiSettings().setCompassEnabled(true);

        MyLocationStyle locationStyle = new MyLocationStyle();
        // The style is set, but the my-location layer and its button stay off; centering on the
        // user goes through LocationHelper in onLocationClick instead.
        locationStyle.interval(1000);
        locationStyle.myLocationType(6);
        locationStyle.radiusFillColor(Color.argb(30, 92, 172, 238));
        map.setMyLocationStyle(locationStyle);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMyLocationEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_location);

        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A second tap on a marker whose info window is open hides it, and returning true
                // consumes the click.
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                    return true;
                }
                // Returning false leaves the click to the map's default handling, while the info
                // window is posted to open 300 ms later.
                Handler handler = new Handler();
                handler.postDelayed(() -> showInfoWindow(marker), 300);
                return false;
            }

            private void showInfoWindow(Marker marker) {
                marker.showInfoWindow();
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_DEVICE)) {
            device = intent.getParcelableExtra(EXTRA_DEVICE);
        }
        // Without a device in the intent the activity closes before anything reads device.
        if (device == null) {
            finish();
            return;
        }
        isLocateFunction = intent.getBooleanExtra(EXTRA_LOCATE_FUNCTION, false);
        // The mode switch is offered only in locate mode.
        int btnVisibility = isLocateFunction ? View.VISIBLE : View.GONE;
        btnModeChange.setVisibility(btnVisibility);
        refreshRecords();

        if (isLocateFunction) {
            // interval emits its first tick only after three minutes, so the refreshRecords call
            // above covers the start; a tick error goes to Timber only.
            timerSubscription = Observable.interval(3L, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTimerTick, Timber::e);
        }
    }

    private void onTimerTick(Long time) {
        refreshRecords();
    }

    /**
     * Starts one round of loading for the current mode; it is called at start, on each timer tick
     * and after each mode change.
     */
    private void refreshRecords() {
        if (isLocateFunction) {
            btnLostRecords.setVisibility(View.GONE);
            // Cleared so that a record from an earlier refresh is not reused when this query
            // completes without emitting.
            lastRecord = null;
            repository.getLastLostRecord(device.getAddress())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setLastRecord, Timber::e, this::applyLastRecord);
        } else {
            btnLostRecords.setVisibility(View.VISIBLE);
            llSelectTime.setVisibility(View.GONE);
            btnModeChange.setVisibility(View.GONE);
            repository.getLastLostRecord(device.getAddress())
                    .defaultIfEmpty((DeviceLostRecordEntity) null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showSingleRecord, Timber::e);
        }
    }

    private void setLastRecord(DeviceLostRecordEntity entity) {
        lastRecord = entity;
    }

    private void applyLastRecord() {
        locateDevice(lastRecord);
    }

    private void showSingleRecord(DeviceLostRecordEntity entity) {
        showRecordMarker(entity);
    }

    /**
     * Uses the record's lost time, or the cached one when there is no record, as the start time
     * for the server request, and shows a loading dialog while it runs. When neither is available,
     * it offers the no-location dialog and centers on the user instead.
     */
    private void locateDevice(DeviceLostRecordEntity entity) {
        long lostTime;
        if (entity == null) {
            // -1: no lost time cached for this device
            if (lostRecordCache.getLostTime(device.getAddress()) == -1L) {
                showNoLocationDialog();
                onLocationClick();
                return;
            }
            // The cache is read again here because the check above only compared its value.
            lostTime = lostRecordCache.getLostTime(device.getAddress());
        } else {
            lostTime = entity.getLostTime();
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(getResources().getString(R.string.map_getting_gprs), true);
        // One brand and time-select mode store matching reports locally and redraw from history;
        // every other case animates the reports directly.
        if (Device.Brand.isBrand(device.getName(), Device.Brand.SwissDigital) || isTimeSelectMode) {
            // For each non-BLE report, locateWithMacAddress updates the device from any matching
            // local record. The emitted list is ignored, and both completion and error dismiss the
            // dialog and reload the local history.
            gprsSubscription = repository
                    .requestLocateRecords(repository.getToken(), lostTime, device.getAddress(), device.getImsi(), this::onLocateError)
                    .flatMap(AMapLineActivity::extractLocateRecords)
                    .filter(AMapLineActivity::isNotBleItem)
                    .flatMap(item -> locateWithMacAddress(entity, item))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(loadingDialog::dismiss)
                    .subscribe(list -> onEmptyList(), error -> onGprsLoadError(loadingDialog, error), () ->
                            onGprsLoadDone(loadingDialog));
        } else {
            // Non-BLE reports are converted from WGS84 where needed and collected into one list
            // for mergeWithLastRecords. Completion or error dismisses the dialog, and
            // doOnUnsubscribe also dismisses it when the request is cancelled.
            gprsSubscription = repository
                    .requestLostRecords(repository.getToken(), lostTime, device.getAddress(), device.getImsi(), this::onGprsLocateError)
                    .flatMap(AMapLineActivity::extractGprsRecords)
                    .filter(AMapLineActivity::isNotBleItemForGprs)
                    .map(this::convertWgs84Item)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(loadingDialog::dismiss)
                    .subscribe(this::mergeWithLastRecords, (error) -> onGprsError(loadingDialog, error), () -> hideLoadingDialog(loadingDialog));
        }
        // Cancelling the dialog unsubscribes gprsSubscription, which ends the request and, through
        // doOnUnsubscribe, the dialog.
        loadingDialog.setOnCancelListener(this::cancelRequests);
    }

    /**
     * Casts the response payload to LocateResponse and emits its lost records one at a time.
     */
    private static Observable<LocateResponse.Item> extractGprsRecords(RemoteResponse response) {
        return Observable.from(((LocateResponse) response.data).lostRecords);
    }

    /**
     * Reports of type ble are dropped, so only the other report types reach the map.
     */
    private static Boolean isNotBleItemForGprs(LocateResponse.Item item) {
        return !(item.reportType == ReportType.ble);
    }

    /**
     * Error callback handed to the request; only code 40013 shows a dialog, and runOnUiThread
     * moves it to the main thread whatever thread reports the error.
     */
    private void onGprsLocateError(int errorCode) {
        if (errorCode == 40013) {
            runOnUiThread(this::showGprsErrorDialog);
        }
    }

    private void showGprsErrorDialog() {
        DialogUtils.showMessageDialog(this, getResources().getString(R.string.error_40013), getResources().getString(R.string.normal_ok),
                true, AMapLineActivity::onErrorDialogDismiss);
    }

    private static void onErrorDialogDismiss(boolean positive) {

    }

    /**
     * Converts a WGS84 position in place with CoordinateUtil.fromWgs84; other location types pass
     * unchanged. The same item is returned so the step fits a map operator.
     */
    private LocateResponse.Item convertWgs84Item(LocateResponse.Item item) {
        if (item.lostLocation.locationType == LocationType.WGS84) {
            LatLng latLng = CoordinateUtil.fromWgs84(this, item.lostLocation.latitude, item.lostLocation.longitude);

            item.lostLocation.latitude = latLng.latitude;
            item.lostLocation.longitude = latLng.longitude;
        }
        return item;
    }

    /**
     * Reads the cached last record as a list of zero or more entries and merges it with the server
     * items; a read error is ignored, which leaves the map as it was.
     */
    private void mergeWithLastRecords(List list) {
        repository.getLastLostRecord(device.getAddress()).toList().subscribe(entityList -> mergeRecords(list, entityList), AMapLineActivity::ignoreError);
    }

    /**
     * Turns the server items into records and adds the cached last record. Only the two latest are
     * kept, oldest first, for the animation. Example: items with times 100 and 300 reverse to 300,
     * 100; adding cached 200 gives 300, 100, 200, and sorting gives 100, 200, 300. Reversing gives
     * 300, 200, 100, taking two gives 300, 200, and the final flip gives 200, 300, so the marker
     * moves from 200 to 300.
     */
    private void mergeRecords(List locate, List entity) {
        List<DeviceLostRecord> gprsList = new ArrayList<>();
        for (int i = 0; i < locate.size(); i++) {
            LocateResponse.Item item = (LocateResponse.Item) locate.get(i);

            DeviceLostRecordEntity deviceLostRecordEntity = new DeviceLostRecordEntity();
            deviceLostRecordEntity.setAccuracy(item.lostLocation.accuracy);
            deviceLostRecordEntity.setLatitude(item.lostLocation.latitude);
            deviceLostRecordEntity.setLongitude(item.lostLocation.longitude);
            deviceLostRecordEntity.setLostTime(item.lostTime);
            deviceLostRecordEntity.setLostTimeStart(item.lostTimeStart);
            deviceLostRecordEntity.setReportType(item.reportType);
            gprsList.add(deviceLostRecordEntity);
        }

        Collections.reverse(gprsList);

        // Only the first cached record is appended, and the array below is sized for the items
        // plus that one record.
        if (entity.size() > 0) {
            gprsList.add((DeviceLostRecord) entity.get(0));
            DeviceLostRecord[] temporaryArray = new DeviceLostRecord[locate.size() + 1];
            gprsList.toArray(temporaryArray);
            // Adjacent swaps sort the records by ascending lost time; records with equal times
            // keep their order.
            for (int i = 0; i < temporaryArray.length - 1; i++) {
                for (int j = 0; j < temporaryArray.length - 1 - i; j++) {
                    if (temporaryArray[j].getLostTime() > temporaryArray[j + 1].getLostTime()) {
                        DeviceLostRecord temp = temporaryArray[j];
                        temporaryArray[j] = temporaryArray[j + 1];
                        temporaryArray[j + 1] = temp;
                    }
                }
            }
            gprsList = Arrays.asList(temporaryArray);
        }

        // Take the two newest, then flip them back so the animation ends on the newest position.
        List<DeviceLostRecord> gprsTen = new ArrayList<>();
        Collections.reverse(gprsList);
        for (int i = 0; i < gprsList.size() && i < 2; i++) {
            gprsTen.add(gprsList.get(i));
        }
        Collections.reverse(gprsTen);

        animateRecordsFrom(gprsTen, 0);
    }

    /**
     * Error in the direct branch: logged and the dialog closed, with nothing redrawn.
     */
    private static void onGprsError(LoadingDialog loadingDialog, Throwable error) {
        Timber.e("load GPRS lost records on Error:" + error.getMessage());
        loadingDialog.dismiss();
    }

    private static void hideLoadingDialog(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
    }

    /**
     * Same 40013 handling as onGprsLocateError, for the request in the storing branch.
     */
    private void onLocateError(int errorCode) {
        if (errorCode == 40013) {
            runOnUiThread(this::showLocateErrorDialog);
        }
    }

    private void showLocateErrorDialog() {
        DialogUtils.showMessageDialog(this, getResources().getString(R.string.error_40013), getResources().getString(R.string.normal_ok),
                true, AMapLineActivity::onLocateDialogDismiss);
    }

    private static void onLocateDialogDismiss(boolean positive) {

    }

    private static Observable<LocateResponse.Item> extractLocateRecords(RemoteResponse response) {
        return Observable.from(((LocateResponse) response.data).lostRecords);
    }

    private static Boolean isNotBleItem(LocateResponse.Item item) {
        return !(item.reportType == ReportType.ble);
    }

    /**
     * Converts the item's position in place, then finds the local lost records of this device that
     * CoordinateUtil.matchesRecord pairs with the item's position and time. For each match the
     * device is updated; with no match nothing is emitted.
     */
    private Observable<Object> locateWithMacAddress(DeviceLostRecordEntity entity, LocateResponse.Item item) {
        if (item.lostLocation.locationType == LocationType.WGS84) {
            LatLng latLng = CoordinateUtil.fromWgs84(this, item.lostLocation.latitude, item.lostLocation.longitude);

            item.lostLocation.latitude = latLng.latitude;
            item.lostLocation.longitude = latLng.longitude;
        }
        return repository.getLostRecords(device.getAddress())
                .filter(recordEntity -> isRecordNearItem(item, recordEntity))
                .flatMap(recordEntity -> saveLocateRecord(entity, item, recordEntity));
    }

    private static Boolean isRecordNearItem(LocateResponse.Item item, DeviceLostRecordEntity recordEntity) {
        return CoordinateUtil.matchesRecord(recordEntity, new LatLng(item.lostLocation.latitude,
                item.lostLocation.longitude), item.lostTime);
    }

    /**
     * Looks up the device by the MAC address of the record passed to locateDevice, updates its
     * battery level and then its location. Any error becomes a single null, so one failing item
     * does not end the whole stream.
     */
    private Observable saveLocateRecord(DeviceLostRecordEntity lostRecord, LocateResponse.Item item, DeviceLostRecordEntity recordEntity) {
        return repository.getDevice(lostRecord.getMacAddress())
                .flatMap(dentity -> updateBattery(item, dentity))
                .flatMap(dentity -> saveDeviceLocation(item, dentity))
                .onErrorResumeNext(Observable.just((Object) null));
    }

    private Observable<DeviceEntity> updateBattery(LocateResponse.Item item, DeviceEntity entity) {
        // Only an offline device takes the battery level sent with the record
        if (entity.getConnectionState() != Device.ConnectionState.CONNECTED) {
            // setBatteryLevel returns the entity, so the updated entity goes straight into
            // saveDevice.
            return repository.saveDevice(entity.setBatteryLevel(item.battery));
        }
        return Observable.just(entity);
    }

    private Observable saveDeviceLocation(LocateResponse.Item item, DeviceEntity entity) {
        return repository.updateDeviceLocation(entity, item);
    }

    private static void onEmptyList() {
    }

    private static void ignoreError(Throwable error) {
    }

    /**
     * Even after a failed request the local history is redrawn, so the user still sees what is
     * stored.
     */
    private void onGprsLoadError(LoadingDialog loadingDialog, Throwable error) {
        Timber.e("load GPRS lost records on Error:" + error.getMessage());
        loadingDialog.dismiss();
        loadLostHistory();
    }

    private void onGprsLoadDone(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        loadLostHistory();
    }

    private void cancelRequests(DialogInterface dialogInterface) {
        AndroidUtils.unsubscribeQuietly(gprsSubscription);
    }

    /**
     * Loads all local lost records of the device and reduces them with
     * CoordinateUtil.filterRecords before drawing.
     */
    private void loadLostHistory() {
        repository.getLostRecords(device.getAddress())
                .toList()
                .map(AMapLineActivity::filterList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHistoryLoaded, this::onLoadError);
    }

    private static List filterList(List list) {
        return CoordinateUtil.filterRecords(list);
    }

    /**
     * In time-select mode the list is not drawn; the wheels are rebuilt and the selected hour is
     * queried instead.
     */
    private void onHistoryLoaded(List<LostRecordFiltered> list) {
        if (isTimeSelectMode) {
            setupTimeWheels(false);
        } else {
            showFilteredRecords(list);
        }
    }

    /**
     * When the history cannot be read, the camera moves to the user's own position.
     */
    private void onLoadError(Throwable throwable) {
        onLocationClick();
    }

    /**
     * Clears the map and shows one record as a marker with its info window open, plus a circle of
     * 0.65 times its accuracy. For example, accuracy 100 gives radius 65, and the camera zooms to
     * 18 on it. Null offers the no-location dialog and centers on the user.
     */
    private void showRecordMarker(DeviceLostRecordEntity lostRecord) {
        map.clear();
        if (lostRecord == null) {
            showNoLocationDialog();
            onLocationClick();
            return;
        }

        com.amap.api.maps.model.LatLng lng = new com.amap.api.maps.model.LatLng(lostRecord.getLatitude(), lostRecord.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions().position(lng)
                .icon(locationIcon);

        markerOptions.title(getResources().getString(R.string.lost_time_text));
        markerOptions.snippet(dateFormat.format(lostRecord.getLostTime()));
        map.addMarker(markerOptions).showInfoWindow();

        CircleOptions circleOptions = new CircleOptions();
        circleOptions.radius(lostRecord.getAccuracy() * 0.65)
                .center(new com.amap.api.maps.model.LatLng(lostRecord.getLatitude(), lostRecord.getLongitude()))
                .strokeWidth(1)
                .strokeColor(ThemeColors.CIRCLE_STROKE_COLOR)
                .fillColor(ThemeColors.CIRCLE_FILL_COLOR);
        map.addCircle(circleOptions);

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, 18f));
    }

    /**
     * Draws every filtered record as a marker and circle, joins them with a textured polyline in
     * list order, and fits the camera to all of them; an empty list centers on the user instead.
     */
    private void showFilteredRecords(List<LostRecordFiltered> list) {
        map.clear();
        com.amap.api.maps.model.LatLng markerLatLng;
        if (list.size() == 0) {
            onLocationClick();
            return;
        }

        List<com.amap.api.maps.model.LatLng> polylineLatLngs = new ArrayList<>();
        LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();
        Marker marker = null;
        for (LostRecordFiltered record : list) {
            markerLatLng = new com.amap.api.maps.model.LatLng(record.getLatitude(), record.getLongitude());
            polylineLatLngs.add(markerLatLng);
            MarkerOptions markerOptions = new MarkerOptions().position(markerLatLng)
                    .icon(locationIcon).alpha((float) record.getConfidence());

            markerOptions.title(getResources().getString(R.string.lost_time_text));
            String snippet = dateFormat.format(record.getEndTime());
            // A start time of 0 means the record has one time only; otherwise the snippet shows a
            // start-to-end span.
            if (record.getStartTime() != 0) {
                snippet = dateFormat.format(record.getStartTime())
                        + getResources().getString(R.string.time_to)
                        + dateFormat.format(record.getEndTime());
            }

            markerOptions.snippet(snippet);
            markerOptions.zIndex(10);
            marker = map.addMarker(markerOptions);

            CircleOptions circleOptions = new CircleOptions();
            // Circles here use 0.8 times the accuracy, against 0.65 in showRecordMarker.
            circleOptions.radius(record.getAccuracy() * 0.8)
                    .center(markerLatLng)
                    .strokeWidth(1)
                    .strokeColor(ThemeColors.CIRCLE_STROKE_COLOR)
                    .fillColor(ThemeColors.CIRCLE_FILL_COLOR);
            map.addCircle(circleOptions);
            latLngBuilder.include(markerLatLng);
        }

        // marker holds the last one added, and it cannot be null because the empty list returned
        // above.
        marker.showInfoWindow();
        map.addPolyline(new PolylineOptions().addAll(polylineLatLngs)
                        .width(32)
                        .color(Color.argb(255, 1, 1, 1))
                        .useGradient(true).setUseTexture(true)
                        .setCustomTexture(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_alr))
        );
        // The bounds include every marker, shown with a padding of 100.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 100));
    }

    /**
     * Plays the records as a chain of steps in list order. Step 0 clears the map, fits the camera
     * to all points and places lastMarker and accuracyCircle at the first record. Each later step
     * slides them to the next record over 500 ms and starts the following step when it ends. The
     * last step zooms to 18 on the final record. With two records, the marker appears at the first
     * and slides to the second.
     */
    private void animateRecordsFrom(List<DeviceLostRecord> list, int currentIndex) {
        if (list.size() == 0) {
            onLocationClick();
            return;
        }

        // An index past the end stops the chain; a list of one record ends here right after step
        // 0.
        if (currentIndex < 0 || currentIndex > list.size() - 1) {
            return;
        }

        if (currentIndex == 0) {
            map.clear();
            LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();
            for (DeviceLostRecord record : list) {
                latLngBuilder.include(new com.amap.api.maps.model.LatLng(record.getLatitude(), record.getLongitude()));
            }
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 100));

            com.amap.api.maps.model.LatLng markerLatLng = new com.amap.api.maps.model.LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());

            MarkerOptions markerOptions = new MarkerOptions().position(markerLatLng)
                    .icon(locationIcon);
            markerOptions.title(getResources().getString(R.string.last_lost_time_text));

            // The snippet uses the times of the last record, where the marker finishes, even
            // though it starts at the first.
            if (list.get(list.size() - 1).getLostTimeStart() == 0) {
                markerOptions.snippet(dateFormat.format(list.get(list.size() - 1).getLostTime()));
            } else {
                markerOptions.snippet(dateFormat.format(list.get(list.size() - 1).getLostTimeStart())
                        + getResources().getString(R.string.time_to)
                        + dateFormat.format(list.get(list.size() - 1).getLostTime()));
            }
            lastMarker = map.addMarker(markerOptions);

            CircleOptions circleOptions = new CircleOptions();
            circleOptions.radius(list.get(0).getAccuracy() * 0.65)
                    .center(markerLatLng)
                    .strokeWidth(1)
                    .strokeColor(ThemeColors.CIRCLE_STROKE_COLOR)
                    .fillColor(ThemeColors.CIRCLE_FILL_COLOR);
            accuracyCircle = map.addCircle(circleOptions);

            // Step 1 starts at once, with no animation for step 0.
            animateRecordsFrom(list, currentIndex + 1);
        } else if (currentIndex > 0) {
            DeviceLostRecord preRecord = list.get(currentIndex - 1);
            DeviceLostRecord curRecord = list.get(currentIndex);
            // Only the latitude is animated by the ValueAnimator; the longitude is computed from
            // the animated fraction below.
            ValueAnimator animator = ValueAnimator.ofFloat(Double.valueOf(preRecord.getLatitude()).floatValue(), Double.valueOf(curRecord.getLatitude()).floatValue());
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    double lat = ((Float) valueAnimator.getAnimatedValue()).doubleValue();
                    // Longitude follows the straight line through the two points: it goes the same
                    // fraction of its way as the animated latitude, so one latitude works too.
                    double lon = preRecord.getLongitude()
                            + valueAnimator.getAnimatedFraction() * (curRecord.getLongitude() - preRecord.getLongitude());

                    com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(lat, lon);
                    lastMarker.setPosition(latLng);

                    accuracyCircle.setCenter(latLng);
                    // While moving, the circle takes the full accuracy of the target record
                    // instead of the 0.65 share used at step 0.
                    accuracyCircle.setRadius(list.get(currentIndex).getAccuracy());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // After the last segment the camera zooms to the final record over 2000 ms and
                    // its info window opens.
                    if (currentIndex == list.size() - 1) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new com.amap.api.maps.model.LatLng(list.get(currentIndex).getLatitude(), (list.get(currentIndex).getLongitude())), 18f), 2000,
                                new AMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }
                        );
                        if (lastMarker != null) {
                            lastMarker.showInfoWindow();
                        }

                    } else {
                        // Starting the next step only when this one ends plays the segments one
                        // after another.
                        animateRecordsFrom(list, currentIndex + 1);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }
    }

    /**
     * The records are loaded only to check that there is at least one before the list screen is
     * opened.
     */
    @OnClick(R.id.btn_lostRecords)
    public void onLostRecordClick() {
        repository
                .getLostRecords(device.getAddress())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openLostRecordList, Timber::e);
    }

    private void openLostRecordList(List list) {
        if (list.size() > 0) {
            // Cleared so that the onPause caused by opening the list does not close this screen.
            isResumed = false;
            startActivityForResult(LostRecordActivity.newIntent(this, device.getAddress()), REQUEST_CODE_LOST_RECORD);
        } else {
            Snackbar.make((AMapLineActivity.this).findViewById(android.R.id.content),
                    getResources().getString(R.string.error_no_lost_history), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The reason is chosen in this order: connected device, then battery below 15, then location
     * services off, then the general reason.
     */
    private void showNoLocationDialog() {
        int errorId;
        if (device.getConnectionState() == Device.ConnectionState.CONNECTED) {
            errorId = R.string.dialog_no_location_reason_content_1;
        } else if (AndroidUtils.getBatteryPercent(device) < 15) {
            errorId = R.string.dialog_no_location_reason_content_3;
        } else if (!LocaleUtil.isLocationEnabled(this)) {
            errorId = R.string.dialog_no_location_reason_content_4;
        } else {
            errorId = R.string.dialog_no_location_reason_content_2;
        }
        // Shown only in locate mode and at most once per activity instance.
        if (isLocateFunction && !isDialogShown) {
            isDialogShown = true;
            DialogUtils.showTitledDialog(this,
                    getResources().getString(R.string.dialog_no_location_reason_title),
                    getResources().getString(errorId),
                    getResources().getString(R.string.dialog_no_location_reason_close),
                    false,
                    AMapLineActivity::onDialogDismiss);
        }
    }

    private static void onDialogDismiss(boolean positiveClick) {

    }

    /**
     * Copies the Baidu location's latitude and longitude into an AMap LatLng without converting
     * them.
     */
    private static LatLng toLatLng(BDLocation bdLocation) {
        return new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
    }

    /**
     * Also used as the fallback whenever there is nothing to draw, moving the camera to zoom 18 on
     * the phone's position.
     */
    @OnClick(R.id.btn_mylocation)
    public void onLocationClick() {
        LocationHelper.requestLocation(this)
                .map(AMapLineActivity::toLatLng)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::moveCamera, Timber::e);
    }

    private void moveCamera(LatLng latLng) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f));
    }

    /**
     * Opens the Google map screen with the same device and mode, then closes this one.
     */
    @OnClick(R.id.tvGoogle)
    public void onGoogleMapClick() {
        startActivity(GoogleMapLineActivity.newIntent(this, device, isLocateFunction));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mMapView.onSaveInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        // Set on every return to the screen, including after the lost-record list, so a later
        // pause closes the activity again.
        isResumed = true;
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Any pause while isResumed is set, such as going to the background, finishes the
        // activity.
        if (isResumed) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The icon is recycled once the activity no longer draws markers with it.
        locationIcon.recycle();
        mMapView.onDestroy();
        AndroidUtils.unsubscribeQuietly(gprsSubscription);
        AndroidUtils.unsubscribeQuietly(timerSubscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the lost-record list that carries the record extra is drawn.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOST_RECORD && data != null && data.hasExtra(getString(R.string.lost_record))) {
            DeviceLostRecordEntity lostRecord = data.getParcelableExtra(getString(R.string.lost_record));
            showRecordMarker(lostRecord);
        }
    }

    @OnClick(R.id.btn_modeChange)
    public void onModeChangeClick() {
        // Clears the map, flips the mode, swaps the button icon and shows or hides the wheel panel
        // before reloading.
        map.clear();
        isTimeSelectMode = !isTimeSelectMode;
        btnModeChange.setBackgroundResource(isTimeSelectMode ? R.drawable.ic_status_change_gray : R.drawable.ic_status_change_black);

        llSelectTime.setVisibility(isTimeSelectMode ? View.VISIBLE : View.GONE);
        if (isTimeSelectMode) {
            // The wheels are built without a query; when a lost time is known, the request started
            // by refreshRecords ends in loadLostHistory unless it is cancelled, and there
            // setupTimeWheels(false) runs the query.
            setupTimeWheels(true);
        }
        refreshRecords();
    }

    /**
     * Fills the wheels with the last seven days and the hours up to now, selects today and the
     * current hour, and installs the listeners. skipRefresh decides whether the selected hour is
     * queried at once. Example: on the 10th at 14:20 the day wheel holds 4 to 10 and the hour
     * wheel 0 to 14.
     */
    private void setupTimeWheels(boolean skipRefresh) {
        List<Integer> dMonth = new ArrayList<>();
        List<Integer> dDay = new ArrayList<>();
        List<Integer> dHour = new ArrayList<>();

        dates.clear();
        Calendar calendar = Calendar.getInstance();
        // Going back seven days and forward one per loop makes the first entry six days ago and
        // the last one today, keeping the current time of day.
        calendar.add(Calendar.DATE, -7);
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DATE, 1);
            dates.add(calendar.getTime());
        }

        // Only today's month is loaded at first; picking a day replaces it with that date's month.
        dMonth.add(dates.get(dates.size() - 1).getMonth() + 1);
        wheelPickerMonth.setData(dMonth);

        for (Date date : dates) {
            dDay.add(date.getDate());
        }
        wheelPickerDay.setData(dDay);
        wheelPickerDay.setSelectedItemPosition(dDay.size() - 1);

        List<Integer> allHours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            allHours.add(i);
        }

        List<Integer> hoursUntilNow = new ArrayList<>();
        for (int i = 0; i <= dates.get(dates.size() - 1).getHours(); i++) {
            hoursUntilNow.add(i);
        }

        dHour.addAll(hoursUntilNow);
        wheelPickerHour.setData(dHour);
        wheelPickerHour.setSelectedItemPosition(dHour.size() - 1);

        // Listeners are replaced on each call, so only one set is active.
        wheelPickerHour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                onTimeChanged();
            }
        });

        wheelPickerDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                List<Integer> monthData = new ArrayList<>();
                monthData.add((dates.get(position).getMonth()) + 1);
                wheelPickerMonth.setData(monthData);
                // Today offers only the hours up to now; earlier days offer all 24.
                if (position == dates.size() - 1) {
                    wheelPickerHour.setData(hoursUntilNow);
                } else {
                    wheelPickerHour.setData(allHours);
                }

                onTimeChanged();
            }
        });

        if (!skipRefresh) {
            onTimeChanged();
        }
    }

    /**
     * Builds a one-hour window from the wheels and queries the local lost records inside it.
     */
    private void onTimeChanged() {
        if (llSelectTime.getVisibility() == View.GONE) {
            llSelectTime.setVisibility(View.VISIBLE);
        }

        Calendar myYearCal = Calendar.getInstance(); //用来获得选择的年份
        myYearCal.setTime(dates.get(wheelPickerDay.getCurrentItemPosition()));
        int currentYear = myYearCal.get(Calendar.YEAR);

        int currentMonth = (Integer) wheelPickerMonth.getData().get(wheelPickerMonth.getCurrentItemPosition());

        int currentDay = (Integer) wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition());
        int currentHour = (Integer) wheelPickerHour.getData().get(wheelPickerHour.getCurrentItemPosition());

        Calendar startTime = Calendar.getInstance();
        startTime.clear();
        startTime.set(Calendar.YEAR, currentYear);
        startTime.set(Calendar.MONTH, currentMonth - 1);
        startTime.set(Calendar.DAY_OF_MONTH, currentDay);
        startTime.set(Calendar.HOUR, currentHour);

        Calendar endTime = Calendar.getInstance();
        // The window ends 3,600,000 ms, one hour, after its start.
        endTime.setTimeInMillis(startTime.getTimeInMillis() + 60 * 60 * 1000);
        repository.getLostRecordsBetween(device.getAddress(), startTime.getTimeInMillis(), endTime.getTimeInMillis())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTimeRecords, Timber::e);
    }

    /**
     * Shows the first record found in the window; an empty window shows a short notice and takes
     * the null path of showRecordMarker.
     */
    private void showTimeRecords(List list) {
        if (list.size() > 0) {
            showRecordMarker((DeviceLostRecordEntity) list.get(0));
        } else {
            Snackbar.make(mMapView.getRootView(),
                    getResources().getString(R.string.map_no_lost_record_in_this_time), Snackbar.LENGTH_SHORT).show();
            showRecordMarker((DeviceLostRecordEntity) null);
        }
    }
}
