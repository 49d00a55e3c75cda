/*
 * Wraps a list of product MAC addresses, assigned by the constructor without copying.
 */
package com.ixrelio.data.remote;

import java.util.List;

public class LogoutRequest {
    public LogoutRequest(List<String> addresses) {
        this.productMacAddresses = addresses;
    }

    public List<String> productMacAddresses;
}
