package com.ixrelio.model;

import android.os.Parcelable;

/**
 * A position where a device was reported lost. DeviceLostRecordEntity is its generated requery
 * entity (table DeviceLostRecord). Screens hand a record to one another as a Parcelable extra.
 */
public interface DeviceLostRecord extends Parcelable {

    int getId();

    String getMacAddress();

    /**
     * The device name when the record was stored.
     */
    String getDeviceName();

    Double getLatitude();

    Double getLongitude();

    /**
     * Accuracy of the position in metres.
     */
    Float getAccuracy();

    /**
     * When the device was lost, in milliseconds.
     */
    long getLostTime();

    /**
     * When the loss began, in milliseconds, or 0 when not known.
     */
    long getLostTimeStart();

    ReportType getReportType();
}
