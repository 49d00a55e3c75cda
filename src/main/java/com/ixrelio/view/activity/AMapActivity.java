/*
 * Shows a device's lost location on an AMap map, using either the device's last stored lost record
 * or records picked by day and hour from the last seven days. onCreate binds the views, configures
 * the map, then reads the Device extra, and a missing device closes the screen. In browse mode the
 * last lost record is drawn as a marker. In locate mode the server is asked for GPRS locate
 * results since the lost time; these are corrected, matched to stored lost records and saved, then
 * the time selector opens, and the whole load repeats every three minutes. The shown record lives
 * in lostRecord and refreshMarker redraws from it, and leaving the screen finishes it unless the
 * lost-record list is opened for a result.
 */
package com.ixrelio.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.location.BDLocation;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.LocateResponse;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecord;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.LocationType;
import com.ixrelio.model.ReportType;
import com.ixrelio.util.CoordinateUtil;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.LocationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 高德地图 遗失记录界面
 */
public class AMapActivity extends BaseActivity {

    /**
     * 请求遗失记录界面
     */
    private final static int REQUEST_LOST_RECORD = 1001;

    /**
     * Intent key under which createIntent stores the Parcelable Device that loadIntentData reads
     * back.
     */
    private static final String EXTRA_DEVICE = "Device";

    /**
     * Intent key for the boolean mode flag; if it is absent the flag reads as false, which is
     * browse mode.
     */
    private static final String EXTRA_IS_LOCATE_FUNCTION = "is_locate_function";

    /**
     * Device whose address keys every lost-record query; if it is still null after loadIntentData,
     * the activity has already finished.
     */
    private Device device;

    /**
     * Views are left non-private so the view binder can assign them; they stay null until
     * ButterKnife.bind runs in onCreate.
     */
    public MapView mMapView;
    LinearLayout llSelectTime;
    ImageButton btnLostRecords;
    WheelPicker wheelPickerMonth;
    WheelPicker wheelPickerDay;
    WheelPicker wheelPickerHour;

    private DataManager deviceRepository;

    private AMap aMap;//地图控制器对象
    /**
     * Record currently shown on the map. It is set by the last-record load, by the time-selector
     * query or by a result from the lost-record list. It is null when nothing is found, and then
     * refreshMarker falls back to the current location.
     */
    private DeviceLostRecord lostRecord;
    /**
     * Marker for lostRecord; refreshMarker removes it before adding a new one, so the map holds at
     * most one.
     */
    private Marker lostRecordMarker;

    /**
     * Icon loaded once in init and recycled in onDestroy, so no marker may be added after destroy.
     */
    private BitmapDescriptor locationIcon;

    /**
     * Set back to true on every onResume; onLostRecordClick clears it so that opening the
     * lost-record list does not finish this screen in onPause.
     */
    private boolean finishOnPause;

    /**
     * 此activity是否由「定位」功能激活
     */
    private boolean isLocateFunction;

    /**
     * Running GPRS locate pipeline; unsubscribing it also dismisses its loading dialog through
     * doOnUnsubscribe.
     */
    private Subscription lostRecordSubscription;
    /**
     * Three-minute refresh timer, started only in locate mode.
     */
    private Subscription locateSubscription;

    /**
     * The seven days offered by the day wheel, oldest first, each holding the time of day at which
     * showTimeSelector ran; wheel positions index straight into this list.
     */
    private List<Date> selectableDates = new ArrayList<>();

    /**
     * 创建 AMapActivity 的 Intent
     *
     * @param context          上下文
     * @param device           设备数据
     * @param isLocateFunction 此activity是否由「定位」功能激活
     */
    public static Intent createIntent(Context context, Device device, boolean isLocateFunction) {
        Intent intent = new Intent(context, AMapActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_IS_LOCATE_FUNCTION, isLocateFunction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        // Binding must follow setContentView so that mMapView exists, and the map view's onCreate
        // must run before init calls getMap.
        ButterKnife.bind(this);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        deviceRepository = AntilossApplication.get(this).getComponent().dataManager();
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        aMap = mMapView.getMap();
        // Zoom is clamped to levels 4 through 20; every camera move below uses 18.
        aMap.setMinZoomLevel(4); //设置缩放级别最小值
        aMap.setMaxZoomLevel(20); //设置缩放级别最大值
        aMap.getUiSettings().setCompassEnabled(true);

        // Loaded before loadIntentData so that onDestroy can recycle it even when a missing device
        // finishes the screen at once.
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_location);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(1000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(6);
        // The accuracy circle fill has alpha 30 out of 255, so it stays mostly transparent.
        myLocationStyle.radiusFillColor(Color.argb(30, 92, 172, 238));
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setMyLocationButtonEnabled(false); //此界面不显示「定位」按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Intent data is read only after the map is set up, because loading can draw a marker or
        // move the camera right away.
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_DEVICE)) {
            device = intent.getParcelableExtra(EXTRA_DEVICE);
        }
        if (device == null) {// 此处不回显错误信息，直接关闭页面
            finish();
            // Returning here skips every load and the timer, so nothing reads the missing device.
            return;
        }
        // 此activity是否由「定位」功能激活
        isLocateFunction = intent.getBooleanExtra(EXTRA_IS_LOCATE_FUNCTION, false);
        // The record is loaded immediately in both modes; locate mode then reloads it on each
        // timer tick.
        loadLostRecord();
        if (isLocateFunction) {
            // interval first fires after one full period, so ticks come at 3, 6, 9 minutes and so
            // on; they arrive on the main thread, and errors are only logged.
            locateSubscription = Observable.interval(3, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onLocateTimerTick, Timber::e);
        }
    }

    /**
     * The tick count is ignored; each tick reruns the whole load, which in locate mode ends in a
     * new GPRS request.
     */
    private void onLocateTimerTick(Long aLong) {
        loadLostRecord();
    }

    private void loadLostRecord() {
        // Each emitted record overwrites lostRecord; if the stream completes empty, lostRecord
        // keeps its earlier value. onLostRecordLoaded runs only on completion, so after an error,
        // which ignoreError swallows, neither the marker nor the selector appears.
        deviceRepository.getLastLostRecord(device.getAddress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setLostRecord, AMapActivity::ignoreError, this::onLostRecordLoaded);
    }

    private void setLostRecord(DeviceLostRecordEntity lostRecordEntity) {
        lostRecord = lostRecordEntity;
    }

    /**
     * The mode decides the next step: browse mode hides the selector and draws the record, while
     * locate mode first fetches GPRS results, and that fetch itself ends by opening the selector.
     */
    private void onLostRecordLoaded() {
        if (!isLocateFunction) {
            showTimeSelector(false);
        } else {
            loadLostGprsRecords();
        }
    }

    /**
     * With false, hides the wheels, shows the lost-records button and redraws the marker. With
     * true, rebuilds the wheels for the seven days ending now, selects today and the current hour,
     * installs the listeners and runs a query.
     */
    private void showTimeSelector(boolean show) {
        if (!show) {
            llSelectTime.setVisibility(View.GONE);
            btnLostRecords.setVisibility(View.VISIBLE);
            refreshMarker();
        } else {
            llSelectTime.setVisibility(View.VISIBLE);
            btnLostRecords.setVisibility(View.GONE);

            final List<Integer> months = new ArrayList<>();
            final List<Integer> days = new ArrayList<>();
            final List<Integer> hours = new ArrayList<>();

            Calendar instance = Calendar.getInstance();
            // Steps back seven days and then forward one day seven times, which gives today minus
            // six through today. Example: run on the 10th at 14:20, the list holds the 4th through
            // the 10th, each at 14:20.
            instance.add(Calendar.DAY_OF_MONTH, -7);
            selectableDates.clear();
            for (int i = 0; i < 7; i++) {
                instance.add(Calendar.DAY_OF_MONTH, 1);
                selectableDates.add(instance.getTime());
            }
            // The month wheel holds one entry, the month of the chosen day; Date months start at
            // 0, hence the +1. It starts at today's month and the day listener replaces it.
            months.add(selectableDates.get(selectableDates.size() - 1).getMonth() + 1);
            wheelPickerMonth.setData(months);

            for (Date selectableDate : selectableDates) {
                // Day numbers line up index for index with selectableDates, and the listeners and
                // queryLostRecords rely on that.
                days.add(selectableDate.getDate());
            }
            wheelPickerDay.setData(days);
            wheelPickerDay.setSelectedItemPosition(days.size() - 1);

            final List<Integer> allHours = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                allHours.add(i);
            }
            final List<Integer> lastDayHours = new ArrayList<>();
            // Today offers hours from 0 up to the current hour, so at 14:20 that is 0 to 14,
            // fifteen entries; other days get all 24.
            for (int i = 0; i <= selectableDates.get(selectableDates.size() - 1).getHours(); i++) {
                lastDayHours.add(i);
            }
            hours.addAll(lastDayHours);
            wheelPickerHour.setData(hours);
            // Starts on the current hour, matching the day wheel starting on today.
            wheelPickerHour.setSelectedItemPosition(hours.size() - 1);

            wheelPickerHour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    queryLostRecords();
                }
            });
            wheelPickerDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    // position indexes selectableDates directly. The month wheel is replaced so
                    // that the query reads the month of the chosen day, for example when the seven
                    // days cross a month boundary.
                    List<Integer> months = new ArrayList<>();
                    months.add(selectableDates.get(position).getMonth() + 1);
                    wheelPickerMonth.setData(months);
                    //修改hour的data
                    if (position == selectableDates.size() - 1) {
                        // Choosing today limits the hours to those already reached; any earlier
                        // day allows 0 to 23.
                        wheelPickerHour.setData(lastDayHours);
                    } else {
                        wheelPickerHour.setData(allHours);
                    }
                    queryLostRecords();
                }
            });
            // Initial query, for today at the current hour.
            queryLostRecords();
        }

    }

    /**
     * Builds a one-hour window from the wheel selections and loads the stored lost records that
     * fall inside it.
     */
    private void queryLostRecords() {
        Calendar instance = Calendar.getInstance();
        // The year comes from the chosen Date rather than from a wheel, so days that cross New
        // Year still get the correct year.
        instance.setTime(selectableDates.get(wheelPickerDay.getCurrentItemPosition()));
        int year = instance.get(Calendar.YEAR);
        int month = (int) wheelPickerMonth.getData().get(wheelPickerMonth.getCurrentItemPosition());
        int day = (int) wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition());
        int hour = (int) wheelPickerHour.getData().get(wheelPickerHour.getCurrentItemPosition());

        Calendar calendar = Calendar.getInstance();
        // clear resets every field first, so the start has zero minutes, seconds and milliseconds.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR, hour);

        Calendar end = Calendar.getInstance();
        // End is start plus 3,600,000 ms, which is one hour.
        end.setTimeInMillis(calendar.getTimeInMillis() + 1 * 60 * 60 * 1000);
        // Results are gathered into one list for onRecordsLoaded; errors are only logged and leave
        // the shown record unchanged.
        deviceRepository.getLostRecords(device.getAddress(), calendar.getTimeInMillis(), end.getTimeInMillis())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordsLoaded, Timber::e);

    }

    /**
     * Shows the first record in the window. An empty window shows a short notice and clears
     * lostRecord, so refreshMarker centres on the current location instead.
     */
    private void onRecordsLoaded(List<DeviceLostRecord> list) {
        if (list.size() > 0) {
            lostRecord = list.get(0);
        } else {
            Snackbar.make(mMapView.getRootView(), getResources().getString(R.string.map_no_lost_record_in_this_time), Snackbar.LENGTH_SHORT).show();
            lostRecord = null;
        }
        refreshMarker();
    }

    /**
     * Copies latitude and longitude as given, with no coordinate conversion.
     */
    static private LatLng toLatLng(BDLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 地图回到当前位置
     */
    public void onLocationClick() {
        // Requests one location fix and animates the camera to it at zoom 18 on the main thread;
        // failures are only logged.
        LocationHelper.requestLocation(this).map(AMapActivity::toLatLng)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::moveCamera, Timber::e);
    }

    private void moveCamera(LatLng latLng) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    /**
     * 打开遗失记录列表
     */
    public void onLostRecordClick() {
        // The list opens only when a record exists, and it receives that record under the
        // lost_record string key.
        Intent intent = LostRecordActivity.newIntent(this, device.getAddress());
        if (lostRecord != null) {// 仅当有遗失记录时，才显示页面内容
            // Cancels a running GPRS load so its callbacks cannot reopen the selector while the
            // list is in front; through doOnUnsubscribe this also closes its loading dialog.
            if (lostRecordSubscription != null && !lostRecordSubscription.isUnsubscribed()) {
                lostRecordSubscription.unsubscribe();
            }
            intent.putExtra(getString(R.string.lost_record), lostRecord);
            // Stops onPause from finishing this screen while the list covers it; onResume sets the
            // flag back.
            finishOnPause = false;
            startActivityForResult(intent, REQUEST_LOST_RECORD);
        } else {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.error_no_lost_history), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a record replaces the shown one; any other result keeps
        // the current marker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LOST_RECORD) {
                if (data != null && data.hasExtra(getString(R.string.lost_record))) {
                    lostRecord = data.getParcelableExtra(getString(R.string.lost_record));
                    refreshMarker();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy(); //在activity执行onDestroy时必须调用mMapView.onDestroy()

        // 回收位置Icon
        locationIcon.recycle();

        // Both subscriptions are cancelled so that no callback touches the destroyed map.
        if (lostRecordSubscription != null && !lostRecordSubscription.isUnsubscribed()) {
            lostRecordSubscription.unsubscribe();
        }
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        // Set before anything else on every resume, so any later pause, such as going to the home
        // screen, finishes this screen unless onLostRecordClick clears the flag first.
        finishOnPause = true;
        super.onResume();
        mMapView.onResume();// 在activity执行onResume时必须调用mMapView. onResume ()
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();// 在activity执行onPause时必须调用mMapView. onPause ()
        if (finishOnPause) {// 离开本页面时关闭本页面（打开遗失记录页面除外）
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);// 在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，保存地图当前的状态
    }

    /**
     * 界面的遗失定位Marker
     */

    private void refreshMarker() {
        // Removing first keeps only one lost-location marker on the map.
        if (lostRecordMarker != null && !lostRecordMarker.isRemoved()) {
            lostRecordMarker.remove();
        }
        // 如果有保存的最后遗失位置，则显示Marker，并将镜头移动至此
        // 如果没有保存的最后遗失位置，则直接定位当前位置，将镜头移动至此
        if (lostRecord != null) {
            // Record coordinates are used as stored, with no conversion, and the camera zooms to
            // 18 on them.
            LatLng location = new LatLng(lostRecord.getLatitude(), lostRecord.getLongitude());
            lostRecordMarker = aMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(locationIcon));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
        } else {
            // With no record, the camera moves to the current device location instead; failures
            // are only logged.
            LocationHelper.requestLocation(this).map(AMapActivity::locationToLatLng)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::moveCameraTo, Timber::e);
        }
    }

    static private LatLng locationToLatLng(BDLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private void moveCameraTo(LatLng location) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
    }

    /**
     * 加载失联时间段内的GPRS定位信息
     */
    private void loadLostGprsRecords() {
        // With no lost record there is no lost time to query from, so the server is skipped and
        // the time selector opens directly.
        if (lostRecord == null) {
            showTimeSelector(true);
            return;
        }
        final long lostTime = lostRecord.getLostTime();
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(getResources().getString(R.string.map_getting_gprs));

        // Asks the server for locate results since the lost time, keeps the non-Bluetooth reports,
        // corrects and matches each one and saves it, then collects the results into one list. The
        // chain subscribes on the io scheduler and delivers on the main thread. On success the old
        // marker is removed; completion then closes the dialog and opens the time selector, whose
        // query draws the marker again. An error takes the same close-and-open path.
        lostRecordSubscription = deviceRepository.requestLocate(deviceRepository.getToken(), lostTime, device.getAddress(), device.getImsi())
                .flatMap(AMapActivity::extractLocateRecords)//提取返回的结果中的 lostRecords
                .filter(AMapActivity::isNotBleReport)//所有 不是蓝牙上报的记录
                .flatMap(this::convertLostLocation)//将 WGS84 类型的遗失地点经纬度纠偏
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到 main 线程
                .doOnUnsubscribe(loadingDialog::dismiss)
                .subscribe(this::removeLostMarker, e -> onGprsError(loadingDialog, e), () -> onGprsDone(loadingDialog));
    }

    /**
     * Emits each item of the response's lostRecords list one by one.
     */
    private static Observable<LocateResponse.Item> extractLocateRecords(RemoteResponse<LocateResponse> resp) {
        return Observable.from(resp.data.lostRecords);
    }

    /**
     * Keeps every report whose type is anything other than ble.
     */
    private static Boolean isNotBleReport(LocateResponse.Item item) {
        return item.reportType != ReportType.ble;
    }

    /**
     * WGS84 coordinates are converted in place through CoordinateUtil, so the item itself carries
     * the corrected values into matching and saving; other types pass through unchanged. Each
     * stored lost record of the device that matches the item's position and time is then merged,
     * and an item that matches none emits nothing.
     */
    @SuppressWarnings("unchecked")
    private Observable<DeviceLostRecord> convertLostLocation(LocateResponse.Item item) {
        //如果经纬度类型是 WGS84，则将经纬度纠偏
        if (item.lostLocation.locationType == LocationType.WGS84) {
            LatLng correct = CoordinateUtil.fromWgs84(this, item.lostLocation.latitude, item.lostLocation.longitude);
            item.lostLocation.latitude = correct.latitude;
            item.lostLocation.longitude = correct.longitude;
        }
        //按定位点与定位时间筛选遗失记录，再合并定位结果
        return deviceRepository.getLostRecords(lostRecord.getMacAddress())
                .filter(entity -> isRecordNearby(item, entity))
                .flatMap(entity -> mergeLostRecord(item, entity));
    }

    /**
     * 判断定位点与定位时间是否与该遗失记录相符
     */
    private static Boolean isRecordNearby(LocateResponse.Item item, DeviceLostRecordEntity entity) {
        // The item's position, already corrected if it was WGS84, and its lost time are checked
        // against the stored record by CoordinateUtil.matchesRecord.
        LatLng tempLatLng = new LatLng(item.lostLocation.latitude, item.lostLocation.longitude);
        return CoordinateUtil.matchesRecord(entity, tempLatLng, item.lostTime);
    }

    /**
     * Loads the device by MAC, updates its battery, then saves the locate result. Any error in
     * that chain becomes a single null emission, so one failing item does not end the whole GPRS
     * load; that null still reaches toList.
     */
    @SuppressWarnings("unchecked")
    private Observable mergeLostRecord(LocateResponse.Item item, DeviceLostRecordEntity entity) {
        return deviceRepository.getDevice(lostRecord.getMacAddress())//获取对应设备
                .flatMap(deviceEntity -> updateDeviceBattery(item, deviceEntity))//更新缓存的电池电量，如果设备未连接
                .flatMap(deviceEntity -> saveLocateResult(item, deviceEntity))//保存定位结果
                .onErrorResumeNext(Observable.just((DeviceEntity) null));
    }

    private Observable<DeviceEntity> updateDeviceBattery(LocateResponse.Item item, DeviceEntity entity) {
        // A connected device keeps its current value; otherwise the report's battery level is
        // written and the device is saved.
        if (entity.getConnectionState() != Device.ConnectionState.CONNECTED) {
            return deviceRepository.saveDevice(entity.setBatteryLevel(item.battery));
        } else {
            return Observable.just(entity);
        }
    }

    private Observable saveLocateResult(LocateResponse.Item item, DeviceEntity entity) {
        return deviceRepository.updateDeviceLocation(entity, item);
    }

    /**
     * Runs once with the collected list, which it does not use; it only clears the old marker
     * before completion opens the selector and redraws.
     */
    private void removeLostMarker(List<DeviceLostRecord> ignored) {
        if (lostRecordMarker != null) {
            lostRecordMarker.remove();
        }
    }

    /**
     * The selector opens even on failure, so stored records can still be browsed.
     */
    private void onGprsError(LoadingDialog loadingDialog, Throwable e) {
        Timber.e("load GPRS lost records on Error:" + e.getMessage());
        loadingDialog.dismiss();
        showTimeSelector(true);
    }

    /**
     * Swallows errors from the last-record load; because no completion follows an error, nothing
     * further runs.
     */
    private static void ignoreError(Throwable e) {
    }

    /**
     * Completion path: closes the dialog and opens the time selector, which queries today at the
     * current hour.
     */
    private void onGprsDone(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        showTimeSelector(true);
    }

    public void onGoogleMapClick() {
        // Passes the same device and mode to the Google map screen and finishes this one, so going
        // back does not return here.
        startActivity(GoogleMapLineActivity.newIntent(this, device, isLocateFunction));
        finish();
    }
}
