/*
 * Assigns mRecyclerView and sends back-button clicks to onBackClick, undoing both in unbind; a
 * second unbind throws because target is cleared.
 */
package com.ixrelio.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class TravelGoodsHistoryActivity_ViewBinding<T extends TravelGoodsHistoryActivity> implements Unbinder {
  protected T target;

  private View backView;

  public TravelGoodsHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails at once if recycler_view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
