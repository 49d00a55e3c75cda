/*
 * Lets requery keep a device's UiType in a String column as the constant's name and read it back,
 * with null kept as null both ways.
 */
package com.ixrelio.model.deviceFunction;

import io.requery.Converter;

/**
 * Stores the function-screen layout of a device by its name.
 */
public class UiTypeConverter implements Converter<UiType, String> {

    @Override
    public Class<UiType> getMappedType() {
        return UiType.class;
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
    public String convertToPersisted(UiType value) {
        return value == null ? null : value.name();
    }

    @Override
    public UiType convertToMapped(Class<? extends UiType> type, String value) {
        // valueOf throws IllegalArgumentException for a stored name that no UiType constant has.
        return value == null ? null : UiType.valueOf(value);
    }
}
