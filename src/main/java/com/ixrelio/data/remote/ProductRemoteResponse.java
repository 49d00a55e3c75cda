/*
 * Reply mirroring ProductRemoteRequest's fields: MAC address, locate mode and lock status.
 */
package com.ixrelio.data.remote;

import com.ixrelio.model.Device;

public class ProductRemoteResponse {

    public String macAddress;
    public Device.LocateMode locateMode;
    public ProductReportRequest.LockStatus lockStatus;
}
