/*
 * Assigns the four wheel pickers of the set-password layout to the activity's fields and wires the
 * confirm and back views to onConfirmClick and onBackClick with debouncing listeners. The picker
 * fields are written directly, so they cannot be private in the activity. unbind sets them to null
 * and removes both listeners.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ixrelio.R;

public class SetPasswordActivity_ViewBinding<T extends SetPasswordActivity> implements Unbinder {
  protected T target;

  private View confirmButton;

  private View backButton;

  public SetPasswordActivity_ViewBinding(final T target, View view) {
    this.target = target;

    // One local variable is reused for both clickable views, while the fields keep separate
    // references for unbind.
    View view1;
    // Each lookup throws if the id is missing or the view is not a WheelPicker.
    target.mWheelPicker1 = Utils.findRequiredViewAsType(view, R.id.wheel_picker_1, "field 'mWheelPicker1'", WheelPicker.class);
    target.mWheelPicker2 = Utils.findRequiredViewAsType(view, R.id.wheel_picker_2, "field 'mWheelPicker2'", WheelPicker.class);
    target.mWheelPicker3 = Utils.findRequiredViewAsType(view, R.id.wheel_picker_3, "field 'mWheelPicker3'", WheelPicker.class);
    target.mWheelPicker4 = Utils.findRequiredViewAsType(view, R.id.wheel_picker_4, "field 'mWheelPicker4'", WheelPicker.class);
    view1 = Utils.findRequiredView(view, R.id.confirm, "method 'onConfirmClick'");
    confirmButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.back, "method 'onBackClick'");
    backButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWheelPicker1 = null;
    target.mWheelPicker2 = null;
    target.mWheelPicker3 = null;
    target.mWheelPicker4 = null;

    confirmButton.setOnClickListener(null);
    confirmButton = null;

    backButton.setOnClickListener(null);
    backButton = null;

    this.target = null;
  }
}
