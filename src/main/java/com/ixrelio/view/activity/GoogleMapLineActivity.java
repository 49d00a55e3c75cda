/*
 * Shows where a tracked device was last seen on a Google map, in a history mode or a locate mode
 * chosen by an intent flag. Once the map is ready, checkNetwork picks the path: history mode draws
 * the last stored lost record as one marker, while locate mode requests remote reports for the
 * device and either animates a marker between the two newest points or redraws a polyline through
 * filtered stored records. In locate mode a three-minute timer repeats that refresh, and a mode
 * toggle switches to wheel pickers that show the stored record from a chosen hour of the past
 * seven days. The map, the device, the mode flags and the marker and circle reused by the
 * animation are shared activity state, so the drawing methods expect onMapReady to have set
 * googleMap and device first.
 */
package com.ixrelio.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.Constants;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.DevicePreferences;
import com.ixrelio.data.remote.LocateResponse;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecord;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.LocationType;
import com.ixrelio.model.LostRecordFiltered;
import com.ixrelio.model.ReportType;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.CoordinateUtil;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.LocationUtil;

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

public class GoogleMapLineActivity extends ConfigPersistentActivity implements OnMapReadyCallback {

    /**
     * Intent extra keys: newIntent writes them, and onMapReady and onAMapClick read them back, so
     * all three must use the same keys.
     */
    private static final String EXTRA_DEVICE = "Device";
    /**
     * Request code that onActivityResult checks before it accepts a record chosen in
     * LostRecordActivity.
     */
    private static final int REQUEST_CODE_LOST_RECORD = 1001;
    private static final String EXTRA_LOCATE_FUNCTION = "is_locate_function";

    ImageButton btnLostRecords;
    ImageButton btnModeChange;
    LinearLayout llSelectTime;
    WheelPicker wheelPickerMonth;
    WheelPicker wheelPickerDay;
    WheelPicker wheelPickerHour;

    /**
     * Set the first time the no-location dialog opens, so it appears at most once per activity
     * instance even though the three-minute timer keeps retrying.
     */
    private boolean noLocationDialogShown = false;

    private GoogleMap googleMap;
    private Device device;
    /**
     * Reset to true on every onResume, which makes onPause finish the activity;
     * openLostRecordHistory clears it just before starting LostRecordActivity so this screen
     * survives to receive the chosen record.
     */
    private boolean finishOnPause;
    private BitmapDescriptor arrowIcon;
    private SimpleDateFormat dateFormat;
    /**
     * In locate mode this holds the last stored lost record emitted by the repository;
     * checkNetwork nulls it first, so an empty result leaves it null and loadGprsRecords falls
     * back to the stored last lost time.
     */
    private DeviceLostRecordEntity selectedRecord;
    /**
     * True while the hour-picker view is active; it also sends loadGprsRecords down the
     * locate-records branch and makes onLostRecordsLoaded rebuild the pickers instead of drawing
     * the route.
     */
    private boolean timeSelectMode = false;
    /**
     * Seven dates running from six days ago through now, each at the current time of day; the day
     * wheel's positions index into this list.
     */
    private List<Date> selectableDates = new ArrayList<>();
    private DataManager deviceRepository;
    private DevicePreferences lostRecordStore;
    /**
     * The running remote request, kept so that the loading dialog's cancel and onDestroy can
     * unsubscribe it; each loadGprsRecords call overwrites it.
     */
    private Subscription gprsSubscription;
    private boolean locateMode;
    /**
     * Three-minute refresh started only in locate mode and unsubscribed in onDestroy.
     */
    private Subscription timerSubscription;
    /**
     * Circle and marker created at index 0 of animateRecordRoute and then moved by each later
     * animation step.
     */
    private Circle lastCircle;
    private Marker lastMarker;

    /**
     * Builds the launch intent; isLocateFunction selects locate mode over history mode, and
     * onMapReady finishes the activity when the device extra is absent.
     */
    public static Intent newIntent(Context context, Device device, boolean isLocateFunction) {
        Intent intent = new Intent(context, GoogleMapLineActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_LOCATE_FUNCTION, isLocateFunction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_line);

        ButterKnife.bind(this);

        // Both stores come from the application component: the repository serves stored records
        // and remote requests, and the preferences supply the last lost time used when no stored
        // record exists.
        deviceRepository = AntilossApplication.getInstance(this).getComponent().dataManager();
        lostRecordStore = AntilossApplication.getInstance(this).getComponent().devicePreferences();

        String pattern;
        // Day and month order follows the locale: a Chinese locale puts the month first, others
        // the day first, and every marker snippet uses this one format.
        if (AndroidUtils.isChineseLocale(GoogleMapLineActivity.this)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "dd-MM HH:mm";
        }
        dateFormat = new SimpleDateFormat(pattern);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Most setup waits for onMapReady, because the drawing code needs the map instance.
        mapFragment.getMapAsync(this);

    }

    /**
     * Finishes setup once the map loads: it reads the device and mode from the intent, runs the
     * first refresh, and in locate mode starts the repeat timer. An intent without a device
     * finishes the activity before any map work.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            // Failures are only printed; setup continues with the map instance that was supplied.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This bitmap becomes the arrow end cap of the polyline drawn by drawFilteredRecords.
        arrowIcon = BitmapDescriptorFactory.fromResource(R.drawable.google_map_arrow);
        this.googleMap = googleMap;

        Intent intent = this.getIntent();
        if (intent.hasExtra(EXTRA_DEVICE)) {
            device = intent.getParcelableExtra(EXTRA_DEVICE);
        }

        if (device == null) {
            finish();
            return;
        }

        locateMode = intent.getBooleanExtra(EXTRA_LOCATE_FUNCTION, false);
        // The mode toggle exists only in locate mode; the history branch of checkNetwork hides it
        // again.
        btnModeChange.setVisibility(locateMode ? View.VISIBLE : View.GONE);

        checkNetwork();

        if(locateMode){
            // The first tick comes three minutes from now, because the immediate refresh is the
            // checkNetwork call above; ticks are handled on the main thread and errors are only
            // logged.
            timerSubscription = Observable.interval(3L, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::refreshOnTimer, Timber::e);
        }
    }

    /**
     * The tick value is unused; each tick reruns the full refresh.
     */
    private void refreshOnTimer(Long aLong) {
        checkNetwork();
    }

    /**
     * Central refresh, run when the map is ready, on each timer tick and after every mode toggle.
     * It only logs when the map is missing or coarse location permission is not granted, and any
     * exception it catches is logged and shown in a Snackbar.
     */
    private void checkNetwork() {
        try {
            if (googleMap != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    // The built-in my-location layer and the map toolbar are switched off on every
                    // refresh.
                    googleMap.setMyLocationEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);

                    googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            moveToCurrentLocation();
                            return false;
                        }
                    });

                    if(locateMode){
                        btnLostRecords.setVisibility(View.GONE);
                        // Cleared so that a record from an earlier tick is not reused when the
                        // repository emits nothing this time.
                        selectedRecord = null;
                        // The record is stored in onNext and acted on only in onCompleted, so
                        // loadGprsRecords runs once after the stream ends, receiving null if the
                        // stream was empty; an error skips the load entirely.
                        deviceRepository.getLastLostRecord(device.getAddress())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::setSelectedRecord, Timber::e, this::showSelectedRecord);
                    } else {
                        btnLostRecords.setVisibility(View.VISIBLE);

                        llSelectTime.setVisibility(View.GONE);
                        btnModeChange.setVisibility(View.GONE);

                        // defaultIfEmpty turns an empty result into null, so drawLostRecord still
                        // runs and recentres on the user's location.
                        deviceRepository.getLastLostRecord(device.getAddress())
                                .defaultIfEmpty((DeviceLostRecordEntity) null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onRecordSelected, Timber::e);

                    }

                } else {
                    Timber.e("onMapReady : You have to accept to enjoy all app's services!");
                }
            } else {
                Timber.e("onMapReady : googleMap is null");
            }

        } catch (Exception e) {
            Timber.e(e, "onMapReady: %s", e.getMessage());
            Snackbar.make(findViewById(android.R.id.content), "exception thrown when getting location :" + e.getMessage(),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    private void setSelectedRecord(DeviceLostRecordEntity deviceLostRecordEntity) {
        this.selectedRecord = deviceLostRecordEntity;
    }

    private void showSelectedRecord() {
        loadGprsRecords(selectedRecord);
    }

    private void onRecordSelected(DeviceLostRecordEntity record) {
        drawLostRecord(record);
    }

    /**
     * Requests remote reports for the device based on lostTime and feeds them into one of two
     * pipelines. lostTime comes from the selected record or, when there is none, from the stored
     * last lost time, where -1 means no loss was ever recorded; in that case the method only
     * offers the no-location dialog and recentres on the user.
     */
    private void loadGprsRecords(DeviceLostRecordEntity selectedRecord) {

        long lostTime;
        if (selectedRecord == null) {
            long lastLostTime = lostRecordStore.getLastLostTime(device.getAddress());
            if(lastLostTime == -1){
                showNoLocationDialog();
                moveToCurrentLocation();
                return;
            } else {
                lostTime = lastLostTime;
            }
        } else {
            lostTime = selectedRecord.getLostTime();
        }

        // Each terminal handler hides this dialog, and doOnUnsubscribe hides it as well when the
        // load is cancelled.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading(getResources().getString(R.string.map_getting_gprs), true);

        // The route pipeline runs for any brand except SwissDigital while the time-picker view is
        // off; every other case takes the locate-records pipeline.
        if (!Device.Brand.isBrand(device.getName(), Device.Brand.SwissDigital) && !timeSelectMode) {
            // Route pipeline: each response's lostRecords are flattened, BLE reports are dropped,
            // WGS84 coordinates are converted in place, and the remaining items are gathered into
            // one list for mergeLostRecords. The request runs on the io scheduler and results
            // return on the main thread.
            gprsSubscription = deviceRepository.requestLostRecords(
                    deviceRepository.getToken(),
                    lostTime,
                    device.getAddress(),
                    device.getImsi(),
                    this::onLocateErrorCode)
                    .flatMap(GoogleMapLineActivity::toLostRecords)
                    .filter(GoogleMapLineActivity::isNotBleReport)
                    .map(this::convertWgs84Item)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(loadingDialog::hideLoading)
                    .subscribe(this::mergeLostRecords,
                            error -> onGprsLoadError(loadingDialog, error),
                            () -> dismissProgress(loadingDialog));
        } else {
            // Locate pipeline: BLE reports are dropped and each remaining item updates the stored
            // device through locateWithMacRecord, while the emitted values are ignored. Completion
            // and error both end in showNoNetworkDialog, so this branch draws the map from the
            // database rather than from the response.
            gprsSubscription = deviceRepository.requestLocateRecords(
                    deviceRepository.getToken(),
                    lostTime,
                    device.getAddress(),
                    device.getImsi(),
                    this::onLocateErrorCodeAsync)
                    .flatMap(GoogleMapLineActivity::toLostRecordsObservable)
                    .filter(GoogleMapLineActivity::isNotBleItem)
                    .flatMap(item -> locateWithMacRecord(selectedRecord, item))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(loadingDialog::hideLoading)
                    .subscribe(GoogleMapLineActivity::onGprsRecordsEmpty,
                            error -> onGprsLoadErrorAndRefresh(loadingDialog, error),
                            () -> onGprsLoadCompleteRefresh(loadingDialog));
        }

        // Cancelling the loading dialog unsubscribes the request, which also fires the
        // doOnUnsubscribe hide.
        loadingDialog.setCancelListener(dialog -> cancelGprsLoad(dialog));
    }

    /**
     * Passed to the repository request as a callback for the server's response code; only 40013 is
     * acted on, and runOnUiThread moves the dialog onto the main thread whichever thread reports
     * the code.
     */
    private void onLocateErrorCode(int responseCode) {
        if (responseCode == 40013) {
            runOnUiThread(GoogleMapLineActivity.this::showLocateErrorDialog);
        }
    }

    private void showLocateErrorDialog() {
        DialogUtils.showMessageDialog(this,
                getResources().getString(R.string.error_40013),
                getResources().getString(R.string.normal_ok),
                true,
                GoogleMapLineActivity::onLocateDialogCancelled);
    }

    /**
     * Casts the payload to LocateResponse; a payload of any other type fails the cast and goes to
     * the pipeline's error handler.
     */
    private static Observable<LocateResponse.Item> toLostRecords(RemoteResponse response) {
        return Observable.from(((LocateResponse) response.data).lostRecords);
    }

    private static Boolean isNotBleReport(LocateResponse.Item item) {
        return item.reportType != ReportType.ble;
    }

    /**
     * Converts WGS84 positions with CoordinateUtil.fromWgs84 and writes the result back into the
     * same item, so later steps see only converted coordinates; other location types pass through
     * unchanged.
     */
    private LocateResponse.Item convertWgs84Item(LocateResponse.Item item) {
        if (item.lostLocation.locationType == LocationType.WGS84) {
            LatLng res = CoordinateUtil.fromWgs84(GoogleMapLineActivity.this,
                    item.lostLocation.latitude, item.lostLocation.longitude);
            item.lostLocation.latitude = res.latitude;
            item.lostLocation.longitude = res.longitude;
        }

        return item;
    }

    /**
     * Loads the stored last lost record as a list, of which only the first element is used, and
     * merges it with the remote reports; lookup errors are swallowed and the map stays as it was.
     */
    private void mergeLostRecords(List<LocateResponse.Item> gprsRecords) {

        deviceRepository.getLastLostRecord(device.getAddress())
                .toList()
                .subscribe(records -> mergeAndShowRecords(gprsRecords, records),
                        GoogleMapLineActivity::ignoreError);

    }

    /**
     * Turns the remote items into record entities, adds the newest stored record when one exists,
     * sorts by lostTime, keeps the two latest and animates from the older to the newer. Example:
     * remote times [30, 10] and stored 20 become [10, 30], then [10, 30, 20], sorted to [10, 20,
     * 30], and the pair kept is [20, 30].
     */
    private void mergeAndShowRecords(List<LocateResponse.Item> gprsRecords, List<? extends DeviceLostRecord> databaseLostRecords) {

        List<DeviceLostRecord> gprsDLRs = new ArrayList<>();
        for (int i = 0; i < gprsRecords.size(); i++) {
            LocateResponse.Item record = gprsRecords.get(i);
            DeviceLostRecordEntity dlrEntity = new DeviceLostRecordEntity();
            dlrEntity.setAccuracy(record.lostLocation.accuracy);
            dlrEntity.setLatitude(record.lostLocation.latitude);
            dlrEntity.setLongitude(record.lostLocation.longitude);
            dlrEntity.setLostTime(record.lostTime);
            dlrEntity.setLostTimeStart(record.lostTimeStart);
            dlrEntity.setReportType(record.reportType);
            gprsDLRs.add(dlrEntity);
        }

        // Reverses the remote order; when there is no stored record, this reversed order goes into
        // the selection below without sorting.
        Collections.reverse(gprsDLRs);

        List<DeviceLostRecord> allDlrs;

        if (databaseLostRecords.size() > 0) {
            gprsDLRs.add(databaseLostRecords.get(0));
            // Sized for every remote item plus the one stored record, which matches gprsDLRs
            // exactly, so toArray fills this array in place.
            DeviceLostRecord[] dlrs = new DeviceLostRecord[gprsRecords.size() + 1];
            gprsDLRs.toArray(dlrs);

            //从小到大排序
            for (int i = 0; i < dlrs.length - 1; i++) {
                for (int j = 0; j < dlrs.length - 1 - i; j++) {
                    if (dlrs[j].getLostTime() > dlrs[j+1].getLostTime()){
                        DeviceLostRecord temp = dlrs[j];
                        dlrs[j] = dlrs[j + 1];
                        dlrs[j + 1] = temp;
                    }
                }
            }

            allDlrs = Arrays.asList(dlrs);
        } else {
            allDlrs = gprsDLRs;
        }

        // Keep the two most recent records, oldest first
        List<DeviceLostRecord> recordsToShow = new ArrayList<>();
        // Reversing puts the newest record first so the loop takes the newest two, and the final
        // reverse turns that pair back to oldest first; with fewer than two records, all of them
        // are kept.
        Collections.reverse(allDlrs);
        for (int i = 0; i < allDlrs.size(); i++) {
            if (i >= 2) {
                break;
            }

            recordsToShow.add(allDlrs.get(i));
        }
        Collections.reverse(recordsToShow);

        animateRecordRoute(recordsToShow, 0);
    }

    /**
     * Only logs the error and hides the dialog, so a failed route load leaves the map unchanged.
     */
    private static void onGprsLoadError(LoadingDialog loadingDialog, Throwable error) {
        Timber.e("load GPRS lost records on Error:" + error.getMessage());
        loadingDialog.hideLoading();

    }

    private static void dismissProgress(LoadingDialog loadingDialog) {
        loadingDialog.hideLoading();
    }

    /**
     * Locate-pipeline counterpart of onLocateErrorCode, differing only in the dialog's close
     * handler.
     */
    private void onLocateErrorCodeAsync(int responseCode) {
        if (responseCode == 40013) {
            runOnUiThread(GoogleMapLineActivity.this::showLocateErrorDialogAsync);
        }
    }

    private void showLocateErrorDialogAsync() {
        DialogUtils.showMessageDialog(this,
                getResources().getString(R.string.error_40013),
                getResources().getString(R.string.normal_ok),
                true,
                GoogleMapLineActivity::onLocateDialogClosed);
    }

    private static Observable<LocateResponse.Item> toLostRecordsObservable(RemoteResponse response) {
        return Observable.from(((LocateResponse) response.data).lostRecords);
    }

    private static Boolean isNotBleItem(LocateResponse.Item record) {
        return record.reportType != ReportType.ble;
    }

    /**
     * Converts WGS84 coordinates in place, then scans the device's stored lost records for those
     * that CoordinateUtil.matchesRecord pairs with the item's position and lostTime; each match
     * triggers applyLocateItem, so an item with no match emits nothing.
     */
    private Observable<Object> locateWithMacRecord(DeviceLostRecordEntity deviceLostRecordEntity, LocateResponse.Item response) {

        if (response.lostLocation.locationType == LocationType.WGS84) {
            LatLng res = CoordinateUtil.fromWgs84(GoogleMapLineActivity.this,
                    response.lostLocation.latitude, response.lostLocation.longitude);
            response.lostLocation.latitude = res.latitude;
            response.lostLocation.longitude = res.longitude;
        }
        return deviceRepository.getLostRecords(device.getAddress())
                .filter(dlrEntity -> matchesLostRecord(response, dlrEntity))
                .flatMap(drEntity -> applyLocateItem(deviceLostRecordEntity, response, drEntity));
    }

    private static Boolean matchesLostRecord(LocateResponse.Item response, DeviceLostRecordEntity dlrEntity) {
        return CoordinateUtil.matchesRecord(dlrEntity, new LatLng(response.lostLocation.latitude,
                        response.lostLocation.longitude),
                response.lostTime);
    }

    /**
     * Looks up the device by the MAC address of the passed record, updates its battery and saves
     * the reported location; any failure inside this chain becomes a single null, so one bad item
     * does not end the whole locate stream.
     */
    private Observable applyLocateItem(DeviceLostRecordEntity deviceLostRecordEntity, LocateResponse.Item response, DeviceLostRecordEntity dlrEntity) {
        return deviceRepository.getDevice(deviceLostRecordEntity.getMacAddress())
                .flatMap(deviceEntity -> updateBattery(response, deviceEntity))
                .flatMap(deviceEntity -> saveLocateResult(response, deviceEntity))
                .onErrorResumeNext(Observable.just((Object) null));
    }

    /**
     * Saves the reported battery level only when the device is not CONNECTED; a connected device
     * passes through unchanged.
     */
    private Observable<DeviceEntity> updateBattery(LocateResponse.Item response, DeviceEntity deviceEntity) {
        return deviceEntity.getConnectionState() != Device.ConnectionState.CONNECTED
                ? deviceRepository.saveDevice(deviceEntity.setBatteryLevel(response.battery))
                : Observable.just(deviceEntity);
    }

    private Observable saveLocateResult(LocateResponse.Item response, DeviceEntity deviceEntity) {
        return deviceRepository.updateDeviceLocation(deviceEntity, response);
    }

    /**
     * Error and completion both hide the dialog and then redraw from stored records, so the screen
     * refreshes either way.
     */
    private void onGprsLoadErrorAndRefresh(LoadingDialog loadingDialog, Throwable error) {
        Timber.e("load GPRS lost records on Error:" + error.getMessage());
        loadingDialog.hideLoading();

        showNoNetworkDialog();
    }

    private void onGprsLoadCompleteRefresh(LoadingDialog loadingDialog) {
        loadingDialog.hideLoading();

        showNoNetworkDialog();
    }

    /**
     * Unsubscribes whatever subscription the field holds when the cancel happens, which is the one
     * from the latest loadGprsRecords call.
     */
    private void cancelGprsLoad(DialogInterface dialogInterface) {
        AndroidUtils.unsubscribeQuietly(gprsSubscription);
    }

    /**
     * Shows no dialog itself: it loads all stored lost records, filters them with
     * CoordinateUtil.filterRecords before switching to the main thread, and passes the result to
     * onLostRecordsLoaded; a load error recentres on the user instead.
     */
    private void showNoNetworkDialog() {

        deviceRepository.getAllLostRecords(device.getAddress())
                .toList()
                .map(GoogleMapLineActivity::filterLostRecords)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLostRecordsLoaded, this::onLocationError);

    }

    private static List<LostRecordFiltered> filterLostRecords(List<DeviceLostRecord> deviceLostRecords) {
        return CoordinateUtil.filterRecords(deviceLostRecords);
    }

    /**
     * In the time-picker view the wheels are rebuilt and the selected hour is loaded; otherwise
     * the filtered records are drawn as a route.
     */
    private void onLostRecordsLoaded(List<LostRecordFiltered> lostRecordFiltered) {
        if(timeSelectMode){
            onNoNetworkDialogClosed(false);
        } else {
            drawFilteredRecords(lostRecordFiltered);
        }
    }

    private void onLocationError(Throwable error) {
        moveToCurrentLocation();
    }

    /**
     * Replaces all map contents with one record: a marker showing its lost time, an accuracy
     * circle at 0.8 of the reported accuracy, and a camera move at zoom 18. Example: an accuracy
     * of 50 gives a 40 m circle. A null record leaves the map cleared, offers the no-location
     * dialog and recentres on the user.
     */
    private void drawLostRecord(DeviceLostRecordEntity deviceLostRecord) {

        googleMap.clear();

        if(deviceLostRecord == null){
            showNoLocationDialog();
            moveToCurrentLocation();
            return;
        }

        com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(
                deviceLostRecord.getLatitude(), deviceLostRecord.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.defaultMarker());

        markerOptions.title(getResources().getString(R.string.lost_time_text));
        markerOptions.snippet(dateFormat.format(deviceLostRecord.getLostTime()));
        Marker marker = googleMap.addMarker(markerOptions);

        marker.showInfoWindow();

        CircleOptions options = new CircleOptions();
        CircleOptions circleOptions = options
                .radius(deviceLostRecord.getAccuracy() * 0.8)
                .center(position)
                .strokeWidth(1)
                .strokeColor(Constants.COLOR_GREY)
                .fillColor(Constants.COLOR_TRANSLUCENT_BLUE);

        googleMap.addCircle(circleOptions);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
    }

    /**
     * Draws each filtered record as a marker whose opacity is its confidence, with a circle at
     * 0.65 of its accuracy, then joins the points in list order with an arrow-capped polyline and
     * fits the camera to all of them with 100 px padding. Example: an accuracy of 40 gives a 26 m
     * circle. An empty list only recentres on the user.
     */
    private void drawFilteredRecords(List<LostRecordFiltered> filteredRecords) {

        googleMap.clear();

        if (filteredRecords.size() == 0) {
            moveToCurrentLocation();
            return;
        }

        List<com.google.android.gms.maps.model.LatLng> mapLatLngs = new ArrayList<>();

        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        Marker marker = null;
        for (LostRecordFiltered filteredRecord : filteredRecords) {
            com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(
                    filteredRecord.getLatitude(), filteredRecord.getLongitude());
            mapLatLngs.add(position);

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .alpha((float) filteredRecord.getConfidence());

            markerOptions.title(getResources().getString(R.string.lost_time_text));
            String snippet = dateFormat.format(filteredRecord.getEndTime());
            // A non-zero start time marks a span, shown as start, the time_to text, then end; zero
            // means a single moment.
            if (filteredRecord.getStartTime() != 0) {
                snippet = dateFormat.format(filteredRecord.getStartTime()) + getResources().getString(R.string.time_to) + dateFormat.format(filteredRecord.getEndTime());
            }
            markerOptions.snippet(snippet);

            marker = googleMap.addMarker(markerOptions);

            CircleOptions options = new CircleOptions();
            CircleOptions circleOptions = options
                    .radius(filteredRecord.getAccuracy() * 0.65)
                    .center(position).strokeWidth(1).strokeColor(Constants.COLOR_GREY)
                    .fillColor(Constants.COLOR_TRANSLUCENT_BLUE);
            googleMap.addCircle(circleOptions);

            boundsBuilder.include(position);

        }

        // marker is the last one added, so the info window opens on the final record; the early
        // return for an empty list guarantees it is non-null here.
        marker.showInfoWindow();

        PolylineOptions polyline = new PolylineOptions().addAll(mapLatLngs)
                .width(16)
                .geodesic(true)
                .startCap(new RoundCap())
                .endCap(new CustomCap(arrowIcon, 16))
                .jointType(JointType.ROUND)
                .color(Color.parseColor("#1296db"));

        googleMap.addPolyline(polyline);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
    }

    /**
     * Switches to WebMapActivity with the same device and mode and finishes this activity. If the
     * map has not become ready yet, device and locateMode are still unset, so they are read from
     * the intent here.
     */
    public void onAMapClick() {
        if (device == null) {
            if (getIntent().hasExtra(EXTRA_DEVICE)) {
                device = getIntent().getParcelableExtra(EXTRA_DEVICE);
            }

            locateMode = getIntent().getBooleanExtra(EXTRA_LOCATE_FUNCTION, false);
        }

        startActivity(WebMapActivity.createIntent(this, device, locateMode));
        this.finish();
    }

    /**
     * Recursive animation over records ordered oldest first. Index 0 clears the map, fits the
     * camera to all records and places the marker and circle at the first record; each later index
     * slides them from the previous record to this one over 500 ms and then calls the next index.
     * An out-of-range index stops the chain, so a single record ends after the camera fit.
     */
    private void animateRecordRoute(List<DeviceLostRecord> recordsToShow, int index) {
        if (recordsToShow.size() == 0) {
            moveToCurrentLocation();
            return;
        }

        if (index < 0 || index > recordsToShow.size() - 1) {
            return;
        }

        if (index == 0) {
            googleMap.clear();
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (DeviceLostRecord record : recordsToShow) {
                com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(
                        record.getLatitude(), record.getLongitude());
                boundsBuilder.include(position);
            }

            // Camera fit with 500 px padding over 100 ms; only onFinish continues the chain, so a
            // cancelled camera move stops the route before it starts.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 500)
                    , 100, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            animateRecordRoute(recordsToShow, index + 1);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

            com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(
                    recordsToShow.get(0).getLatitude(), recordsToShow.get(0).getLongitude());
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.defaultMarker());
            // The marker starts at the oldest point, but its snippet already shows the newest
            // record's time because the marker ends up there.
            markerOptions.title(getResources().getString(R.string.last_lost_time_text));
            if (recordsToShow.get(recordsToShow.size() - 1).getLostTimeStart() == 0) {
                markerOptions.snippet(dateFormat.format(recordsToShow.get(recordsToShow.size() - 1).getLostTime()));
            } else {
                markerOptions.snippet(dateFormat.format(recordsToShow.get(recordsToShow.size() - 1).getLostTimeStart()) + getResources().getString(R.string.time_to) + dateFormat.format(recordsToShow.get(recordsToShow.size() - 1).getLostTime()));
            }

            lastMarker = googleMap.addMarker(markerOptions);

            CircleOptions options = new CircleOptions();
            // The starting radius is 0.65 of the first record's accuracy, while later steps switch
            // to the current record's full accuracy. Example: an accuracy of 40 starts as a 26 m
            // circle.
            CircleOptions circleOptions = options
                    .radius(recordsToShow.get(0).getAccuracy() * 0.65)
                    .center(position)
                    .strokeWidth(1)
                    .strokeColor(Constants.COLOR_GREY)
                    .fillColor(Constants.COLOR_TRANSLUCENT_BLUE);

            lastCircle = googleMap.addCircle(circleOptions);
        } else if (index > 0) {
            final DeviceLostRecord lastRecord = recordsToShow.get(index - 1);
            final DeviceLostRecord curRecord = recordsToShow.get(index);

            // Latitude is animated directly and longitude follows by the animated fraction.
            // Example: from (10, 20) to (12, 26), fraction 0.5 gives (11, 23).
            ValueAnimator animator = ValueAnimator.ofFloat(
                    lastRecord.getLatitude().floatValue(),
                    curRecord.getLatitude().floatValue());
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    // Move along the straight line through both records: longitude goes the same
                    // fraction of its way as latitude, so two records on one latitude work too.
                    double newLatitude = (float) valueAnimator.getAnimatedValue();
                    double newLongitude = lastRecord.getLongitude()
                            + valueAnimator.getAnimatedFraction() * (curRecord.getLongitude() - lastRecord.getLongitude());

                    com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(
                            newLatitude, newLongitude);
                    lastMarker.setPosition(position);
                    lastCircle.setCenter(position);
                    // The radius jumps to the current record's full accuracy on the first frame
                    // and stays there.
                    lastCircle.setRadius(recordsToShow.get(index).getAccuracy());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // On the final record the camera zooms to level 18 over 2000 ms and the info
                    // window opens; otherwise the chain moves to the next index.
                    if (index == recordsToShow.size() - 1) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new com.google.android.gms.maps.model.LatLng(recordsToShow.get(index).getLatitude(),
                                        recordsToShow.get(index).getLongitude()), 18),
                                2000, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        if (lastMarker != null) {
                            lastMarker.showInfoWindow();
                        }

                    } else {
                        animateRecordRoute(recordsToShow, index + 1);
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
     * Opens the history list only when stored records exist; otherwise a Snackbar reports that
     * there is no history.
     */
    public void onLostRecordClick() {
        deviceRepository.getLostRecords(device.getAddress())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openLostRecordHistory, Timber::e);
    }

    private void openLostRecordHistory(List<DeviceLostRecordEntity> deviceLostRecords) {

        if (deviceLostRecords.size() > 0) {
            // Keeps onPause from finishing this activity while LostRecordActivity is on top, so
            // onActivityResult can still draw the chosen record.
            finishOnPause = false;
            startActivityForResult(LostRecordActivity.newIntent(this, device.getAddress()), REQUEST_CODE_LOST_RECORD);
        } else {
            Snackbar.make(findViewById(android.R.id.content),
                    getResources().getString(R.string.error_no_lost_history),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Asks LocationUtil for the user's location, drops null results, and animates the camera there
     * at zoom 18; errors are only logged.
     */
    private void moveToCurrentLocation() {
        LocationUtil.requestLocation(this)
                .filter(GoogleMapLineActivity::isLocationPresent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::moveCameraTo, Timber::e);
    }

    private static Boolean isLocationPresent(Location location) {
        return location != null;
    }

    private void moveCameraTo(Location location) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(
                location.getLatitude(), location.getLongitude()), 18));
    }

    @Override
    protected void onResume() {
        // Set before each resume so that any later pause finishes the activity, unless
        // openLostRecordHistory clears it first.
        finishOnPause = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (finishOnPause) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the remote load and the locate timer so that neither calls back into the destroyed
        // activity.
        if (gprsSubscription != null && !gprsSubscription.isUnsubscribed()) {
            gprsSubscription.unsubscribe();
        }

        if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
            timerSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOST_RECORD) {
                // The result is drawn only when the extra stored under the lost_record string key
                // is present.
                if (data != null && data.hasExtra(getString(R.string.lost_record))) {
                    drawLostRecord((DeviceLostRecordEntity) data.getParcelableExtra(getString(R.string.lost_record)));
                }
            }
        }
    }

    /**
     * Toggles between the route view and the hour-picker view. Entering the picker view builds the
     * wheels without loading, and checkNetwork then reloads; in locate mode that reload ends in
     * onLostRecordsLoaded, which rebuilds the wheels and loads the selected hour.
     */
    public void onModeChangeClick() {

        googleMap.clear();

        timeSelectMode = !timeSelectMode;

        btnModeChange.setBackgroundResource(timeSelectMode?R.drawable.ic_status_change_gray:R.drawable.ic_status_change_black);

        llSelectTime.setVisibility(timeSelectMode ? View.VISIBLE : View.GONE);

        if (timeSelectMode) {
            onNoNetworkDialogClosed(true);
        }

        checkNetwork();
    }

    /**
     * Builds the month, day and hour wheels for the last seven days and connects their listeners
     * to loadRecordsByTime. When showRecords is false the current selection, today at the current
     * hour, is loaded at once; when it is true, loading waits for a wheel change or a later call.
     */
    private void onNoNetworkDialogClosed(boolean showRecords) {

        List<Object> monthData = new ArrayList<>();
        List<Object> dayData = new ArrayList<>();
        List<Object> hourData = new ArrayList<>();

        Calendar now = Calendar.getInstance();
        // Going back seven days and then forward one day seven times gives six days ago through
        // today, each at the current time. Example: at 14:35 on the 10th the dates are the 4th to
        // the 10th, each at 14:35.
        now.add(Calendar.DAY_OF_MONTH, -7);
        selectableDates.clear();
        for (int i = 0; i < 7; i++) {
            now.add(Calendar.DAY_OF_MONTH, 1);
            selectableDates.add(now.getTime());
        }

        // Date.getMonth is zero-based, hence the +1; the month wheel holds a single value, today's
        // month at first and the selected day's month after a day change.
        monthData.add(selectableDates.get(selectableDates.size()-1).getMonth() + 1);
        wheelPickerMonth.setData(monthData);

        for (Date date : selectableDates) {
            dayData.add(date.getDate());
        }

        wheelPickerDay.setData(dayData);
        wheelPickerDay.setSelectedItemPosition(dayData.size()-1);

        List<Object> allHourData = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            allHourData.add(i);
        }
        List<Object> hourData1 = new ArrayList<>();
        // Today offers only the hours up to the current one. Example: at 14:35 the list is 0 to
        // 14, with 14 preselected.
        for(int i=0;i<=selectableDates.get(selectableDates.size()-1).getHours();i++){
            hourData1.add(i);
        }
        hourData.addAll(hourData1);
        wheelPickerHour.setData(hourData);
        wheelPickerHour.setSelectedItemPosition(hourData.size()-1);

        wheelPickerHour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                loadRecordsByTime();
            }
        });
        wheelPickerDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                List<Object> monthData = new ArrayList<>();
                monthData.add(selectableDates.get(position).getMonth()+1);
                wheelPickerMonth.setData(monthData);

                // Only the current day is limited to the hours already passed
                if(position == selectableDates.size()-1){
                    wheelPickerHour.setData(hourData1);
                } else {
                    wheelPickerHour.setData(allHourData);
                }

                loadRecordsByTime();
            }
        });

        if (!showRecords) {
            loadRecordsByTime();
        }
    }

    /**
     * Queries stored records in the one-hour window that starts at the picked hour and shows the
     * first of them. The year comes from the selected date, while month, day and hour are read
     * from the wheels' current items. Example: day 10, month 3, hour 14 gives a window from 14:00
     * to 15:00 on that day.
     */
    private void loadRecordsByTime() {
        if (llSelectTime.getVisibility()==View.GONE) {
            llSelectTime.setVisibility(View.VISIBLE);
        }

        Calendar yearCalendar = Calendar.getInstance();
        yearCalendar.setTime(selectableDates.get(wheelPickerDay.getCurrentItemPosition()));
        int selectedYear = yearCalendar.get(Calendar.YEAR);
        int selectedMonth = (Integer) wheelPickerMonth.getData().get(wheelPickerMonth.getCurrentItemPosition());
        int selectedDay = (Integer) wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition());
        int selectedHour = (Integer) wheelPickerHour.getData().get(wheelPickerHour.getCurrentItemPosition());
        Calendar beginTimeCalendar = Calendar.getInstance();
        // clear() zeroes the minutes, seconds and milliseconds, so the window starts exactly on
        // the hour.
        beginTimeCalendar.clear();
        beginTimeCalendar.set(Calendar.YEAR, selectedYear);
        beginTimeCalendar.set(Calendar.MONTH, selectedMonth - 1);
        beginTimeCalendar.set(Calendar.DATE, selectedDay);
        beginTimeCalendar.set(Calendar.HOUR, selectedHour);

        Calendar endTimeCalendar = Calendar.getInstance();
        // One hour in milliseconds, 3,600,000, added to the start to give the window's end.
        endTimeCalendar.setTimeInMillis(beginTimeCalendar.getTimeInMillis() + (1000 * 60 * 60));
        deviceRepository.getLostRecordsBetween(device.getAddress(), beginTimeCalendar.getTimeInMillis(), endTimeCalendar.getTimeInMillis())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRecordAtTime, Timber::e);
    }

    /**
     * Only the first record in the window is drawn; an empty window shows a Snackbar and then
     * takes the null path of drawLostRecord.
     */
    private void showRecordAtTime(List<DeviceLostRecordEntity> records) {
        if (records.size() > 0) {
            drawLostRecord(records.get(0));
        } else {
            Snackbar.make(llSelectTime, getResources().getString(R.string.map_no_lost_record_in_this_time), Snackbar.LENGTH_SHORT).show();
            drawLostRecord(null);
        }
    }

    private static void onLocateDialogCancelled(boolean clickOkButton) {
        //nothing to do;
    }

    private static void onLocateDialogClosed(boolean clickOkButton) {
        //nothing to do;
    }

    /**
     * The locate pipeline's values carry nothing to show; its terminal handlers do the drawing.
     */
    private static void onGprsRecordsEmpty(List<Object> items) {
        //nothing to do;
    }

    private static void ignoreError(Throwable error) {
        //nothing to do;
    }

    /**
     * Picks a reason text in a fixed order: connected first, then battery under 15 percent, then a
     * non-overseas network, else the general reason. Example: a disconnected device at 10 percent
     * gets content_3 whatever the network. The dialog opens only in locate mode and only once per
     * activity; otherwise the reason is computed and dropped.
     */
    private void showNoLocationDialog(){

        String reason;
        if(device.getConnectionState() == Device.ConnectionState.CONNECTED){
            reason = getResources().getString(R.string.dialog_no_location_reason_content_1);
        } else if(AndroidUtils.getBatteryPercent(device) < 15){
            reason = getResources().getString(R.string.dialog_no_location_reason_content_3);
        } else if(!AndroidUtils.isOverseasNetwork(this)) {
            reason = getResources().getString(R.string.dialog_no_location_reason_content_4);
        } else {
            reason = getResources().getString(R.string.dialog_no_location_reason_content_2);
        }

        if(locateMode && !noLocationDialogShown){
            noLocationDialogShown = true;
            DialogUtils.showTitledDialog(this,getResources().getString(R.string.dialog_no_location_reason_title),
                    reason,
                    getResources().getString(R.string.dialog_no_location_reason_close),
                    false,
                    GoogleMapLineActivity::onNoLocationDialogClosed);
        }
    }

    private static void onNoLocationDialogClosed(boolean clickOkButton) {
        //nothing to do;
    }
}
