/*
 * Builds the single requery model named "default" from the $TYPE of each entity class; a data
 * store made from this model knows only the types added here, so a new entity needs its own
 * addType line.
 */
package com.ixrelio.model;

import io.requery.meta.EntityModel;
import io.requery.meta.EntityModelBuilder;

/**
 * Generated model holder: the "default" model with every entity type.
 */
public final class Models {

    public static final EntityModel DEFAULT = new EntityModelBuilder("default")
            .addType(DeviceEntity.$TYPE)
            .addType(DeviceGattServiceEntity.$TYPE)
            .addType(DeviceGattCharacteristicEntity.$TYPE)
            .addType(DeviceEntity_DeviceGattServiceEntity.$TYPE)
            .addType(DeviceEntity_DeviceGattCharacteristicEntity.$TYPE)
            .addType(FunctionEntity.$TYPE)
            .addType(DeviceLostRecordEntity.$TYPE)
            .addType(SafetyZoneEntity.$TYPE)
            .addType(AdvertisementEntity.$TYPE)
            .addType(AirportEntity.$TYPE)
            .addType(AirportRecordEntity.$TYPE)
            .addType(DataUsageEntity.$TYPE)
            .addType(TravelGoodsHistoryEntity.$TYPE)
            .addType(WifiConnectCountEntity.$TYPE)
            .build();

    /**
     * The private constructor blocks instances, since the class only holds the static model.
     */
    private Models() {
    }
}
