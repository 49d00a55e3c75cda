/*
 * Assigns swSos and tvPhone on SosActivity and sends clicks on the row and on the back button to
 * onClick and backPressed; unbind clears the fields and listeners, and a second unbind throws.
 */
package com.ixrelio.view.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class SosActivity_ViewBinding<T extends SosActivity> implements Unbinder {
  protected T target;

  private View itemView;

  private View backView;

  public SosActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Typed lookups fail at once if the view is missing or is not of the given class.
    target.swSos = Utils.findRequiredViewAsType(source, R.id.sw_sos, "field 'swSos'", SwitchCompat.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_item, "method 'onClick'");
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view along, so onClick receives the row itself.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'backPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swSos = null;
    target.tvPhone = null;
    itemView.setOnClickListener(null);
    itemView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
