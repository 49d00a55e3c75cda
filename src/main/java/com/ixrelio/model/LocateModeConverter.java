/*
 * Maps a Device.LocateMode to its constant name and back, with null in either direction kept as
 * null.
 */
package com.ixrelio.model;

import io.requery.Converter;

/**
 * Stores the locate mode of a device by its name.
 */
public class LocateModeConverter implements Converter<Device.LocateMode, String> {

    @Override
    public Class<Device.LocateMode> getMappedType() {
        return Device.LocateMode.class;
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
    public String convertToPersisted(Device.LocateMode value) {
        return value == null ? null : value.name();
    }

    /**
     * valueOf throws IllegalArgumentException for a stored name that no constant has, e.g. after a
     * constant is renamed.
     */
    @Override
    public Device.LocateMode convertToMapped(Class<? extends Device.LocateMode> type, String value) {
        return value == null ? null : Device.LocateMode.valueOf(value);
    }
}
