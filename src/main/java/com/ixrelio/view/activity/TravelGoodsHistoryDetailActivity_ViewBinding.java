/*
 * Connects TravelGoodsHistoryDetailActivity to its layout. The constructor assigns the recycler
 * view to mRecyclerView and sets debounced click listeners on the back and add-to-new-list views,
 * which call onBackClick and onToAddNewList. unbind reverses this and can run only once.
 */
package com.ixrelio.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class TravelGoodsHistoryDetailActivity_ViewBinding<T extends TravelGoodsHistoryDetailActivity> implements Unbinder {

    protected T target;

    private View backView;
    private View addToNewListView;

    public TravelGoodsHistoryDetailActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType and findRequiredView throw when the id is missing from source;
        // the quoted text names the field or method in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        backView = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });

        addToNewListView = Utils.findRequiredView(source, R.id.add_to_new_list, "method 'onToAddNewList'");
        addToNewListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToAddNewList();
            }
        });
    }

    @Override
    public void unbind() {
        T e = this.target;

        // A second unbind finds target already null and throws, instead of touching views that
        // were already cleared.
        if (e == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        e.mRecyclerView = null;

        backView.setOnClickListener(null);
        backView = null;

        addToNewListView.setOnClickListener(null);
        addToNewListView = null;
        this.target = null;
    }

}
