/*
 * Wraps a list of MAC address strings as given, without copying.
 */
package com.ixrelio.data.remote;

import java.util.List;

public class ProductListRequest {

    public List<String> macAddresses;

    public ProductListRequest(List<String> macAddresses) {
        this.macAddresses = macAddresses;
    }
}
