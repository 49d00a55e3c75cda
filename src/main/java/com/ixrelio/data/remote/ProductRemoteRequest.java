/*
 * Request body naming a product by MAC address and carrying a locate mode and a lock status,
 * reusing ProductReportRequest's LockStatus type.
 */
package com.ixrelio.data.remote;

import com.ixrelio.model.Device;

public class ProductRemoteRequest {

    public String macAddress;
    public Device.LocateMode locateMode;
    public ProductReportRequest.LockStatus lockStatus;

    public ProductRemoteRequest(String macAddress, Device.LocateMode locateMode, ProductReportRequest.LockStatus lockStatus) {
        this.macAddress = macAddress;
        this.locateMode = locateMode;
        this.lockStatus = lockStatus;
    }

}
