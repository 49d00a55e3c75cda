package com.ixrelio.model;

import android.os.Parcelable;

import com.ixrelio.model.deviceFunction.FunctionType;

/**
 * One function a device offers, as registered by the server. FunctionEntity is its generated
 * requery entity (table Function), kept in DeviceEntity.getFuntions().
 */
public interface Function extends Parcelable {

    int getId();

    FunctionType getFunctionType();

    DeviceEntity getDevice();
}
