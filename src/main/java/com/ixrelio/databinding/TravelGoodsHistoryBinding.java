package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of activity_travel_goods_history (class name set in the layout). It has no variables
 * and no view a caller reads; the list and back button are bound by ButterKnife.
 */
public abstract class TravelGoodsHistoryBinding extends ViewDataBinding {

    protected TravelGoodsHistoryBinding(Object bindingComponent, View root_, int localFieldCount) {
        super(bindingComponent, root_, localFieldCount);
    }
}
