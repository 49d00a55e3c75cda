/*
 * Wraps the list of AdvertisementData entries that one response carries.
 */
package com.ixrelio.data.remote;

import java.util.List;

public class AdvertisementResponseData {

    public List<AdvertisementData> advertisements;
}
