/*
 * Connects AMapActivity to its layout. The constructor looks up each view by id, assigns it to the
 * activity's fields, and attaches debounced click listeners that call the activity's lost-record,
 * location and Google map handlers. unbind reverses this: it nulls the fields, removes the
 * listeners and clears target, and a second call to unbind throws IllegalStateException.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.MapView;
import com.ixrelio.R;

public class AMapActivity_ViewBinding<T extends AMapActivity> implements Unbinder {
  protected T target;

  /**
   * Clicked views are kept here so that unbind can detach their listeners.
   */
  private View viewLostRecord;

  private View viewLocation;

  private View viewGoogleMap;

  public AMapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails, quoting its field or method description, if the id is missing
    // from the layout.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.activity_amap_mapview, "field 'mMapView'", MapView.class);
    target.llSelectTime = Utils.findRequiredViewAsType(source, R.id.ll_select_time, "field 'llSelectTime'", LinearLayout.class);
    // The lost-record button is both a field and a click target, so the same view is cast to
    // ImageButton and also given a listener.
    view = Utils.findRequiredView(source, R.id.lost_record_button, "field 'btnLostRecords' and method 'onLostRecordClick'");
    target.btnLostRecords = Utils.castView(view, R.id.lost_record_button, "field 'btnLostRecords'", ImageButton.class);
    viewLostRecord = view;
    // Debounced so that rapid repeated taps do not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLostRecordClick();
      }
    });
    target.wheelPickerMonth = Utils.findRequiredViewAsType(source, R.id.wheel_picker_month, "field 'wheelPickerMonth'", WheelPicker.class);
    target.wheelPickerDay = Utils.findRequiredViewAsType(source, R.id.wheel_picker_day, "field 'wheelPickerDay'", WheelPicker.class);
    target.wheelPickerHour = Utils.findRequiredViewAsType(source, R.id.wheel_picker_hour, "field 'wheelPickerHour'", WheelPicker.class);
    view = Utils.findRequiredView(source, R.id.activity_amap_btn_location, "method 'onLocationClick'");
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gmap, "method 'onGoogleMapClick'");
    viewGoogleMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleMapClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;
    target.llSelectTime = null;
    target.btnLostRecords = null;
    target.wheelPickerMonth = null;
    target.wheelPickerDay = null;
    target.wheelPickerHour = null;

    viewLostRecord.setOnClickListener(null);
    viewLostRecord = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewGoogleMap.setOnClickListener(null);
    viewGoogleMap = null;

    this.target = null;
  }
}
