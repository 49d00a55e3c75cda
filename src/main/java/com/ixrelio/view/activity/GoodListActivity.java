/*
 * Builds one list of every good on offer, catalogue goods first and the user's own after them.
 * Once the database answers, it ticks the goods on the newest unfinished list. Ticks live only on
 * these in-memory goods until Check; a new custom good is the one change stored at once, in
 * preferences. Check maps the ticks onto the stored list, reuses or creates the history entity,
 * saves it, and on success hands over to the check screen.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.TravelGoods;
import com.ixrelio.model.TravelGood;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.view.adapter.TravelGoodsAdapter2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The packing list opened from a device's list card: the catalogue goods and the user's own goods,
 * the ones on the newest unfinished list ticked. Check saves the ticked goods as that list (a new
 * one when every list is finished) and opens CheckGoodsActivity.
 */
public class GoodListActivity extends ConfigPersistentActivity {

    /**
     * Intent key for the device address that start puts in and onCreate reads to title the screen.
     */
    private static final String EXTRA_ADDRESS = "data_address";

    /**
     * Package-private so GoodListActivity_ViewBinding can set them; they stay null until
     * ButterKnife.bind runs in onCreate.
     */
    TextView tvTitle;
    RecyclerView mRecyclerView;

    private DataManager dataManager;
    /**
     * The newest unfinished list; null when every list is finished.
     */
    private TravelGoodsHistoryEntity current;
    /**
     * Every good on offer; checked means on the list.
     */
    private final ArrayList<TravelGood> goods = new ArrayList<>();
    private TravelGoodsAdapter2 adapter;

    public static void start(Context context, String address) {
        Intent intent = new Intent(context, GoodListActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list);
        dataManager = AntilossApplication.getInstance(this).getComponent().dataManager();
        ButterKnife.bind(this);

        // Each catalogue good is rebuilt from its id alone, so the ticks set here sit on objects
        // owned by this screen. The order is primary, secondary, then custom, and the adapter
        // shows that order.
        for (TravelGood good : TravelGoods.getPrimaryGoods()) {
            goods.add(new TravelGood(good.getId()));
        }
        for (TravelGood good : TravelGoods.getSecondaryGoods()) {
            goods.add(new TravelGood(good.getId()));
        }
        goods.addAll(dataManager.getCustomGoods());
        adapter = new TravelGoodsAdapter2(this, goods);
        adapter.setOnGoodClickListener(this::onGoodClick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        // The device whose card opened the list names it.
        dataManager.getDevice(getIntent().getStringExtra(EXTRA_ADDRESS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(device -> tvTitle.setText(device.getName()), Timber::e);
        // Only an emitted entity reaches showCurrentList. If nothing is emitted, current stays
        // null and Check will start a new list.
        dataManager.getDatabase().getFirstUnfinishedTravelGoods()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCurrentList, Timber::e);
    }

    /**
     * Ticks exactly the goods found in the list's data, unticks the rest, and redraws. A list good
     * with no match among the offered goods is not shown.
     */
    private void showCurrentList(TravelGoodsHistoryEntity entity) {
        current = entity;
        List<TravelGood> listGoods = dataManager.parseTravelGoods(entity.getData());
        for (TravelGood good : goods) {
            good.setChecked(indexOf(listGoods, good) >= 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Catalogue goods are the same good by id, custom goods by name.
     */
    private static int indexOf(List<TravelGood> list, TravelGood good) {
        // Linear scan that returns the first match or -1. The type must match first, so a custom
        // good never equals a catalogue good with the same id. For example, a custom "Umbrella"
        // matches a custom "Umbrella", and TextUtils.equals treats two null names as equal.
        for (int i = 0; i < list.size(); i++) {
            TravelGood item = list.get(i);
            if (item.getType() == good.getType() && (good.getType() == TravelGood.Type.custom
                    ? TextUtils.equals(item.getName(), good.getName()) : item.getId() == good.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only flips the in-memory tick; nothing is stored until Check.
     */
    private void onGoodClick(TravelGood good) {
        good.setChecked(!good.isChecked());
        adapter.notifyDataSetChanged();
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void onHistoryClick() {
        startActivity(new Intent(this, TravelGoodsHistoryActivity.class));
    }

    public void onAddCustomClick() {
        DialogUtils.showInputDialog(this,
                getString(R.string.goods_add_custom),
                getString(R.string.normal_cancel),
                getString(R.string.label_confirm),
                getString(R.string.goods_custom_hint),
                this::onCustomGoodEntered);
    }

    /**
     * A new name is kept with the user's goods and ticked; a blank or known name is ignored.
     */
    private void onCustomGoodEntered(String text) {
        // Trimmed before checking, so " Hat " is kept as "Hat" and a name of only spaces counts as
        // blank.
        String name = text.trim();
        TravelGood good = new TravelGood(name);
        // The new good is compared with every offered good, but the type check means only a custom
        // good with the same name counts as known.
        if (name.isEmpty() || indexOf(goods, good) >= 0) {
            return;
        }
        // Appends to the stored custom goods and writes them back to preferences at once, unlike
        // ticks, which wait for Check.
        List<TravelGood> custom = dataManager.getCustomGoods();
        custom.add(new TravelGood(name));
        dataManager.getPreferences().setGoodCustom(dataManager.serializeTravelGoods(custom));
        good.setChecked(true);
        goods.add(good);
        adapter.notifyDataSetChanged();
    }

    /**
     * Goods already on the list keep whether they were packed; the others are added unpacked.
     */
    public void onCheckClick() {
        // With no unfinished list the comparison list is empty, so every ticked good is added as
        // new.
        List<TravelGood> listGoods = current == null ? new ArrayList<>() : dataManager.parseTravelGoods(current.getData());
        List<TravelGood> selected = new ArrayList<>();
        for (TravelGood good : goods) {
            if (!good.isChecked()) {
                continue;
            }
            int index = indexOf(listGoods, good);
            if (index >= 0) {
                selected.add(listGoods.get(index));
            } else {
                // A fresh good is built from the id or name, so the screen's tick is not carried
                // into the saved data.
                selected.add(good.getType() == TravelGood.Type.custom ? new TravelGood(good.getName()) : new TravelGood(good.getId()));
            }
        }
        if (selected.isEmpty()) {
            Snackbar.make(mRecyclerView, getString(R.string.goods_none_selected), Snackbar.LENGTH_SHORT).show();
            return;
        }
        String data = dataManager.serializeTravelGoods(selected);
        // An existing list is reused as it is. Otherwise the newest history entry's id names the
        // new list, and defaultIfEmpty(0) covers an empty history: no lists at all gives
        // createList(0), and a last id of 7 gives createList(7).
        Observable<TravelGoodsHistoryEntity> list = current != null ? Observable.just(current)
                : dataManager.getLastTravelGoodsHistory()
                        .map(TravelGoodsHistoryEntity::getId)
                        .defaultIfEmpty(0)
                        .map(this::createList);
        // Data and update time are set on whichever entity comes out, then it is saved; a failure
        // anywhere in the chain reaches showSaveError.
        list.flatMap(entity -> {
                    entity.setData(data);
                    entity.setUpdateTime(System.currentTimeMillis());
                    return dataManager.saveTravelGoodsHistory(entity);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openCheckGoods, this::showSaveError);
    }

    /**
     * Builds an unsaved, unfinished list named from lastId; no id is set here.
     */
    private TravelGoodsHistoryEntity createList(int lastId) {
        TravelGoodsHistoryEntity entity = new TravelGoodsHistoryEntity();
        entity.setFinished(false);
        entity.setName(AndroidUtils.getTravelListName(this, lastId));
        entity.setCreateTime(System.currentTimeMillis());
        return entity;
    }

    /**
     * finish removes this screen, so going back from the check screen skips it; the saved entity
     * itself is not used.
     */
    private void openCheckGoods(TravelGoodsHistoryEntity entity) {
        startActivity(new Intent(this, CheckGoodsActivity.class));
        finish();
    }

    private void showSaveError(Throwable throwable) {
        Snackbar.make(mRecyclerView, getString(R.string.travel_new_list_failed), Snackbar.LENGTH_SHORT).show();
    }
}
