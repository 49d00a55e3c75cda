package com.ixrelio.view.adapter;

import android.databinding.Observable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelio.R;
import com.ixrelio.view.utils.ImageUtils;
import com.ixrelio.viewModel.function.FunctionViewModel;

/**
 * Row of the row1 and grid2 tile lists: icon, title (row1 only) and status of a FunctionViewModel,
 * kept up to date while the row shows it; a click goes to the tile's onClick. The fields may be set
 * from any thread, so the views are updated on the row's own thread.
 */
class FunctionTileHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;
    private final TextView title;
    private final TextView status;
    private FunctionViewModel viewModel;
    private String shownIconUrl;

    private final Observable.OnPropertyChangedCallback changeCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            itemView.post(FunctionTileHolder.this::showValues);
        }
    };

    FunctionTileHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_function_icon);
        title = itemView.findViewById(R.id.tv_function_title);
        status = itemView.findViewById(R.id.tv_function_status);
    }

    void bind(FunctionViewModel viewModel) {
        if (this.viewModel != null) {
            this.viewModel.title.removeOnPropertyChangedCallback(changeCallback);
            this.viewModel.status.removeOnPropertyChangedCallback(changeCallback);
            this.viewModel.iconUrl.removeOnPropertyChangedCallback(changeCallback);
        }
        this.viewModel = viewModel;
        shownIconUrl = null;
        if (viewModel != null) {
            viewModel.title.addOnPropertyChangedCallback(changeCallback);
            viewModel.status.addOnPropertyChangedCallback(changeCallback);
            viewModel.iconUrl.addOnPropertyChangedCallback(changeCallback);
            itemView.setOnClickListener(viewModel::onClick);
        } else {
            itemView.setOnClickListener(null);
            icon.setImageResource(R.drawable.ic_slider_off);
        }
        showValues();
    }

    /**
     * The icon is loaded again only when its url changes; while it loads, or when it cannot be
     * shown, the tile's loading icon stays.
     */
    private void showValues() {
        FunctionViewModel viewModel = this.viewModel;
        if (title != null) {
            title.setText(viewModel != null ? viewModel.title.get() : null);
        }
        status.setText(viewModel != null ? viewModel.status.get() : null);
        if (viewModel != null && viewModel.iconUrl.get() != null && !viewModel.iconUrl.get().equals(shownIconUrl)) {
            shownIconUrl = viewModel.iconUrl.get();
            ImageUtils.loadImage(icon, shownIconUrl, viewModel.getLoadingIcon());
        }
    }
}
