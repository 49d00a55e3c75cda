/*
 * Connects WeighGuide1Activity's spinner, confirm button, progress layout and luggage image from
 * the layout, and routes clicks on the confirm and back views to onConfirmClick and onBackClick.
 * unbind nulls the four fields and removes both listeners, and calling it twice throws
 * IllegalStateException.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class WeighGuide1Activity_ViewBinding<T extends WeighGuide1Activity> implements Unbinder {
  protected T target;

  private View viewBack;

  private View viewConfirm;

  public WeighGuide1Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
    // btn_confirm is both the btnAdjust field and the confirm click target, and
    // WeighGuide1Activity also looks it up by id to anchor its Snackbars.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnAdjust' and method 'onConfirmClick'");
    target.btnAdjust = Utils.castView(view, R.id.btn_confirm, "field 'btnAdjust'", Button.class);
    viewConfirm = view;
    // DebouncingOnClickListener drops taps that follow another too closely, so a quick double tap
    // does not start two lookups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
    target.llAdjusting = Utils.findRequiredViewAsType(source, R.id.ll_adjusting, "field 'llAdjusting'", LinearLayout.class);
    target.bgLuggage = Utils.findRequiredViewAsType(source, R.id.bg_luggage, "field 'bgLuggage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null target marks bindings as already cleared, which is why a second call fails before
    // touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRotate = null;
    target.btnAdjust = null;
    target.llAdjusting = null;
    target.bgLuggage = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
