/*
 * Wires five buttons in the activity's layout to its click methods through debounced listeners;
 * each view must exist, or the constructor throws. unbind detaches each listener, drops the view
 * references and the target, and may run only once.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class DeviceFunctionSkytrekActivity_ViewBinding<T extends DeviceFunctionSkytrekActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View detailView;

  private View locateView;

  private View lockView;

  private View weighView;

  /**
   * Each lookup names its bound method in the message, which appears in the error when that view
   * is missing.
   */
  public DeviceFunctionSkytrekActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backView = view;
    // A debounced listener drops a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail, "method 'onDetailClick'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDetailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_locate, "method 'onLocateClick'");
    locateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLocateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onLockClick'");
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weigh, "method 'onWeighClick'");
    weighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWeighClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of touching the nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backView.setOnClickListener(null);
    backView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    locateView.setOnClickListener(null);
    locateView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    weighView.setOnClickListener(null);
    weighView = null;

    // Clearing the target last lets the check above detect a repeat call.
    this.target = null;
  }
}
