/*
 * Shows one SOS or lost-location push message on a Google Map as a marker with a circle and zooms
 * to it. onCreate prepares a date format and requests the map asynchronously; onMapReady shows the
 * message from the launching Intent or closes if there is none, and onNewIntent replaces the
 * display with a newer message. The static isActive flag is true between onCreate and onDestroy.
 * Drawing requires the coarse location permission; without it nothing is drawn.
 */
package com.ixrelio.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelio.R;
import com.ixrelio.data.Constants;
import com.ixrelio.push.PushMessage;
import com.ixrelio.util.AndroidUtils;

import java.text.SimpleDateFormat;
import timber.log.Timber;

/**
 * a Google Map Using Google Play Service
 *
 */
public class SosGoogleMapActivity extends ConfigPersistentActivity implements OnMapReadyCallback {

  /**
   * Static, so it reflects the most recent instance: set in onCreate and cleared in onDestroy.
   */
  public static boolean isActive;
  private SimpleDateFormat dateFormat;

  public static Intent createIntent(Context context){
    return new Intent(context, SosGoogleMapActivity.class);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_sos_google_map);
    ButterKnife.bind(this);

    // Chinese locales get year-first dates; all others get day-first.
    dateFormat = new SimpleDateFormat(AndroidUtils.isChineseLocale(this) ? "yyyy-MM-dd HH:mm":
        "dd-MM-yyyy HH:mm");

    isActive = true;

    // map stays null until onMapReady runs, so showSosMessage depends on that callback having
    // already happened.
    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);

    try {
      MapsInitializer.initialize(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }



  @Override
  protected void onDestroy() {
    isActive = false;
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A message that arrives while this screen is reused replaces the current marker and circle.
    if (intent.getSerializableExtra("SosMessage") != null){
      showSosMessage((PushMessage)intent.getSerializableExtra("SosMessage"));
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    try {
        if(map != null) {
          // Check for permissions
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                  != PackageManager.PERMISSION_GRANTED) {
            Timber.e("onMapReady : You have to accept to enjoy all app's services!");
          } else {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);
            // createIntent adds no SosMessage extra, so a screen started only through it closes
            // here.
            if (getIntent().getSerializableExtra("SosMessage") != null){
              showSosMessage((PushMessage)getIntent().getSerializableExtra("SosMessage"));
            }else{
              finish();
            }
          }
        } else {
          Timber.e("onMapReady : googleMap is null");
        }
    } catch (Exception e) {
      Timber.e(e, "onMapReady: %s", e.getMessage());
      Snackbar.make(findViewById(android.R.id.content),
          "exception thrown when getting location :" + e.getMessage(),
          Snackbar.LENGTH_LONG).show();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

  }

  /**
   * Clears earlier overlays so only one marker and circle are shown. The marker title depends on
   * the message type, and the snippet is the formatted time, or the description when the time is
   * 0. The circle radius is 0.65 times the message radius, so a radius of 100 gives 65 meters, and
   * the camera zooms to level 18 on the position.
   */
  public void showSosMessage(PushMessage message){
    if (message != null) {
      map.clear();

      position = new LatLng(message.getLatitude(), message.getLongitude());
      MarkerOptions markerOption =
          new MarkerOptions().position(position).title(message.getDescription())
              .icon(BitmapDescriptorFactory.defaultMarker());
      marker = map.addMarker(markerOption);
      marker.setTitle(getResources().getString((message.getType() == PushMessage.Type.sos) ? R.string.device_function_sos :
          R.string.lost_time_text));
      marker.setSnippet(message.getTime() != 0 ? dateFormat.format(message.getTime()) : message.getDescription());
      marker.showInfoWindow();
      CircleOptions circleOptions = new CircleOptions()
          .radius(message.getRadius() * 0.65) // In meters
          .center(position)
          .strokeWidth(1.0f)
          .strokeColor(Constants.COLOR_GREY)
          .fillColor(Constants.COLOR_TRANSLUCENT_BLUE)
          ;

      map.addCircle(circleOptions);
      map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 18f));
    }
  }

  /**
   * Assigned in onMapReady; marker and position are replaced with each message.
   */
  private GoogleMap map;
  private Marker marker;
  private LatLng position;
}
