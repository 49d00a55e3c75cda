package com.ixrelio.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;

import java.util.List;

/**
 * Function grid of the grid2 layout: one cell per function with its icon and status. In grid2
 * the tiles put their title into the status ("Battery:80%"), so the cell shows no title of its
 * own.
 */
public class GridSecondaryFunctionAdapter extends FunctionTileAdapter<FunctionTileHolder> {

    public GridSecondaryFunctionAdapter(Context context, List<FunctionType> functionTypes, DeviceEntity device) {
        super(context, functionTypes, device);
    }

    @Override
    public FunctionTileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FunctionTileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_grid2, parent, false));
    }

    @Override
    public void onBindViewHolder(FunctionTileHolder holder, int position) {
        holder.bind(getViewModel(position));
    }
}
