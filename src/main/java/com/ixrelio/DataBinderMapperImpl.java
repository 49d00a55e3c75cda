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

    interface BindingFactory {
        ViewDataBinding create(DataBindingComponent bindingComponent, View root);
    }

    private static final SparseArray<String> TAGS = new SparseArray<>();
    private static final SparseArray<BindingFactory> FACTORIES = new SparseArray<>();
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();
    private static SparseArray<String> brNames;

    static {
        register(R.layout.custom_dialog, "layout/custom_dialog_0", com.ixrelio.databinding.CustomDialogBindingImpl::new);
        register(R.layout.dialog_yes, "layout/dialog_yes_0", com.ixrelio.databinding.DialogYesBindingImpl::new);
        register(R.layout.dialog_yes_or_no, "layout/dialog_yes_or_no_0", com.ixrelio.databinding.DialogYesOrNoBindingImpl::new);
        register(R.layout.fragment_login, "layout/fragment_login_0", com.ixrelio.databinding.FragmentLoginBindingImpl::new);
        register(R.layout.item_advertisement, "layout/item_advertisement_0", com.ixrelio.databinding.ItemAdvertisementBindingImpl::new);
        register(R.layout.item_check_goods, "layout/item_check_goods_0", com.ixrelio.databinding.ItemCheckGoodsBindingImpl::new);
        register(R.layout.item_device, "layout/item_device_0", com.ixrelio.databinding.ItemDeviceBindingImpl::new);
        register(R.layout.item_device_footer, "layout/item_device_footer_0", com.ixrelio.databinding.ItemDeviceFooterBindingImpl::new);
        register(R.layout.item_function_grid1, "layout/item_function_grid1_0", com.ixrelio.databinding.ItemFunctionGrid1BindingImpl::new);
    }

    private static void register(int layoutId, String tag, BindingFactory factory) {
        TAGS.put(layoutId, tag);
        FACTORIES.put(layoutId, factory);
        LAYOUT_IDS.put(tag, layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        BindingFactory factory = FACTORIES.get(layoutId);
        if (factory == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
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
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        synchronized (DataBinderMapperImpl.class) {
            if (brNames == null) {
                brNames = new SparseArray<>();
                for (Field field : BR.class.getFields()) {
                    try {
                        brNames.put(field.getInt(null), field.getName());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return brNames.get(localId);
    }
}
