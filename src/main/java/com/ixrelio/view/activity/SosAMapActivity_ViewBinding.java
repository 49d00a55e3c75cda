/*
 * Connects SosAMapActivity to its layout. The constructor finds the required MapView, stores it in
 * the activity's mMapView, and wires the location button so that a debounced click calls
 * onLocationClick. unbind reverses both steps.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;

import com.amap.api.maps.MapView;
import com.ixrelio.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SosAMapActivity_ViewBinding<T extends SosAMapActivity> implements Unbinder {
  protected T target;

  private View locationButton;

  public SosAMapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.activity_sos_amap_mapview, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.activity_sos_amap_btn_location, "method 'onLocationClick'");
    locationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;

    locationButton.setOnClickListener(null);
    locationButton = null;

    this.target = null;
  }
}
