package com.ixrelio.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixrelio.databinding.ItemFunctionGrid1Binding;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.FunctionType;

import java.util.List;

/**
 * Function grid of the grid1 layout (and the slider of slider1): one item_function_grid1 tile per
 * function, bound to its FunctionViewModel.
 */
public class GridFunctionAdapter extends FunctionTileAdapter<GridFunctionAdapter.ViewHolder> {

    public GridFunctionAdapter(Context context, List<FunctionType> functionTypes, DeviceEntity device) {
        super(context, functionTypes, device);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemFunctionGrid1Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * The bindings run at once, so the tile has its texts before it is measured.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.binding.setViewModel(getViewModel(position));
        holder.binding.executePendingBindings();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemFunctionGrid1Binding binding;

        ViewHolder(ItemFunctionGrid1Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
