/*
 * Shows one saved travel-goods list and lets the user start a new list from it. onCreate reads an
 * entity id from the intent and loads that history entity through DataManager. showEntity then
 * fills in the name, the creation time and a RecyclerView of its parsed goods. The add-to-new-list
 * click runs an Rx chain that names the new list from the last saved history, copies the shown
 * goods unchecked, saves the result and opens CheckGoodsActivity. The shown entity is held in a
 * field that both the display path and the copy step read.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.databinding.TravelGoodsHistoryDetailBinding;
import com.ixrelio.model.TravelGood;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.adapter.TravelGoodsAdapter2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TravelGoodsHistoryDetailActivity extends ConfigPersistentActivity {

    private static final String EXTRA_ENTITY_ID = "data_entity_id";

    private TravelGoodsHistoryDetailBinding binding;

    private TravelGoodsHistoryEntity entity;
    private ArrayList<TravelGood> goods;
    private TravelGoodsAdapter2 adapter;

    private DataManager dataManager;

    RecyclerView mRecyclerView;

    public static void start(Context context, int entityId) {
        Intent intent = new Intent(context, TravelGoodsHistoryDetailActivity.class);
        intent.putExtra(EXTRA_ENTITY_ID, entityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the recycler
        // view in the content view and assigns mRecyclerView, which setupRecyclerView relies on.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_travel_goods_history_detail);
        dataManager = AntilossApplication.get(this).getComponent().dataManager();
        ButterKnife.bind(this);

        // -1 is the default returned when the extra is absent, so a launch that did not go through
        // start() closes the screen at once.
        int entityId = getIntent().getIntExtra(EXTRA_ENTITY_ID, -1);
        if (entityId == -1) {
            finish();
            return;
        }

        // Results are moved to the main thread because showEntity writes to views; a load failure
        // goes to handleLoadError, which backs out of the screen.
        dataManager.getTravelGoodsHistoryById(entityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEntity, this::handleLoadError);
    }

    private void showEntity(TravelGoodsHistoryEntity entity) {
        this.entity = entity;
        binding.tvName.setText(this.entity.getName());
        binding.tvTime.setText(AndroidUtils.formatTime(this.entity.getCreateTime()));
        goods = dataManager.parseTravelGoods(this.entity.getData());
        setupRecyclerView();
    }

    private void handleLoadError(Throwable throwable) {
        onBackPressed();
    }

    private void setupRecyclerView() {
        goods = dataManager.parseTravelGoods(entity.getData());
        adapter = new TravelGoodsAdapter2(this, goods);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells the list that adapter changes do not resize the RecyclerView
        // itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void onToAddNewList() {
        // Each step feeds the next: the current goods only trigger the load, the last saved
        // history supplies an id for the name, the name becomes a new entity, and that entity is
        // saved. An exception thrown in any step ends in showSaveError.
        dataManager.getCurrentGoods()
                .flatMap(this::loadAllGoods)
                .flatMap(this::prepareEntityShare)
                .flatMap(this::createNewListEntity)
                .flatMap(this::saveEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openCheckGoods, this::showSaveError);
    }

    /**
     * The current goods list is not used; this step only switches to the most recent saved history
     * entity.
     */
    private Observable<TravelGoodsHistoryEntity> loadAllGoods(List curGoods) {
        return dataManager.getLastTravelGoodsHistory();
    }

    private Observable<String> prepareEntityShare(TravelGoodsHistoryEntity newEntity) {
        return Observable.just(AndroidUtils.getTravelListName(this, newEntity.getId()));
    }

    private Observable<TravelGoodsHistoryEntity> createNewListEntity(String listName) {
        TravelGoodsHistoryEntity goodsHistoryEntity = new TravelGoodsHistoryEntity();
        goodsHistoryEntity.setFinished(false);
        goodsHistoryEntity.setName(listName);
        goodsHistoryEntity.setCreateTime(System.currentTimeMillis());
        goodsHistoryEntity.setUpdateTime(System.currentTimeMillis());
        // Goods come from the displayed entity field, not from the chain, so this needs showEntity
        // to have run first; while entity is still null the call throws, and the chain reports it
        // through showSaveError.
        List<TravelGood> currentGoods = dataManager.parseTravelGoods(entity.getData());
        List<TravelGood> custom = dataManager.getCustomGoods();
        List<TravelGood> preListGoods = new ArrayList<>();
        // Example: shown goods A (normal), B (custom) and C (custom), with custom names [C], give
        // [A, C], each with checked cleared; matching uses exact name equality.
        for (TravelGood good : currentGoods) {
            good.setChecked(false);
            if (good.getType() == TravelGood.Type.custom) {
                // custom goods are only carried over while they still exist
                for (TravelGood customGood : custom) {
                    if (customGood.getName().equals(good.getName())) {
                        preListGoods.add(good);
                        break;
                    }
                }
            } else {
                preListGoods.add(good);
            }
        }
        goodsHistoryEntity.setData(dataManager.serializeTravelGoods(preListGoods));
        return Observable.just(goodsHistoryEntity);
    }

    private Observable<TravelGoodsHistoryEntity> saveEntity(TravelGoodsHistoryEntity entity) {
        return dataManager.saveTravelGoodsHistory(entity);
    }

    private void openCheckGoods(TravelGoodsHistoryEntity entity) {
        // The saved entity is not passed on; CheckGoodsActivity is opened without extras.
        startActivity(new Intent(this, CheckGoodsActivity.class));
    }

    private void showSaveError(Throwable throwable) {
        Snackbar.make(binding.getRoot(), getResources().getString(R.string.travel_new_list_failed), Snackbar.LENGTH_SHORT).show();
    }

}
