/*
 * Request body with SIM number, MAC address and data plan token, plus the language, country and
 * city fields it inherits from AuthRequest.
 */
package com.ixrelio.data.remote;

public class AlipayRequest extends AuthRequest {
    String simNumber;
    String macAddress;
    String dataPlanToken;

    public AlipayRequest(String simNumber, String macAddress, String dataPlanToken) {
        this.simNumber = simNumber;
        this.macAddress = macAddress;
        this.dataPlanToken = dataPlanToken;
    }
}
