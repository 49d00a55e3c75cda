package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/**
 * Binding of activity_travel_goods_history_detail (class name set in the layout). It has no
 * variables; the activity sets the list's name and time on the two TextViews.
 */
public abstract class TravelGoodsHistoryDetailBinding extends ViewDataBinding {
    public final TextView tvName;
    public final TextView tvTime;

    protected TravelGoodsHistoryDetailBinding(Object bindingComponent, View root_, int localFieldCount
        , TextView tvName
        , TextView tvTime
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.tvName = tvName;
        this.tvTime = tvTime;
    }
}
