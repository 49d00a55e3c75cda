/*
 * Looks up every view the activity uses in the inflated layout, stores each on its field, and
 * wires seven debounced click listeners to the activity's handler methods. The constructor does
 * all the binding at once and keeps the clickable views in its own fields. unbind later clears the
 * activity's view fields, detaches those listeners and drops the target, and it may be called only
 * once. A missing id or a wrong view type fails in the constructor rather than at first use.
 */
package com.ixrelio.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import butterknife.Unbinder;

import com.ixrelio.R;
import com.ixrelio.view.custom.RatioBanner;
import com.ixrelio.view.custom.SensitivityBar;
import com.suke.widget.SwitchButton;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Fills DeviceFunctionSlider2Activity's view fields from activity_device_function_slider2 and
 * attaches its click handlers: back, the operation panel's back, delete, check update, payment,
 * and the "tap to select" hint, which applies the centred card (checkNetwork). ratioBanner and
 * itemNoInfoCard carry no annotation but are read by the SIM panel, so they are bound here too.
 */
public class DeviceFunctionSlider2Activity_ViewBinding<T extends DeviceFunctionSlider2Activity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Clickable views are held here as well as on the activity, because unbind nulls the activity's
   * fields before it removes these listeners.
   */
  private View viewOperationDelete;

  private View viewOperationBack;

  private View viewBtnCheckUpdate;

  private View viewIvBack;

  private View viewTvSelect;

  private View viewTvClickToSelect;

  private View viewBtnPayment;

  /**
   * Must receive the root of activity_device_function_slider2. Each required lookup throws
   * IllegalStateException naming the field or method when the id is absent, and castView or
   * findRequiredViewAsType throws the same when the view is of another class.
   */
  public DeviceFunctionSlider2Activity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener; the quoted string passed with
    // it only feeds the error message.
    View view;
    // Views that only need a field use findRequiredViewAsType, which finds and casts in one call.
    target.mTvFunctionName = Utils.findRequiredViewAsType(source, R.id.tv_funciont_name_operation_item_info, "field 'mTvFunctionName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_info_current_air_port, "field 'tvStatus'", TextView.class);
    target.tvExpiryDate = Utils.findRequiredViewAsType(source, R.id.tv_item_info_date_current_air_port, "field 'tvExpiryDate'", TextView.class);
    // Found first as a plain View, then cast, so the same object both fills mTvClickToSelect and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_click_to_select, "field 'mTvClickToSelect' and method 'checkNetwork'");
    target.mTvClickToSelect = Utils.castView(view, R.id.tv_click_to_select, "field 'mTvClickToSelect'", TextView.class);
    viewTvClickToSelect = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable posted to
    // the main thread has run, so a fast double tap calls checkNetwork once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkNetwork();
      }
    });
    target.mTvClickToBack = Utils.findRequiredViewAsType(source, R.id.tv_click_to_back, "field 'mTvClickToBack'", TextView.class);
    // tv_select leads to the same checkNetwork as tv_click_to_select, so either text applies the
    // centred card.
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'mTvSelect' and method 'checkNetwork'");
    target.mTvSelect = Utils.castView(view, R.id.tv_select, "field 'mTvSelect'", TextView.class);
    viewTvSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkNetwork();
      }
    });
    target.mLayoutItemInfo = Utils.findRequiredViewAsType(source, R.id.function_item_info_container, "field 'mLayoutItemInfo'", LinearLayout.class);
    target.mTargetImage1 = Utils.findRequiredViewAsType(source, R.id.iv_function_item_info_alert_target_1, "field 'mTargetImage1'", ImageView.class);
    target.mTargetImage2 = Utils.findRequiredViewAsType(source, R.id.iv_function_item_info_alert_target_2, "field 'mTargetImage2'", ImageView.class);
    target.mTargetImage3 = Utils.findRequiredViewAsType(source, R.id.iv_function_item_info_alert_target_3, "field 'mTargetImage3'", ImageView.class);
    target.mTargetImage4 = Utils.findRequiredViewAsType(source, R.id.iv_function_item_info_alert_target_4, "field 'mTargetImage4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.operation_delete, "field 'mIvDelete' and method 'onDeleteClick'");
    target.mIvDelete = Utils.castView(view, R.id.operation_delete, "field 'mIvDelete'", ImageView.class);
    viewOperationDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    target.mFunctionDesc = Utils.findRequiredViewAsType(source, R.id.tv_function_desc_operation_item_info, "field 'mFunctionDesc'", TextView.class);
    target.mFunctionTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_operation_back_item_info, "field 'mFunctionTitle'", TextView.class);
    // The operation panel's back icon has its own handler, onOperationBackClick, distinct from
    // onBackClick on the background's back icon below.
    view = Utils.findRequiredView(source, R.id.operation_back, "field 'mIvOperationBack' and method 'onOperationBackClick'");
    target.mIvOperationBack = Utils.castView(view, R.id.operation_back, "field 'mIvOperationBack'", ImageView.class);
    viewOperationBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOperationBackClick();
      }
    });
    target.mLayouOperation = Utils.findRequiredViewAsType(source, R.id.layout_operation_item_info, "field 'mLayouOperation'", RelativeLayout.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name_item_info, "field 'mTvDeviceName'", TextView.class);
    target.mTvDeviceSeries = Utils.findRequiredViewAsType(source, R.id.tv_device_series_item_info, "field 'mTvDeviceSeries'", TextView.class);
    target.mTvDeviceSeries2 = Utils.findRequiredViewAsType(source, R.id.tv_device_series2_item_info, "field 'mTvDeviceSeries2'", TextView.class);
    target.mTvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_version_item_info, "field 'mTvDeviceVersion'", TextView.class);
    target.mTvDeviceBattery = Utils.findRequiredViewAsType(source, R.id.tv_device_battery_item_info, "field 'mTvDeviceBattery'", TextView.class);
    target.mTvDeviceMacAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_mac_address_item_info, "field 'mTvDeviceMacAddress'", TextView.class);
    target.mTvDeviceImei = Utils.findRequiredViewAsType(source, R.id.tv_device_imei_item_info, "field 'mTvDeviceImei'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_device_check_update_item_info, "field 'mBtnCheckUpdate' and method 'onCheckUpdate'");
    target.mBtnCheckUpdate = Utils.castView(view, R.id.btn_device_check_update_item_info, "field 'mBtnCheckUpdate'", Button.class);
    viewBtnCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckUpdate();
      }
    });
    // These views are only found here; no listener is attached to any of them in this class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.switch_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mToggleSwitch = Utils.findRequiredViewAsType(source, R.id.switch_toggle, "field 'mToggleSwitch'", ToggleSwitch.class);
    target.mLLToggleLocateMode = Utils.findRequiredViewAsType(source, R.id.ll_toggle_locate_mode, "field 'mLLToggleLocateMode'", LinearLayout.class);
    // SensitivityBar and the RatioBanner below are the app's own views. As with the library toggle
    // widgets, the layout must declare these classes or subclasses, or the cast fails.
    target.mSensitivityBar = Utils.findRequiredViewAsType(source, R.id.device_sensitivity_bar, "field 'mSensitivityBar'", SensitivityBar.class);
    target.mLLSeekBar = Utils.findRequiredViewAsType(source, R.id.ll_seekbar, "field 'mLLSeekBar'", LinearLayout.class);
    target.sbSensitivity = Utils.findRequiredViewAsType(source, R.id.sb_sensitivity, "field 'sbSensitivity'", SwitchButton.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.layout_device_item_bg, "field 'mIvBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back_device_item_bg, "field 'mIvBack' and method 'onBackClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back_device_item_bg, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // Required like every other lookup, so a layout lacking ratio_banner or item_no_info_card
    // fails at construction.
    target.ratioBanner = Utils.findRequiredViewAsType(source, R.id.ratio_banner, "field 'ratioBanner'", RatioBanner.class);
    target.itemNoInfoCard = Utils.findRequiredViewAsType(source, R.id.item_no_info_card, "field 'itemNoInfoCard'", LinearLayout.class);
    // btn_payment only gets a click handler; no field on the activity refers to it.
    view = Utils.findRequiredView(source, R.id.btn_payment, "method 'onPaymentClick'");
    viewBtnPayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaymentClick();
      }
    });
  }

  /**
   * Clears everything the constructor set, in three steps: the activity's view fields, the
   * listeners on the kept views, then target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so the binding cannot be reused after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these removes the activity's references to the view tree; any read of them
    // afterwards gives null.
    target.mTvFunctionName = null;
    target.tvStatus = null;
    target.tvExpiryDate = null;
    target.mTvClickToSelect = null;
    target.mTvClickToBack = null;
    target.mTvSelect = null;
    target.mLayoutItemInfo = null;
    target.mTargetImage1 = null;
    target.mTargetImage2 = null;
    target.mTargetImage3 = null;
    target.mTargetImage4 = null;
    target.mIvDelete = null;
    target.mFunctionDesc = null;
    target.mFunctionTitle = null;
    target.mIvOperationBack = null;
    target.mLayouOperation = null;
    target.mTvDeviceName = null;
    target.mTvDeviceSeries = null;
    target.mTvDeviceSeries2 = null;
    target.mTvDeviceVersion = null;
    target.mTvDeviceBattery = null;
    target.mTvDeviceMacAddress = null;
    target.mTvDeviceImei = null;
    target.mBtnCheckUpdate = null;
    target.mRecyclerView = null;
    target.mToggleSwitch = null;
    target.mLLToggleLocateMode = null;
    target.mSensitivityBar = null;
    target.mLLSeekBar = null;
    target.sbSensitivity = null;
    target.mIvBg = null;
    target.mIvBack = null;
    target.ratioBanner = null;
    target.itemNoInfoCard = null;

    // Listeners are removed through the kept views, since the activity's fields were nulled above.
    // Each listener captures target, so detaching it cuts the path from a view back to the
    // activity.
    viewTvClickToSelect.setOnClickListener(null);
    viewTvClickToSelect = null;
    viewTvSelect.setOnClickListener(null);
    viewTvSelect = null;
    viewOperationDelete.setOnClickListener(null);
    viewOperationDelete = null;
    viewOperationBack.setOnClickListener(null);
    viewOperationBack = null;
    viewBtnCheckUpdate.setOnClickListener(null);
    viewBtnCheckUpdate = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnPayment.setOnClickListener(null);
    viewBtnPayment = null;

    // Cleared last, so the check at the top rejects any later call.
    this.target = null;
  }
}
