/*
 * Lists finished travel-goods records from the local database in a RecyclerView. onCreate connects
 * the adapter to travelGoodsList, then loads all the records as one list and replaces the list's
 * contents on the main thread; errors are only logged. ButterKnife.bind must run before
 * mRecyclerView is used, since the binding class assigns it.
 */
package com.ixrelio.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.databinding.TravelGoodsHistoryBinding;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.view.adapter.TravelGoodsAdapter;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class TravelGoodsHistoryActivity extends ConfigPersistentActivity {
    private TravelGoodsHistoryBinding binding;
    RecyclerView mRecyclerView;

    private DataManager dataManager;
    private TravelGoodsAdapter adapter;
    /**
     * Shared with the adapter by reference and changed in place, so the adapter sees new contents
     * after notifyDataSetChanged.
     */
    private List<TravelGoodsHistoryEntity> travelGoodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_travel_goods_history);

        DataManager dataMgr = AntilossApplication.getInstance(this).getComponent().dataManager();

        this.dataManager = dataMgr;

        ButterKnife.bind(this);

        this.adapter = new TravelGoodsAdapter(this, travelGoodsList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes to its items do not change its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // toList gathers every emitted record into one list, so the screen updates once, when the
        // query completes.
        dataMgr.getDatabase().getFinishedTravelGoods().toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showTravelGoods, TravelGoodsHistoryActivity::logLoadError);
    }

    /**
     * Clearing and then adding keeps the same list instance that the adapter holds.
     */
    private void showTravelGoods(List<TravelGoodsHistoryEntity> entities){
        travelGoodsList.clear();
        travelGoodsList.addAll(entities);
        adapter.notifyDataSetChanged();
    };

    private static void logLoadError(Throwable throwable){
        Timber.e("Faild to getFinishedTravelGoodsHistory on error : " + throwable.getMessage());
    }

    public void onBackClick() {
        onBackPressed();
    }

}
