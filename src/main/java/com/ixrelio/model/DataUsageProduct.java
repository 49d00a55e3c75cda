/*
 * Holds a snapshot of one device's state captured with a usage event: address, status, battery,
 * steps, firmware and app versions, and phone model. Every value is set by the constructor, and
 * the class has no setters.
 */
package com.ixrelio.model;

/**
 * Snapshot of one device taken with a usage event (kept in DataUsageEntity.getProducts()).
 */
public class DataUsageProduct {
    /**
     * Gson writes these fields under their own names, so renaming one changes the JSON keys, and
     * snapshots stored earlier no longer fill that field.
     */
    private String macAddress;
    private String status;
    private int batteryLevel;
    private int stepCount;
    private int firmwareVersion;
    private String appVersion;
    private String phoneModel;

    public DataUsageProduct(String macAddress, String status, int batteryLevel, int stepCount, int firmwareVersion,
                            String appVersion, String phoneModel) {
        this.macAddress = macAddress;
        this.status = status;
        this.batteryLevel = batteryLevel;
        this.stepCount = stepCount;
        this.firmwareVersion = firmwareVersion;
        this.appVersion = appVersion;
        this.phoneModel = phoneModel;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getStatus() {
        return status;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }
}
