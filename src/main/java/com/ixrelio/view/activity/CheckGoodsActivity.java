/*
 * Shows the goods of one packing list and keeps that list stored as the user works. The list and
 * adapter are set up over a shared goods list before the entity arrives, so the screen first shows
 * the empty state. The first unfinished entity loads asynchronously and replaces goods in place.
 * Each tap then rewrites the entity's whole data, and submit closes the screen only after a
 * successful save.
 */
package com.ixrelio.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.databinding.ActivityCheckGoodsBinding;
import com.ixrelio.model.TravelGood;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.view.adapter.TravelGoodsAdapter2;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Checks the goods of the newest unfinished packing list: a tap marks a good packed (or not) and
 * is saved at once; submit finishes the list, which then shows in TravelGoodsHistoryActivity.
 */
public class CheckGoodsActivity extends ConfigPersistentActivity {

    private ActivityCheckGoodsBinding binding;
    private DataManager dataManager;
    /**
     * Null until the load emits. The empty state and the disabled submit button keep the click
     * handlers from reaching it while it is null.
     */
    private TravelGoodsHistoryEntity entity;
    /**
     * Final and shared with the adapter, so it is cleared and refilled in place, never replaced.
     */
    private final ArrayList<TravelGood> goods = new ArrayList<>();
    private TravelGoodsAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_check_goods);
        dataManager = AntilossApplication.getInstance(this).getComponent().dataManager();

        adapter = new TravelGoodsAdapter2(this, goods);
        adapter.setOnGoodClickListener(this::onGoodClick);
        binding.rvGoods.setLayoutManager(new LinearLayoutManager(this));
        binding.rvGoods.setAdapter(adapter);
        binding.btnLeft.setOnClickListener(v -> onBackPressed());
        binding.btnRight.setOnClickListener(v -> startActivity(new Intent(this, TravelGoodsHistoryActivity.class)));
        binding.tvSubmit.setOnClickListener(v -> onSubmitClick());
        showList();

        // If the stream completes without emitting, or fails, the empty state set by showList
        // above stays.
        dataManager.getDatabase().getFirstUnfinishedTravelGoods()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEntity, this::handleLoadError);
    }

    private void showEntity(TravelGoodsHistoryEntity entity) {
        this.entity = entity;
        goods.clear();
        goods.addAll(dataManager.parseTravelGoods(entity.getData()));
        adapter.notifyDataSetChanged();
        showList();
    }

    private void handleLoadError(Throwable throwable) {
        Timber.e(throwable, "Failed to load the packing list");
    }

    /**
     * Without an unfinished list there is nothing to check or submit.
     */
    private void showList() {
        if (entity == null) {
            binding.tvTitle.setText(R.string.slider_list);
            binding.tvHint.setText(R.string.check_goods_no_list);
            binding.tvCount.setText("");
            binding.tvSubmit.setEnabled(false);
            return;
        }
        binding.tvTitle.setText(entity.getName());
        binding.tvHint.setText(R.string.check_goods_hint);
        // For 2 checked goods out of 5, the count text is formatted with 2 and 5.
        int checked = 0;
        for (TravelGood good : goods) {
            if (good.isChecked()) {
                checked++;
            }
        }
        binding.tvCount.setText(getString(R.string.check_goods_count, checked, goods.size()));
        binding.tvSubmit.setEnabled(true);
    }

    /**
     * Only reachable after showEntity, because goods stays empty until an entity is loaded.
     */
    private void onGoodClick(TravelGood good) {
        good.setChecked(!good.isChecked());
        adapter.notifyDataSetChanged();
        showList();
        // The full list is serialized again on every tap. The save result is not awaited, and a
        // failed save is only logged while the toggle stays on screen.
        entity.setData(dataManager.serializeTravelGoods(goods));
        entity.setUpdateTime(System.currentTimeMillis());
        dataManager.saveTravelGoodsHistory(entity)
                .subscribe(saved -> { }, throwable -> Timber.e(throwable, "Failed to save the packing list"));
    }

    private void onSubmitClick() {
        entity.setFinished(true);
        entity.setUpdateTime(System.currentTimeMillis());
        // finish runs only on success, so a failed save leaves the user on the list.
        dataManager.saveTravelGoodsHistory(entity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> finish(), this::showSaveError);
    }

    private void showSaveError(Throwable throwable) {
        // Undoes the flag set in onSubmitClick so a later tap, which saves this same entity, does
        // not store it as finished.
        entity.setFinished(false);
        Snackbar.make(binding.getRoot(), getString(R.string.check_goods_save_failed), Snackbar.LENGTH_SHORT).show();
    }
}
