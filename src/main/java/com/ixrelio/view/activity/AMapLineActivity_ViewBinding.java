/*
 * Connects AMapLineActivity to its layout. The constructor looks up the map, the time-selector
 * container, three wheel pickers and four buttons by id and stores them in the activity's fields.
 * It also attaches debounced click listeners that call onLostRecordClick, onModeChangeClick,
 * onLocationClick and onGoogleMapClick. unbind nulls those fields, removes every listener and
 * clears target, and a second call throws IllegalStateException.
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

public class AMapLineActivity_ViewBinding<T extends AMapLineActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept so that unbind can remove its listener after the activity's fields
   * are cleared.
   */
  private View viewLostRecord;

  private View viewModeChange;

  private View viewLocation;

  private View viewGoogleMap;

  public AMapLineActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A lookup throws, quoting its description, when an id is missing, so the layout must contain
    // every id used here.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.activity_amap_mapview, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.lost_record_button, "field 'btnLostRecords' and method 'onLostRecordClick'");
    target.btnLostRecords = Utils.castView(view, R.id.lost_record_button, "field 'btnLostRecords'", ImageButton.class);
    viewLostRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLostRecordClick();
      }
    });
    // One lookup serves two purposes: the view is assigned to btnModeChange and also wired to
    // onModeChangeClick.
    view = Utils.findRequiredView(source, R.id.activity_amap_btn_change_mode, "field 'btnModeChange' and method 'onModeChangeClick'");
    target.btnModeChange = Utils.castView(view, R.id.activity_amap_btn_change_mode, "field 'btnModeChange'", ImageButton.class);
    viewModeChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeChangeClick();
      }
    });
    target.llSelectTime = Utils.findRequiredViewAsType(source, R.id.ll_select_time, "field 'llSelectTime'", LinearLayout.class);
    target.wheelPickerMonth = Utils.findRequiredViewAsType(source, R.id.wheel_picker_month, "field 'wheelPickerMonth'", WheelPicker.class);
    target.wheelPickerDay = Utils.findRequiredViewAsType(source, R.id.wheel_picker_day, "field 'wheelPickerDay'", WheelPicker.class);
    target.wheelPickerHour = Utils.findRequiredViewAsType(source, R.id.wheel_picker_hour, "field 'wheelPickerHour'", WheelPicker.class);
    // The location and Google map buttons are only click targets and have no field in the
    // activity.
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
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;
    target.btnLostRecords = null;
    target.btnModeChange = null;
    target.llSelectTime = null;
    target.wheelPickerMonth = null;
    target.wheelPickerDay = null;
    target.wheelPickerHour = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    viewLostRecord.setOnClickListener(null);
    viewLostRecord = null;
    viewModeChange.setOnClickListener(null);
    viewModeChange = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewGoogleMap.setOnClickListener(null);
    viewGoogleMap = null;

    this.target = null;
  }
}
