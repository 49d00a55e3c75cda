/*
 * Supplies the row1 layout to the shared FunctionTileHolder; tile creation, caching and item ids
 * come from FunctionTileAdapter.
 */
package com.ixrelio.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;

import java.util.List;

/**
 * Function list of the row1 layout: one row per function with its icon, title and status.
 */
public class RowFunctionAdapter extends FunctionTileAdapter<FunctionTileHolder> {

    public RowFunctionAdapter(Context context, List<FunctionType> functionTypes, DeviceEntity device) {
        super(context, functionTypes, device);
    }

    @Override
    public FunctionTileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FunctionTileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_row1, parent, false));
    }

    @Override
    public void onBindViewHolder(FunctionTileHolder holder, int position) {
        // getViewModel makes the tile only on the first bind of a position, so rebinding on scroll
        // reuses it. bind also removes the holder's callbacks from the tile it showed before.
        holder.bind(getViewModel(position));
    }
}
