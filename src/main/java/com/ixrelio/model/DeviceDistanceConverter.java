/*
 * Maps Device.Distance to a String column for requery by constant name. Renaming or removing a
 * constant such as MIDDLE would leave stored rows that valueOf can no longer read.
 */
package com.ixrelio.model;

import io.requery.Converter;

/**
 * Stores the anti-loss distance of a device by its name.
 */
public class DeviceDistanceConverter implements Converter<Device.Distance, String> {

    @Override
    public Class<Device.Distance> getMappedType() {
        return Device.Distance.class;
    }

    @Override
    public Class<String> getPersistedType() {
        return String.class;
    }

    @Override
    public Integer getPersistedSize() {
        // Null declares no column size limit for the stored text.
        return null;
    }

    @Override
    public String convertToPersisted(Device.Distance value) {
        return value == null ? null : value.name();
    }

    @Override
    public Device.Distance convertToMapped(Class<? extends Device.Distance> type, String value) {
        return value == null ? null : Device.Distance.valueOf(value);
    }
}
