/*
 * Binds DeviceFunctionActivity's views. The constructor looks up each view by id in source, stores
 * it in the matching field on the activity, and attaches debounced click listeners that call
 * checkUpdate, onItemInfoBackClick, onPaymentClick, onBackClick and onDeleteClick. A view that is
 * both a field and a click target is looked up once and then cast for the field. Every lookup is
 * required, so the layout must contain all these ids. unbind reverses this by nulling the
 * activity's fields and detaching the five listeners, and it may run only once.
 */
package com.ixrelio.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrelio.R;
import com.ixrelio.view.custom.RatioBanner;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceFunctionActivity_ViewBinding<T extends DeviceFunctionActivity> implements Unbinder {
  protected T target;

  /**
   * Click views kept only so unbind can remove their listeners; back and delete have no field on
   * the activity.
   */
  private View viewCheckUpdate;

  private View viewItemInfoBack;

  private View viewBtnPayment;

  private View viewBack;

  private View viewDelete;

  public DeviceFunctionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and casts it to the given class; the quoted text names
    // the field in the exception raised when the id is missing or the type does not match.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.device_detail_banner, "field 'mBanner'", RatioBanner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutItemInfo = Utils.findRequiredViewAsType(source, R.id.layout_item_info, "field 'mLayoutItemInfo'", LinearLayout.class);
    target.mTvDeviceSeries = Utils.findRequiredViewAsType(source, R.id.tv_device_series, "field 'mTvDeviceSeries'", TextView.class);
    target.mTvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'mTvDeviceVersion'", TextView.class);
    target.mTvDeviceBattery = Utils.findRequiredViewAsType(source, R.id.tv_device_battery, "field 'mTvDeviceBattery'", TextView.class);
    target.mTvDeviceMacAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_macaddress, "field 'mTvDeviceMacAddress'", TextView.class);
    target.mTvDeviceImei = Utils.findRequiredViewAsType(source, R.id.tv_device_imei, "field 'mTvDeviceImei'", TextView.class);
    // The view is found once, cast to Button for mBtnCheckUpdate, and the same view gets the click
    // listener, so the field and the handler refer to one widget.
    view = Utils.findRequiredView(source, R.id.check_update, "field 'mBtnCheckUpdate' and method 'checkUpdate'");
    target.mBtnCheckUpdate = Utils.castView(view, R.id.check_update, "field 'mBtnCheckUpdate'", Button.class);
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvExpiryDate = Utils.findRequiredViewAsType(source, R.id.tv_expiry_date, "field 'tvExpiryDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_info_back, "field 'ivItemInfoBack' and method 'onItemInfoBackClick'");
    target.ivItemInfoBack = Utils.castView(view, R.id.item_info_back, "field 'ivItemInfoBack'", ImageView.class);
    viewItemInfoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemInfoBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_payment, "field 'btnPay' and method 'onPaymentClick'");
    target.btnPay = Utils.castView(view, R.id.btn_payment, "field 'btnPay'", Button.class);
    viewBtnPayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaymentClick();
      }
    });
    // ratioBanner and mBanner are both RatioBanner but come from different ids, item_info_card and
    // device_detail_banner.
    target.ratioBanner = Utils.findRequiredViewAsType(source, R.id.item_info_card, "field 'ratioBanner'", RatioBanner.class);
    target.itemNoInfoCard = Utils.findRequiredViewAsType(source, R.id.item_no_info_card, "field 'itemNoInfoCard'", LinearLayout.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mTvDeviceSeries2 = Utils.findRequiredViewAsType(source, R.id.tv_device_series_2, "field 'mTvDeviceSeries2'", TextView.class);
    // back and delete are only click targets, so no cast is done and no activity field is set.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call, since after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are cleared first, while target is still held; the listeners are
    // detached and the stored click views dropped afterwards.
    target.mBanner = null;
    target.mRecyclerView = null;
    target.mLayoutItemInfo = null;
    target.mTvDeviceSeries = null;
    target.mTvDeviceVersion = null;
    target.mTvDeviceBattery = null;
    target.mTvDeviceMacAddress = null;
    target.mTvDeviceImei = null;
    target.mBtnCheckUpdate = null;
    target.tvStatus = null;
    target.tvExpiryDate = null;
    target.ivItemInfoBack = null;
    target.btnPay = null;
    target.ratioBanner = null;
    target.itemNoInfoCard = null;
    target.mTvDeviceName = null;
    target.mTvDeviceSeries2 = null;

    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewItemInfoBack.setOnClickListener(null);
    viewItemInfoBack = null;
    viewBtnPayment.setOnClickListener(null);
    viewBtnPayment = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    // Clearing target last makes any further unbind throw.
    this.target = null;
  }
}
