/*
 * Converts the device snapshot list of a usage event to one JSON text column with Gson and back.
 * Null stays null in both directions.
 */
package com.ixrelio.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.requery.Converter;

/**
 * Stores the device snapshots of a usage event as one JSON column.
 */
public class DataUsageProductListConverter implements Converter<List<DataUsageProduct>, String> {

    /**
     * One Gson instance is shared by every conversion instead of being created per call.
     */
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    @Override
    public Class<List<DataUsageProduct>> getMappedType() {
        return (Class) List.class;
    }

    @Override
    public Class<String> getPersistedType() {
        return String.class;
    }

    @Override
    public Integer getPersistedSize() {
        return null;
    }

    @Override
    public String convertToPersisted(List<DataUsageProduct> value) {
        return value == null ? null : GSON.toJson(value);
    }

    @Override
    public List<DataUsageProduct> convertToMapped(Class<? extends List<DataUsageProduct>> type, String value) {
        // The TypeToken keeps the element type that erasure drops, so Gson builds DataUsageProduct
        // objects rather than generic maps.
        return value == null ? null : GSON.<List<DataUsageProduct>>fromJson(value, new TypeToken<List<DataUsageProduct>>() {}.getType());
    }
}
