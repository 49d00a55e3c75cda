/*
 * Copies five fields from the model DataUsageProduct into a flat object, with version taken from
 * the firmware version. The parameter type is fully qualified because it shares this class's
 * simple name.
 */
package com.ixrelio.data.remote;

public class DataUsageProduct {

    public String macAddress;
    public String status;
    public int batteryLevel;
    public int stepCount;
    public int version;

    public DataUsageProduct(com.ixrelio.model.DataUsageProduct product) {
        macAddress = product.getMacAddress();
        status = product.getStatus();
        batteryLevel = product.getBatteryLevel();
        stepCount = product.getStepCount();
        version = product.getFirmwareVersion();
    }
}
