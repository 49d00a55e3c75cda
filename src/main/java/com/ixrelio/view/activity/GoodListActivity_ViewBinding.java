/*
 * Finds the title and list views for GoodListActivity in the inflated layout and attaches four
 * debounced listeners that call its click methods. unbind undoes both and throws on a second call.
 */
package com.ixrelio.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

/**
 * Binds the title and list of GoodListActivity and routes its four buttons.
 */
public class GoodListActivity_ViewBinding<T extends GoodListActivity> implements Unbinder {
    /**
     * Nulled first in unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept so unbind can remove the listeners; none of these buttons is a field on the activity.
     */
    private View backView;
    private View historyView;
    private View addCustomView;
    private View checkView;

    /**
     * Each lookup throws IllegalStateException if the id is missing or, for the two fields, if the
     * view has another class.
     */
    public GoodListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // Debounced, so a fast second tap is ignored until the main thread re-enables clicks.
        backView = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        historyView = Utils.findRequiredView(source, R.id.btn_history, "method 'onHistoryClick'");
        historyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistoryClick();
            }
        });
        addCustomView = Utils.findRequiredView(source, R.id.btn_add_custom, "method 'onAddCustomClick'");
        addCustomView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddCustomClick();
            }
        });
        checkView = Utils.findRequiredView(source, R.id.btn_check, "method 'onCheckClick'");
        checkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, using the local copy, so any later call throws at
        // the check above.
        this.target = null;

        target.tvTitle = null;
        target.mRecyclerView = null;

        backView.setOnClickListener(null);
        backView = null;
        historyView.setOnClickListener(null);
        historyView = null;
        addCustomView.setOnClickListener(null);
        addCustomView = null;
        checkView.setOnClickListener(null);
        checkView = null;
    }
}
