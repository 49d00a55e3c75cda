/*
 * Holds a firmware version, two url strings and a size as returned in a reply.
 */
package com.ixrelio.data.remote;

public class NewFirmwareResponseData {

    public int version;
    public String url;
    public String url2;
    public int size;
}
