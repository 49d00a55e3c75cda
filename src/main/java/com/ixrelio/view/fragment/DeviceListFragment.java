/*
 * Shows the stored devices in a RecyclerView and keeps that list current while the fragment is
 * started. onCreate takes the data, beacon and binding-store services from the application
 * component, and onCreateView builds the list and the shared footer view model. onStart registers
 * for connection changes and loads the list; onStop unregisters. Every load goes through
 * loadDevices, which replaces any running query, reads the devices on an IO thread and hands them
 * to the adapter on the main thread. onDestroyView cancels the query and clears the adapter, and
 * reload and onRefresh check for that null adapter before loading.
 */
package com.ixrelio.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.binding.DeviceBindingStore;
import com.ixrelio.data.DataManager;
import com.ixrelio.databinding.ItemDeviceBinding;
import com.ixrelio.databinding.ItemDeviceFooterBinding;
import com.ixrelio.injection.component.ApplicationComponent;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.activity.AddDeviceActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.viewModel.DeviceFooterViewModel;
import com.ixrelio.viewModel.DeviceViewModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The device list of the home screen: one card per stored device (item_device), newest first, and
 * a footer to add a device or scan a QR code (item_device_footer). Tapping a registered device
 * opens its function screen and marks it as the selected card; tapping one that is not registered
 * yet goes back to its registration. When the list is shown, and when it is pulled down, the
 * registered devices are connected; the list reloads when a device connects or disconnects.
 */
public class DeviceListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private DataManager dataManager;
    private BeaconDeviceManager beaconManager;
    /**
     * Its selected address decides which card is highlighted; onDeviceClicked writes it and each
     * card bind reads it.
     */
    private DeviceBindingStore bindingStore;

    private SwipeRefreshLayout swipeRefreshLayout;
    private DeviceAdapter adapter;
    private DeviceFooterViewModel footerViewModel;
    /**
     * The query in flight, if any, kept so that a new load or the end of the view can cancel it.
     */
    private Subscription loadSubscription;

    /**
     * Registered only between onStart and onStop, so connection changes reload the list only while
     * the screen is started.
     */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationComponent component = AntilossApplication.getInstance(getContext()).getComponent();
        dataManager = component.dataManager();
        beaconManager = component.beaconDeviceManager();
        bindingStore = component.deviceBindingStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // One footer view model for the whole list; each load updates its count, and the footer
        // row is bound to it.
        footerViewModel = new DeviceFooterViewModel(getActivity());
        adapter = new DeviceAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Connects the registered devices once per created view; the list itself is loaded in
        // onStart.
        beaconManager.refreshDevices();
    }

    /**
     * Loads the list each time the screen comes back, so a device opened meanwhile shows as
     * selected.
     */
    @Override
    public void onStart() {
        super.onStart();
        getContext().registerReceiver(connectionReceiver, new IntentFilter(BeaconDeviceManager.ACTION_CONNECT_STATUS_CHANGED));
        loadDevices();
    }

    @Override
    public void onStop() {
        AndroidUtils.unregisterReceiverSafely(getContext(), connectionReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        AndroidUtils.unsubscribeQuietly(loadSubscription);
        // A null adapter is the sign, for reload, onRefresh and onDevicesLoaded, that the view is
        // gone.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Pull to refresh, and the activity's refresh after it removed devices the server no longer
     * lists.
     */
    @Override
    public void onRefresh() {
        if (adapter == null) {
            return;
        }
        beaconManager.refreshDevices();
        loadDevices();
    }

    /**
     * Reads the stored devices again. Before the list is shown there is nothing to reload: it
     * loads them when its view is created.
     */
    public void reload() {
        if (adapter == null) {
            return;
        }
        loadDevices();
    }

    private void loadDevices() {
        // Cancelling the previous query first means only the latest of several quick loads reaches
        // the adapter, for example when a pull and a connection broadcast come together.
        AndroidUtils.unsubscribeQuietly(loadSubscription);
        loadSubscription = dataManager.getDevices()
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDevicesLoaded, this::onLoadError);
    }

    private void onDevicesLoaded(List<DeviceEntity> devices) {
        // Stops the pull-to-refresh spinner on both the result path and the error path.
        swipeRefreshLayout.setRefreshing(false);
        if (adapter == null) {
            return;
        }
        // The footer reads this count through its shared view model; a load of zero devices still
        // leaves the footer row.
        footerViewModel.count.set(devices.size());
        adapter.setDevices(devices);
    }

    private void onLoadError(Throwable error) {
        swipeRefreshLayout.setRefreshing(false);
        Timber.e(error, "Failed to load the devices");
    }

    private void onDeviceClicked(DeviceEntity device) {
        if (device.isRegistered()) {
            // Stored before the screen opens, so the reload in onStart on return highlights this
            // card.
            bindingStore.setSelectedAddress(device.getAddress());
            // Started from the activity, so DeviceListActivity receives the result under its
            // request code, not this fragment.
            getActivity().startActivityForResult(DeviceFunctionActivity.createIntent(getActivity(), device),
                    DeviceListActivity.REQUEST_DEVICE_FUNCTION);
        } else {
            getActivity().startActivityForResult(AddDeviceActivity.newIntent(getActivity(), device),
                    DeviceListActivity.REQUEST_ADD_DEVICE);
        }
    }

    /**
     * Holds the generic binding so that device cards and the footer share one holder type;
     * onBindViewHolder casts it back by view type.
     */
    private static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * The device cards followed by one footer.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<BindingHolder> {
        private static final int TYPE_DEVICE = 0;
        private static final int TYPE_FOOTER = 1;

        private List<DeviceEntity> devices = new ArrayList<>();

        void setDevices(List<DeviceEntity> devices) {
            // Takes the loaded list as it is and rebinds every row, the footer included.
            this.devices = devices;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra position for the footer: with 3 devices, positions 0 to 2 are cards and 3
            // is the footer, and with none the footer is shown alone.
            return devices.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < devices.size() ? TYPE_DEVICE : TYPE_FOOTER;
        }

        @Override
        public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_DEVICE) {
                return new BindingHolder(ItemDeviceBinding.inflate(inflater, parent, false));
            }
            ItemDeviceFooterBinding footerBinding = ItemDeviceFooterBinding.inflate(inflater, parent, false);
            // The footer gets the shared view model once, when it is created; later count changes
            // reach it through that model.
            footerBinding.setViewModel(footerViewModel);
            return new BindingHolder(footerBinding);
        }

        @Override
        public void onBindViewHolder(BindingHolder holder, int position) {
            if (getItemViewType(position) == TYPE_DEVICE) {
                DeviceEntity device = devices.get(position);
                ItemDeviceBinding binding = (ItemDeviceBinding) holder.binding;
                binding.setDevice(device);
                // Each bind makes a fresh view model carrying the selected flag, which is true
                // when this address equals the stored selected address; the device's address must
                // not be null here.
                binding.setViewModel(new DeviceViewModel(device, device.getAddress().equals(bindingStore.getSelectedAddress())));
                binding.getRoot().setOnClickListener(v -> onDeviceClicked(device));
            }
            // Applies the bound values now instead of on the next frame, so the row is measured
            // with its content.
            holder.binding.executePendingBindings();
        }
    }
}
