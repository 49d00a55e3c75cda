/*
 * Finds the map screen's buttons, its time-selection container and three wheel pickers in the
 * inflated layout, hands them to GoogleMapLineActivity, and wires three debounced click listeners
 * to its handlers. unbind clears the six view fields and the listeners and may run only once.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ixrelio.R;

/**
 * Binds activity_google_map_line: the lost-record and mode-change buttons, the time selector with
 * its three wheels, and the button that switches to the web map. The map itself is the layout's
 * fragment and is not bound here.
 */
public class GoogleMapLineActivity_ViewBinding<T extends GoogleMapLineActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind; a second call throws on seeing null.
   */
  protected T target;

  /**
   * The clickable views, kept so their listeners can be removed after the activity's fields are
   * nulled; btn_amap has no activity field, so viewAMap is its only reference.
   */
  private View viewLostRecords;

  private View viewModeChange;

  private View viewAMap;

  public GoogleMapLineActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found as a View, then cast, so one object fills btnLostRecords and takes the listener. A
    // missing id or a view that is not an ImageButton throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.btn_lost_records, "field 'btnLostRecords' and method 'onLostRecordClick'");
    target.btnLostRecords = Utils.castView(view, R.id.btn_lost_records, "field 'btnLostRecords'", ImageButton.class);
    viewLostRecords = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLostRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mode_change, "field 'btnModeChange' and method 'onModeChangeClick'");
    target.btnModeChange = Utils.castView(view, R.id.btn_mode_change, "field 'btnModeChange'", ImageButton.class);
    viewModeChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeChangeClick();
      }
    });
    target.llSelectTime = Utils.findRequiredViewAsType(source, R.id.ll_select_time, "field 'llSelectTime'", LinearLayout.class);
    // The three wheels are required views; a layout without any of them fails here.
    target.wheelPickerMonth = Utils.findRequiredViewAsType(source, R.id.wheel_picker_month, "field 'wheelPickerMonth'", WheelPicker.class);
    target.wheelPickerDay = Utils.findRequiredViewAsType(source, R.id.wheel_picker_day, "field 'wheelPickerDay'", WheelPicker.class);
    target.wheelPickerHour = Utils.findRequiredViewAsType(source, R.id.wheel_picker_hour, "field 'wheelPickerHour'", WheelPicker.class);
    view = Utils.findRequiredView(source, R.id.btn_amap, "method 'onAMapClick'");
    viewAMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAMapClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLostRecords = null;
    target.btnModeChange = null;
    target.llSelectTime = null;
    target.wheelPickerMonth = null;
    target.wheelPickerDay = null;
    target.wheelPickerHour = null;

    viewLostRecords.setOnClickListener(null);
    viewLostRecords = null;
    viewModeChange.setOnClickListener(null);
    viewModeChange = null;
    viewAMap.setOnClickListener(null);
    viewAMap = null;

    // Cleared last, after the listeners, which no longer give a path from the views to the
    // activity.
    this.target = null;
  }
}
