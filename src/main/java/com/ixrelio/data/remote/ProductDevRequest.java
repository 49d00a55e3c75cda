/*
 * Request body holding a MAC address and three long values adc0, adc1 and adc2, all set once by
 * the constructor.
 */
package com.ixrelio.data.remote;

public class ProductDevRequest {

    public String macAddress;
    public long adc0;
    public long adc1;
    public long adc2;

    public ProductDevRequest(String macAddress, long adc0, long adc1, long adc2) {
        this.macAddress = macAddress;
        this.adc0 = adc0;
        this.adc1 = adc1;
        this.adc2 = adc2;
    }

}
