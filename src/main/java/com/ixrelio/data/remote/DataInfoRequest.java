/*
 * Request body pairing an IMSI with a MAC address, both set once by the constructor.
 */
package com.ixrelio.data.remote;

public class DataInfoRequest {

    public String imsi;
    public String macAddress;

    public DataInfoRequest(String imsi, String macAddress) {
        this.imsi = imsi;
        this.macAddress = macAddress;
    }
}
