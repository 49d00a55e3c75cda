/*
 * Holds one advertisement's thumbnail and original strings, listed inside
 * AdvertisementResponseData.
 */
package com.ixrelio.data.remote;

public class AdvertisementData {

    public String thumbnail;
    public String original;
}
