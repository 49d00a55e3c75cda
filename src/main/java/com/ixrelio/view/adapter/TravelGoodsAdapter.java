/*
 * Binds each TravelGoodsHistoryEntity to an item_travel_goods_history row, formatting its creation
 * time with AndroidUtils.formatTime. A tap starts TravelGoodsHistoryDetailActivity with that
 * entity's id.
 */
package com.ixrelio.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelio.R;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.activity.TravelGoodsHistoryDetailActivity;

import java.util.List;

/**
 * The saved packing lists, one row each with its name and creation time; a tap opens the list.
 * It shows the list instance it was given, so the owner changes that list and notifies.
 */
public class TravelGoodsAdapter extends RecyclerView.Adapter<TravelGoodsAdapter.ViewHolder> {

    private final Context context;
    private final List<TravelGoodsHistoryEntity> entities;

    public TravelGoodsAdapter(Context context, List<TravelGoodsHistoryEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's; attachToRoot is false
        // because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_travel_goods_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click lambda captures this entity, so the row opens the entry it was last bound with
        // until it is bound again.
        TravelGoodsHistoryEntity entity = entities.get(position);
        holder.tvName.setText(entity.getName());
        holder.tvTime.setText(AndroidUtils.formatTime(entity.getCreateTime()));
        holder.itemView.setOnClickListener(v -> TravelGoodsHistoryDetailActivity.start(context, entity.getId()));
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is now, so entries added by the owner appear once it
        // notifies.
        return entities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            // Both views are found once per holder and reused across binds.
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
