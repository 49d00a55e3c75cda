/*
 * Loads the lost records of the hosting activity's device once the view exists and shows one
 * formatted time per row. records and the adapter's rows are filled in the same order, so a tapped
 * row's position is also the index of its record. The load is cancelled when the view is
 * destroyed.
 */
package com.ixrelio.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.activity.LostRecordActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The list of LostRecordActivity (its layout's fragment): the stored lost records of the
 * activity's device, newest first, one row each with the time it was lost (a from–to range when
 * the record spans several reports). Tapping a row hands that record back to the map screen that
 * opened the list, under the lost_record key with RESULT_OK, and closes the list.
 */
public class LostRecordListFragment extends ListFragment {

    private final List<DeviceLostRecordEntity> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SimpleDateFormat dateFormat;
    private Subscription loadSubscription;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Year first for a Chinese locale, day first otherwise.
        dateFormat = new SimpleDateFormat(AndroidUtils.isChineseLocale(getContext()) ? "yyyy-MM-dd HH:mm" : "dd-MM-yyyy HH:mm");
        // The adapter gets its own mutable list because showRecords clears it and adds rows.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        setListAdapter(adapter);
        setEmptyText(getString(R.string.error_no_lost_history));

        // The host must be a LostRecordActivity; a missing address is queried as an empty one.
        String macAddress = ((LostRecordActivity) getActivity()).getMacAddress();
        loadSubscription = AntilossApplication.getInstance(getContext()).getComponent().dataManager()
                .getLostRecords(macAddress == null ? "" : macAddress)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRecords, Timber::e);
    }

    private void showRecords(List<DeviceLostRecordEntity> lostRecords) {
        // Refilling both lists together keeps position i of the list pointing at records.get(i).
        records.clear();
        records.addAll(lostRecords);
        adapter.clear();
        for (DeviceLostRecordEntity record : lostRecords) {
            adapter.add(formatTime(record));
        }
    }

    private String formatTime(DeviceLostRecordEntity record) {
        // The times are millisecond values. A start of 0, or one equal to the lost time, gives a
        // single time; otherwise the row reads start, the time_to text, then the lost time.
        if (record.getLostTimeStart() != 0 && record.getLostTimeStart() != record.getLostTime()) {
            return dateFormat.format(record.getLostTimeStart()) + getString(R.string.time_to) + dateFormat.format(record.getLostTime());
        }
        return dateFormat.format(record.getLostTime());
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Activity activity = getActivity();
        // The extra's key is the text of the lost_record string resource, so the receiving screen
        // must read it with that same key.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(getString(R.string.lost_record), records.get(position)));
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        AndroidUtils.unsubscribeQuietly(loadSubscription);
        super.onDestroyView();
    }
}
