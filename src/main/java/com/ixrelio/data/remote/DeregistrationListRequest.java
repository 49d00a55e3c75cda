/*
 * Wraps a list of MAC address strings, kept as given without copying, in a field that keeps its
 * capitalised name ProductMacAddresses.
 */
package com.ixrelio.data.remote;

import java.util.List;

public class DeregistrationListRequest {

    List<String> ProductMacAddresses;

    public DeregistrationListRequest(List<String> ProductMacAddresses) {
        this.ProductMacAddresses = ProductMacAddresses;
    }
}
