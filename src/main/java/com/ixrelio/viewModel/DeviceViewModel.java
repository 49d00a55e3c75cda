package com.ixrelio.viewModel;

import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.ixrelio.model.Device;

/**
 * View model of one device card (item_device): the name shown on the card, the product image and
 * whether the card is the selected one (the device last opened from the list), which item_device
 * draws with the highlighted band.
 */
public class DeviceViewModel extends BaseObservable {

    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> iconUrl = new ObservableField<>();
    public final ObservableBoolean flag = new ObservableBoolean();

    /**
     * The card shows the list name the server gave the device, or its device name when it gave
     * none, and the product image the server gave at registration.
     */
    public DeviceViewModel(Device device, boolean selected) {
        name.set(TextUtils.isEmpty(device.getListName()) ? device.getName() : device.getListName());
        iconUrl.set(device.getBrandUrl());
        flag.set(selected);
    }
}
