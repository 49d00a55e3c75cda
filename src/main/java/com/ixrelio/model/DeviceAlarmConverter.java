/*
 * Maps Device.Alarm to a String column for requery by constant name. Null passes through as null.
 * Reading uses valueOf, which throws IllegalArgumentException for any stored text other than
 * exactly SILENCE, WARNING or EMERGENCY.
 */
package com.ixrelio.model;

import io.requery.Converter;

/**
 * Stores the alarm of a device by its name.
 */
public class DeviceAlarmConverter implements Converter<Device.Alarm, String> {

    @Override
    public Class<Device.Alarm> getMappedType() {
        return Device.Alarm.class;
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
    public String convertToPersisted(Device.Alarm value) {
        return value == null ? null : value.name();
    }

    @Override
    public Device.Alarm convertToMapped(Class<? extends Device.Alarm> type, String value) {
        return value == null ? null : Device.Alarm.valueOf(value);
    }
}
