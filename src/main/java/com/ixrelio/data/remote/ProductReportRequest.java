/*
 * Request body for reporting a tracked product's loss. The constructor copies the MAC address,
 * lost time and coordinates out of a DeviceLostRecord and adds the battery level, signal detail
 * and three status enums supplied by the caller. Both product-lost routes in the service
 * interfaces take this same class as their body.
 */
package com.ixrelio.data.remote;

import android.content.Context;

import com.ixrelio.model.DeviceLostRecord;

public class ProductReportRequest {
    public String macAddress;
    public long lostTime;
    public UsageLocation lostLocation;
    public int battery;
    public RssiDetail detail;
    public enum AntilossMode {
        off, active, vibrate, passive
    }
    public enum LockStatus {
        unlock, lock
    }
    public enum DeviceStatus {
        normal, safetyZone, airport, flight
    }

    public AntilossMode antilossMode;
    public LockStatus lockStatus;
    public DeviceStatus deviceStatus;

    /**
     * Leaves every field at its default (null references and zero numbers) for callers that fill
     * the public fields themselves.
     */
    public ProductReportRequest() {};

    public ProductReportRequest(Context context,
                                DeviceLostRecord deviceLostRecord,
                                int battery,
                                RssiDetail detail,
                                AntilossMode antilossMode,
                                LockStatus lockStatus,
                                DeviceStatus deviceStatus) {
        this.macAddress = deviceLostRecord.getMacAddress();
        this.lostTime = deviceLostRecord.getLostTime();
        // The record's accuracy is passed along with its coordinates. A null record throws before
        // any field after macAddress is set.
        this.lostLocation = new UsageLocation(context, deviceLostRecord.getLatitude(), deviceLostRecord.getLongitude(), deviceLostRecord.getAccuracy());
        this.battery = battery;
        this.detail = detail;
        this.antilossMode = antilossMode;
        this.lockStatus = lockStatus;
        this.deviceStatus = deviceStatus;
    }
}
