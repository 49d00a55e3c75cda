/*
 * Shows a device's last lost location, or else the phone's current location, as a marker on a web
 * map. onCreate takes the Device from the intent and queries its last lost record; when the query
 * ends, showMap loads a map page for the record or for a located or fixed position. With the
 * locate option, a three-minute timer repeats the query, and the record button lets the user pick
 * an older record in LostRecordActivity. The resumed flag closes the screen on any pause except
 * while that picker is open.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceLostRecord;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.LocationUtil;

import app.logging.AppLogger;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebMapActivity extends ConfigPersistentActivity {

    private static final String EXTRA_LOCATE_FUNCTION = "is_locate_function";
    private static final String EXTRA_DEVICE = "Device";

    private boolean locateFunction;
    private Device device;
    private DeviceLostRecord lostRecord;

    /**
     * True from onResume until the picker is launched; onPause finishes the activity only while it
     * is true.
     */
    private boolean resumed;
    private Subscription locateSubscription;

    private LoadingDialog loadingHelper = new LoadingDialog(this);

    DataManager dataManager;

    WebView mWebView;

    public void onLostRecordClick() {
        // All records for the device address are collected into one list first, so the picker
        // opens only when at least one exists.
        dataManager.getLostRecords(device.getAddress())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleLostRecords, AppLogger::error);
    }

    private void handleLostRecords(List lostRecords) {
        if (lostRecords.size() > 0) {
            // Cleared so that the pause caused by opening LostRecordActivity does not finish this
            // screen; onResume sets it again on return.
            resumed = false;
            startActivityForResult(LostRecordActivity.newIntent(this, device.getAddress()), REQUEST_LOST_RECORD);
        } else {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.error_no_lost_history), Snackbar.LENGTH_LONG).show();
        }
    }

    private static final int REQUEST_LOST_RECORD = 1001;

    public static Intent createIntent(Context context, Device device, boolean locateFunction) {
        Intent intent = new Intent(context, WebMapActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_LOCATE_FUNCTION, locateFunction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_map);
        ButterKnife.bind(this);
        dataManager = AntilossApplication.get(this).getComponent().dataManager();
        loadDeviceFromIntent();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumed) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingHelper.dismiss();
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen record comes back as a parcelable extra keyed by a string resource; any other
        // result, or a missing extra, keeps the current map.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOST_RECORD && data != null && data.hasExtra(getString(R.string.lost_record))) {
            lostRecord = data.getParcelableExtra(getString(R.string.lost_record));
            showMap();
        }
    }

    private void loadDeviceFromIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_DEVICE)) {
            device = intent.getParcelableExtra(EXTRA_DEVICE);
        }
        // Covers both a missing extra and a null parcel; without a device there is no address to
        // query.
        if (device == null) {
            finish();
            return;
        }
        locateFunction = intent.getBooleanExtra(EXTRA_LOCATE_FUNCTION, false);
        subscribeDeviceLocation();
        if (locateFunction) {

            // interval waits the full three minutes before its first tick, so the first query
            // comes from the call above; onDestroy stops this subscription.
            locateSubscription = Observable.interval(3, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onLocateTick, AppLogger::error);
        }
    }

    private void onLocateTick(Long tick) {
        subscribeDeviceLocation();
    }

    private void subscribeDeviceLocation() {
        // onNext only stores the record, and the map is drawn on completion or on error. If the
        // query emits nothing, lostRecord keeps its earlier value, which is null on the first run.
        dataManager.getLastLostRecord(device.getAddress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setLostRecord, this::onLocationError, this::onLocationLoaded);
    }

    private void onLocationError(Throwable t) {
        showMap();
    }

    private void setLostRecord(DeviceLostRecordEntity entity) {
        lostRecord = entity;
    }

    private void onLocationLoaded() {
        //begin to show the location
        showMap();
    }

    /**
     * Each call reloads the page with a new client and shows a new loading dialog, which the
     * client dismisses when the page finishes.
     */
    private void showMap() {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        loadingHelper.show(getResources().getString(R.string.loading_holder));
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                runOnUiThread(this::hideLoadingDialog);
                super.onPageFinished(view, url);
            }

            private void hideLoadingDialog() {
                loadingHelper.dismiss();
            }
        };
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(client);
        if (lostRecord != null) {
            // Coordinates go longitude first: longitude 10.5 and latitude 20.25 give "10.5,20.25".
            // The lost time uses a 24-hour pattern for Chinese locales and a 12-hour pattern with
            // an am/pm marker otherwise.
            loadMapUrl(lostRecord.getLongitude() + "," + lostRecord.getLatitude(), getString(R.string.lost_time, new SimpleDateFormat(AndroidUtils.isChineseLocale(this) ? "yyyy MM-dd HH:mm" : "dd MMM yyyy hh:mma").format(lostRecord.getLostTime())));
        } else {
            // Without a record, the phone's own location is requested on the io scheduler and
            // handled on the main thread.
            LocationUtil.requestLocation(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showLocation, this::showLocationFallback);
        }
    }

    private void showLocation(Location location) {
        loadMapUrl(location.getLongitude() + "," + location.getLatitude(), getResources().getString(R.string.error_no_lost_history));
    }

    private void showLocationFallback(Throwable e) {
        // A failed location request still shows a map, at this fixed coordinate pair with the
        // no-history text.
        loadMapUrl("116.397463,39.909134", getResources().getString(R.string.error_no_lost_history));
    }

    private void loadMapUrl(String longLat, String recordTip) {
        // position and name carry the marker's place and label; the other query values are fixed.
        String url = "https://uri.amap.com/marker?position=" + longLat + "&name=" + recordTip + "&src=mypage&coordinate=gaode&callnative=0";
        AppLogger.debug("Final url is :" + url);
        mWebView.loadUrl(url);
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }
}
