/*
 * Fills three static tables through register, TAGS and FACTORIES keyed by layout id and LAYOUT_IDS
 * keyed by tag, and builds a BR name table on first use. getDataBinder goes from a layout id to
 * its factory, checks the root view's tag against TAGS, then creates the binding; getLayoutId
 * reads the tag table the other way.
 */
package com.ixrelio;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps each binding layout to its BindingImpl class. The root view of such a layout carries the
 * tag "layout/<name>_0"; getDataBinder checks it before creating the binding.
 * To add a binding layout, add one register line to the static block below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Each register line supplies a BindingImpl constructor reference, so that constructor must
     * take the component first and the root view second.
     */
    interface BindingFactory {
        ViewDataBinding create(DataBindingComponent bindingComponent, View root);
    }

    /**
     * TAGS and FACTORIES always hold the same layout ids, since register is their only writer;
     * getDataBinder calls TAGS.get(layoutId) without a null check once FACTORIES has matched.
     */
    private static final SparseArray<String> TAGS = new SparseArray<>();
    private static final SparseArray<BindingFactory> FACTORIES = new SparseArray<>();
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();
    /**
     * Null until the first convertBrIdToString call; built under the class lock and only read
     * after that.
     */
    private static SparseArray<String> brNames;

    static {
        // Registering a layout id twice would replace its tag and factory, while LAYOUT_IDS would
        // keep both tags mapped to it.
        register(R.layout.activity_dfu, "layout/activity_dfu_0", com.ixrelio.databinding.ActivityDfuBindingImpl::new);
        register(R.layout.activity_download, "layout/activity_download_0", com.ixrelio.databinding.DownloadBindingImpl::new);
        register(R.layout.activity_my_qrcode, "layout/activity_my_qrcode_0", com.ixrelio.databinding.ActivityMyQrcodeBindingImpl::new);
        register(R.layout.activity_check_goods, "layout/activity_check_goods_0", com.ixrelio.databinding.ActivityCheckGoodsBindingImpl::new);
        register(R.layout.activity_match_password, "layout/activity_match_password_0", com.ixrelio.databinding.ActivityMatchPasswordBindingImpl::new);
        register(R.layout.activity_set_password, "layout/activity_set_password_0", com.ixrelio.databinding.SetPasswordBindingImpl::new);
        register(R.layout.activity_setting, "layout/activity_setting_0", com.ixrelio.databinding.SettingBindingImpl::new);
        register(R.layout.activity_device_function_slider2, "layout/activity_device_function_slider2_0", com.ixrelio.databinding.ActivityDeviceFunctionSlider2BindingImpl::new);
        register(R.layout.activity_travel_goods_history, "layout/activity_travel_goods_history_0", com.ixrelio.databinding.TravelGoodsHistoryBindingImpl::new);
        register(R.layout.activity_travel_goods_history_detail, "layout/activity_travel_goods_history_detail_0", com.ixrelio.databinding.TravelGoodsHistoryDetailBindingImpl::new);
        register(R.layout.activity_device_function, "layout/activity_device_function_0", com.ixrelio.databinding.DeviceFunctionBindingImpl::new);
        register(R.layout.custom_dialog, "layout/custom_dialog_0", com.ixrelio.databinding.CustomDialogBindingImpl::new);
        register(R.layout.dialog_yes, "layout/dialog_yes_0", com.ixrelio.databinding.DialogYesBindingImpl::new);
        register(R.layout.dialog_yes_or_no, "layout/dialog_yes_or_no_0", com.ixrelio.databinding.DialogYesOrNoBindingImpl::new);
        register(R.layout.fragment_login, "layout/fragment_login_0", com.ixrelio.databinding.FragmentLoginBindingImpl::new);
        register(R.layout.item_advertisement, "layout/item_advertisement_0", com.ixrelio.databinding.ItemAdvertisementBindingImpl::new);
        register(R.layout.item_check_goods, "layout/item_check_goods_0", com.ixrelio.databinding.ItemCheckGoodsBindingImpl::new);
        register(R.layout.item_device, "layout/item_device_0", com.ixrelio.databinding.ItemDeviceBindingImpl::new);
        register(R.layout.item_device_footer, "layout/item_device_footer_0", com.ixrelio.databinding.ItemDeviceFooterBindingImpl::new);
        register(R.layout.item_function_grid1, "layout/item_function_grid1_0", com.ixrelio.databinding.ItemFunctionGrid1BindingImpl::new);
        register(R.layout.activity_device_function_skytrek, "layout/activity_device_function_skytrek_0", com.ixrelio.databinding.ActivityDeviceFunctionSkytrekBindingImpl::new);
        register(R.layout.activity_skytrek_detail, "layout/activity_skytrek_detail_0", com.ixrelio.databinding.SkytrekDetailBindingImpl::new);
    }

    private static void register(int layoutId, String tag, BindingFactory factory) {
        TAGS.put(layoutId, tag);
        FACTORIES.put(layoutId, factory);
        LAYOUT_IDS.put(tag, layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id that was never registered gives null before the view is looked at, so a
        // layout without a binding is not an error here.
        BindingFactory factory = FACTORIES.get(layoutId);
        if (factory == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The match is exact string equality: inflating R.layout.item_device onto a root tagged
        // "layout/item_device_footer_0" throws, naming both tags.
        if (!TAGS.get(layoutId).equals(tag)) {
            throw new IllegalArgumentException("The tag for " + TAGS.get(layoutId) + " is invalid. Received: " + tag);
        }
        return factory.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No binding layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null or unregistered tags give 0: getLayoutId("layout/dialog_yes_0") returns
        // R.layout.dialog_yes, while getLayoutId("layout/other_0") returns 0.
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // brNames is static and shared by every instance, so the class is the lock; a second
        // caller waits and then finds the table built.
        synchronized (DataBinderMapperImpl.class) {
            if (brNames == null) {
                brNames = new SparseArray<>();
                // getFields lists the public fields, which in BR are all static ints, so
                // getInt(null) reads each value without an instance; for example 29 maps to
                // "name".
                for (Field field : BR.class.getFields()) {
                    try {
                        brNames.put(field.getInt(null), field.getName());
                    } catch (IllegalAccessException e) {
                        // Public fields pass the access check, so this is not expected; the
                        // checked exception is rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // Returns null for an id with no BR field, such as 1.
        return brNames.get(localId);
    }
}
