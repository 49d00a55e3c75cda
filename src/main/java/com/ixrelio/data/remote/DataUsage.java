/*
 * One usage record for upload: time, safety zone, event, location, app version and phone model,
 * together with the products recorded at that moment.
 */
package com.ixrelio.data.remote;

import com.ixrelio.model.UsageEvent;

import java.util.List;

public class DataUsage {

    public long usageTime;
    public String safetyZone;
    public UsageEvent usageEvent;
    public UsageLocation location;
    public String appVersion;
    public String phoneModel;
    public List<DataUsageProduct> products;
}
