/*
 * Connects WeighActivity's weight and status text and its weigh-again button from the inflated
 * layout, and routes clicks on the weigh-again and back views to onWeighAgain and backPressed.
 * unbind nulls those fields and detaches both listeners, and a second unbind throws
 * IllegalStateException.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class WeighActivity_ViewBinding<T extends WeighActivity> implements Unbinder {
  protected T target;

  private View viewWeighAgain;

  private View viewBack;

  public WeighActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when a view is missing or has the wrong type, so the layout
    // must contain each id. weighBar and weighBarForSkytrek are not set here because WeighActivity
    // finds them itself.
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_weigh_again, "field 'btnWeighAgain' and method 'onWeighAgain'");
    target.btnWeighAgain = Utils.castView(view, R.id.btn_weigh_again, "field 'btnWeighAgain'", Button.class);
    viewWeighAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeighAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'backPressed'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once tvWeight is null, WeighActivity's null checks make any later reading skip the views.
    target.tvWeight = null;
    target.tvStatus = null;
    target.btnWeighAgain = null;

    viewWeighAgain.setOnClickListener(null);
    viewWeighAgain = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
