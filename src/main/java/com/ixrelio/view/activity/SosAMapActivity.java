/*
 * Shows an SOS or lost-device alert from a PushMessage on an AMap map. The message arrives as the
 * "SosMessage" intent extra, either in onCreate or later through onNewIntent. showSosMarker then
 * replaces everything on the map with a titled marker, a shaded circle and a camera move to that
 * point. The MapView is bound in onCreate and each lifecycle callback is forwarded to it, so
 * binding must come before any other map call. The static active flag is true from onCreate until
 * onDestroy, and a location button pans the camera to the device's own position.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.location.BDLocation;
import com.ixrelio.R;
import com.ixrelio.data.ThemeColors;
import com.ixrelio.push.PushMessage;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.LocationHelper;

import java.text.SimpleDateFormat;

import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class SosAMapActivity extends BaseActivity {

    /**
     * Assigned when the activity is bound to its view binding; null before binding and after
     * onDestroy.
     */
    MapView mMapView;

    private BitmapDescriptor locationIcon;
    private AMap aMap;

    /**
     * Whether the SosAMapActivity is running
     */
    public static boolean active = false;

    /**
     * Chosen once in onCreate: year-first for Chinese locales, day-first otherwise, both ending in
     * hours and minutes.
     */
    private SimpleDateFormat dateFormat;

    public static Intent createIntent(Context context) {
        return new Intent(context, SosAMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_amap);

        ButterKnife.bind(this);

        // The MapView needs its onCreate with the saved state before getMap and the other map
        // calls below.
        mMapView.onCreate(savedInstanceState);

        dateFormat = new SimpleDateFormat(AndroidUtils.isChineseLocale(this) ? "yyyy-MM-dd HH:mm" : "dd-MM-yyyy HH:mm");

        active = true;

        aMap = mMapView.getMap();
        aMap.setMinZoomLevel(4);
        aMap.setMaxZoomLevel(20);
        aMap.getUiSettings().setCompassEnabled(true);

        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_location);

        //设置定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Refreshes the blue location dot every second; FOLLOW_NO_CENTER tracks the device without
        // recentring, so the camera stays on the alert point.
        myLocationStyle.interval(1000l);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        myLocationStyle.radiusFillColor(Color.argb(30, 92, 172, 238));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Without the extra there is nothing to show, so the activity closes.
        if (getIntent().getSerializableExtra("SosMessage") != null) {
            PushMessage msg = (PushMessage) getIntent().getSerializableExtra("SosMessage");
            showSosMarker(msg);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance redraws for the new message; an intent without the extra keeps the
        // current marker.
        if (intent.getSerializableExtra("SosMessage") != null) {
            PushMessage msg = (PushMessage) intent.getSerializableExtra("SosMessage");

            showSosMarker(msg);
        }
    }

    private static LatLng toLatLng(BDLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Holds the latest alert marker; each showSosMarker call clears the map before adding a new
     * one.
     */
    private Marker marker;

    // Centers the map on the device's current location
    public void onLocationClick() {
        // The BDLocation result is converted to an AMap LatLng and handled on the main thread
        // because animating the camera touches the map; failures are only logged.
        LocationHelper.requestLocation(this)
                .map(SosAMapActivity::toLatLng)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::moveCameraTo, Timber::e);
    }

    /**
     * Zoom 18 lies within the 4 to 20 range set in onCreate.
     */
    private void moveCameraTo(LatLng latLng) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the marker icon is recycled, so no live marker still draws
        // it.
        mMapView.onDestroy();
        mMapView = null;
        locationIcon.recycle();
        active = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * SOS Circle
     *
     * @param msg
     */
    public void showSosMarker(PushMessage msg) {
        // Clearing first removes the previous marker and circle, so only one alert is shown at a
        // time.
        aMap.clear();
        com.amap.api.maps.model.LatLng center = new com.amap.api.maps.model.LatLng(msg.getLatitude(), msg.getLongitude());
        MarkerOptions options = new MarkerOptions().position(center).icon(locationIcon);
        marker = aMap.addMarker(options);
        // sos messages get the SOS label; every other type gets the lost-time label.
        marker.setTitle(getResources().getString(msg.getType() == PushMessage.Type.sos ? R.string.device_function_sos : R.string.lost_time_text));
        // A zero time means no timestamp, so the description is shown instead.
        marker.setSnippet(msg.getTime() != 0 ? dateFormat.format((msg.getTime())) : msg.getDescription());
        marker.showInfoWindow();

        // The radius is 65% of the message radius, so a radius of 200 draws a 130-metre circle.
        CircleOptions circleOptions = new CircleOptions()
                .radius(msg.getRadius() * 0.65)
                .center(center)
                .strokeWidth(1)
                .strokeColor(ThemeColors.CIRCLE_STROKE_COLOR)
                .fillColor(ThemeColors.CIRCLE_FILL_COLOR);
        aMap.addCircle(circleOptions);

        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 18));
    }
}
