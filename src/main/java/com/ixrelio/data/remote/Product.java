/*
 * Builds a product description from a Device, copying its name, address and hardware identifiers.
 */
package com.ixrelio.data.remote;

import com.ixrelio.model.Device;

public class Product {

    public String broadcastName;
    public String macAddress;
    public Integer series;
    public Integer model;
    public Integer batch;
    public Integer hardware;
    public Integer version;

    public Product (Device device){
        broadcastName = device.getName();
        macAddress = device.getAddress();
        series = device.getSeries();
        model = device.getModel();
        // A null batch becomes 1001.
        batch = device.getBatch() != null ? device.getBatch() : 1001;
        hardware = device.getHardware();
        // version stays null unless firmware is non-null and at least zero; for example, a
        // firmware of -1 leaves it unset.
        if(device.getFirmware() != null && device.getFirmware() >= 0) {
            version = device.getFirmware();
        }
    }
}
