/*
 * Connects the select-device screen's back view to onCloseClicked through a debouncing click
 * listener, and unbind removes that listener again.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class SelectDeviceActivity_ViewBinding<T extends SelectDeviceActivity> implements Unbinder {
  protected T target;

  private View backButton;

  public SelectDeviceActivity_ViewBinding(final T target, View view) {
    this.target = target;

    View backButton;
    // Fails at bind time if the layout has no view with this id.
    backButton = Utils.findRequiredView(view, R.id.activity_select_select_btn_back, "method 'onCloseClicked'");
    this.backButton = backButton;
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; target is set to null only at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backButton.setOnClickListener(null);
    backButton = null;

    this.target = null;
  }
}
