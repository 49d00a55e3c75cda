/*
 * Binds the scanner layout's back view to onBackClick and its album view to onAblumClick.
 * Debouncing listeners keep rapid repeated taps from firing a handler twice in a row. unbind
 * detaches both listeners and drops the references.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class ScanQRCodeActivity_ViewBinding<T extends ScanQRCodeActivity> implements Unbinder {
  protected T target;

  private View backButton;

  private View ablumButton;

  public ScanQRCodeActivity_ViewBinding(final T target, View view) {
    this.target = target;

    View backButton;
    // Throws if the layout has no view with this id; the description string names the bound method
    // in that error.
    backButton = Utils.findRequiredView(view, R.id.back, "method 'onBackClick'");
    this.backButton = backButton;
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    View ablumButton;
    ablumButton = Utils.findRequiredView(view, R.id.tv_ablum, "method 'onAblumClick'");
    this.ablumButton = ablumButton;
    ablumButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAblumClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backButton.setOnClickListener(null);
    backButton = null;

    ablumButton.setOnClickListener(null);
    ablumButton = null;

    this.target = null;
  }
}
