/*
 * Maps Device.ConnectionState to a String column for requery by constant name; for example,
 * CONNECTED is stored as the text CONNECTED.
 */
package com.ixrelio.model;

import io.requery.Converter;

/**
 * Stores the connection state of a device by its name.
 */
public class DeviceConnectionStateConverter implements Converter<Device.ConnectionState, String> {

    @Override
    public Class<Device.ConnectionState> getMappedType() {
        return Device.ConnectionState.class;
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
    public String convertToPersisted(Device.ConnectionState value) {
        return value == null ? null : value.name();
    }

    @Override
    public Device.ConnectionState convertToMapped(Class<? extends Device.ConnectionState> type, String value) {
        // Null reads back as null. Any other text must equal a constant name exactly, or valueOf
        // throws IllegalArgumentException.
        return value == null ? null : Device.ConnectionState.valueOf(value);
    }
}
