/*
 * Body for the SOS profile call, holding a phone number, message, sender name and location.
 */
package com.ixrelio.data.remote;

public class SOSRequest {

    /**
     * phone, message and name are all Strings, so arguments passed in the wrong order still
     * compile.
     */
    public SOSRequest(String phone, String message, String name, UsageLocation location) {
        this.phone = phone;
        this.name = name;
        this.message = message;
        this.location = location;
    }
    public String phone;
    public String message;
    public String name;
    public UsageLocation location;
}
