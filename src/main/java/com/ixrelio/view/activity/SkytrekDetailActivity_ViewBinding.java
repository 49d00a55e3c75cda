/*
 * Connects the detail layout's four clickable views to SkytrekDetailActivity's handlers and
 * releases them again in unbind. Each view is looked up as required, so a missing id fails at once
 * with an error naming the handler method, and each listener is a DebouncingOnClickListener, which
 * ignores rapid repeat clicks.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class SkytrekDetailActivity_ViewBinding<T extends SkytrekDetailActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View deleteView;

  private View checkUpdateView;

  private View paymentView;

  /**
   * The view references are kept only so unbind can detach their listeners.
   */
  public SkytrekDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'backPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "method 'onCheckUpdate'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_payment, "method 'onPaymentClick'");
    paymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentClick();
      }
    });
  }

  /**
   * A second call throws because target is cleared at the end; removing the listeners stops the
   * views from holding on to the activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    paymentView.setOnClickListener(null);
    paymentView = null;

    this.target = null;
  }
}
