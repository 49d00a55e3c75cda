package com.ixrelio.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixrelio.R;
import com.ixrelio.data.device.TravelGoods;
import com.ixrelio.databinding.ItemCheckGoodsBinding;
import com.ixrelio.model.TravelGood;
import com.ixrelio.viewModel.CheckGoodsViewModel;

import java.util.ArrayList;

/**
 * The goods of one packing list, one item_check_goods row each: the name and a box that shows
 * whether the good is checked. Rows react to taps only when a listener is set.
 */
public class TravelGoodsAdapter2 extends RecyclerView.Adapter<TravelGoodsAdapter2.ViewHolder> {

    public interface OnGoodClickListener {
        void onGoodClick(TravelGood good);
    }

    private final Context context;
    private final ArrayList<TravelGood> goods;
    private OnGoodClickListener listener;

    public TravelGoodsAdapter2(Context context, ArrayList<TravelGood> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setOnGoodClickListener(OnGoodClickListener listener) {
        this.listener = listener;
    }

    /**
     * A custom good is shown by its own name, a catalogue good by the name of its id.
     */
    public static String getGoodName(Context context, TravelGood good) {
        return good.getType() == TravelGood.Type.custom ? good.getName() : TravelGoods.getGoodName(context, good.getId());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCheckGoodsBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TravelGood good = goods.get(position);
        OnGoodClickListener clickListener = listener;
        holder.binding.setViewModel(new CheckGoodsViewModel(getGoodName(context, good),
                clickListener == null ? null : v -> clickListener.onGoodClick(good)));
        holder.binding.checkbox.setImageResource(good.isChecked() ? R.drawable.shape_checkbox_checked : R.drawable.shape_checkbox);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCheckGoodsBinding binding;

        ViewHolder(ItemCheckGoodsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
