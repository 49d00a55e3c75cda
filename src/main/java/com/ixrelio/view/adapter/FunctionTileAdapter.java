package com.ixrelio.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.viewModel.function.FunctionViewModel;

import java.util.List;

/**
 * Base of the function tile lists of the function screen: one FunctionViewModel tile per function
 * type, made when its row is first shown and kept until setDevice brings a fresher device. The
 * list is the caller's own, not a copy: the screen moves its last entries to the bottom buttons
 * right after creating the adapter, before the first layout. A type without a tile (debug, led,
 * sos) shows an empty row that does nothing.
 */
abstract class FunctionTileAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    private final List<FunctionType> functionTypes;
    private final SparseArray<FunctionViewModel> viewModels = new SparseArray<>();
    private DeviceEntity device;

    FunctionTileAdapter(Context context, List<FunctionType> functionTypes, DeviceEntity device) {
        this.context = context;
        this.functionTypes = functionTypes;
        this.device = device;
    }

    /**
     * The tiles read the device when they are made, so they are all made again from this one.
     */
    public void setDevice(DeviceEntity device) {
        this.device = device;
        viewModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Tiles are made once per row: making one can start device reads or open its dialog (the
     * switch-on type), so rebinding a row on scroll must not make it again.
     */
    FunctionViewModel getViewModel(int position) {
        if (viewModels.indexOfKey(position) < 0) {
            viewModels.put(position, FunctionViewModel.create(context, device, device.getUiType(), functionTypes.get(position)));
        }
        return viewModels.get(position);
    }

    @Override
    public int getItemCount() {
        return functionTypes.size();
    }

    /**
     * A device lists each function once, so the type is a stable id.
     */
    @Override
    public long getItemId(int position) {
        return functionTypes.get(position).ordinal();
    }
}
