package com.ixrelio.viewModel;

import android.databinding.BaseObservable;
import android.view.View;

/**
 * One row of item_check_goods: the good's name and what a tap on the row does (null for a row
 * that only shows).
 */
public class CheckGoodsViewModel extends BaseObservable {

    private final String name;
    private final View.OnClickListener clickListener;

    public CheckGoodsViewModel(String name, View.OnClickListener clickListener) {
        this.name = name;
        this.clickListener = clickListener;
    }

    public String getName() {
        return name;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
