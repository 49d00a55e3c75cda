/*
 * Turns stored DataUsageEntity rows into a list of DataUsage records, one per row and in the same
 * order, each with its products converted to this package's DataUsageProduct.
 */
package com.ixrelio.data.remote;

import android.content.Context;

import com.ixrelio.model.DataUsageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsules multiple data usage records.
 */
public class DataUsagesRequest {

    private List<DataUsage> usageList = new ArrayList<>();

    /**
     * An empty input leaves usageList empty, and a null list throws a NullPointerException from
     * the for-each loop.
     */
    public DataUsagesRequest(Context context, List<DataUsageEntity> dataUsages) {
        for (DataUsageEntity usage : dataUsages) {
            DataUsage dataUsage = new DataUsage();
            dataUsage.usageTime = usage.getUsageTime();
            dataUsage.safetyZone = usage.getSafetyZone();
            dataUsage.usageEvent = usage.getUsageEvent();
            // The Context goes to UsageLocation along with the entity's latitude, longitude and
            // accuracy.
            dataUsage.location = new UsageLocation(context, usage.getLatitude(), usage.getLongitude(), usage.getAccuracy());
            List<DataUsageProduct> products = new ArrayList<>();
            for (com.ixrelio.model.DataUsageProduct usageProduct : usage.getProducts()) {
                products.add(new DataUsageProduct(usageProduct));

                // last one will overwrite
                dataUsage.appVersion = usageProduct.getAppVersion();
                dataUsage.phoneModel = usageProduct.getPhoneModel();
            }
            // When an entity has no products, its list is empty and appVersion and phoneModel stay
            // null.
            dataUsage.products = products;
            usageList.add(dataUsage);
        }

    }
}
