/*
 * Maps Device.AlertMode to and from a String column for requery. It stores the constant's name()
 * and reads it back with valueOf. Null stays null both ways, and stored text must match a current
 * constant name exactly.
 */
package com.ixrelio.model;

import io.requery.Converter;

/**
 * Stores the alert mode of a device by its name.
 */
public class AlertModeConverter implements Converter<Device.AlertMode, String> {

    @Override
    public Class<Device.AlertMode> getMappedType() {
        return Device.AlertMode.class;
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
    public String convertToPersisted(Device.AlertMode value) {
        return value == null ? null : value.name();
    }

    @Override
    public Device.AlertMode convertToMapped(Class<? extends Device.AlertMode> type, String value) {
        return value == null ? null : Device.AlertMode.valueOf(value);
    }
}
