/*
 * Requery entity for the join table Device_DeviceGattCharacteristic. Each row links one device, by
 * its address, to one GATT characteristic, by its id. Both link columns are foreign keys declared
 * with cascading delete and update. Removing or re-keying a device or characteristic is therefore
 * declared to delete or update its join rows. As in the other generated entities, accessors go
 * through an EntityProxy that uses the static QueryAttribute constants, and per-attribute
 * PropertyState fields record load and change status.
 */
package com.ixrelio.model;

import io.requery.Persistable;
import io.requery.ReferentialAction;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.QueryAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Supplier;

/**
 * Generated join entity of the many-to-many relation DeviceEntity.GATT_CHARACTERISTIC /
 * DeviceGattCharacteristicEntity.DEVICE.
 */
public class DeviceEntity_DeviceGattCharacteristicEntity implements Persistable {
    /**
     * Surrogate key generated on insert and read-only, which is why there is no setter for it.
     */
    private int id;
    /**
     * Holds the linked device's DeviceEntity.ADDRESS value, not a reference to the entity.
     */
    private String deviceAddress;
    /**
     * Boxed so the nullable column can hold null; it carries a DeviceGattCharacteristicEntity.ID
     * value.
     */
    private Integer deviceGattCharacteristicId;

    /**
     * Built from the static $TYPE, which is set up before any instance exists; transient keeps it
     * out of Java serialization.
     */
    private final transient EntityProxy<DeviceEntity_DeviceGattCharacteristicEntity> $proxy = new EntityProxy<>(this, $TYPE);

    public int getId() {
        return $proxy.get(ID).intValue();
    }

    public String getDeviceAddress() {
        return $proxy.get(DEVICE_ADDRESS);
    }

    /**
     * Setting through the proxy lets requery record the change; the value should match a stored
     * device address for the foreign key to hold.
     */
    public DeviceEntity_DeviceGattCharacteristicEntity setDeviceAddress(String deviceAddress) {
        $proxy.set(DEVICE_ADDRESS, deviceAddress);
        return this;
    }

    public Integer getDeviceGattCharacteristicId() {
        return $proxy.get(DEVICE_GATT_CHARACTERISTIC_ID);
    }

    /**
     * The column is nullable, so null is accepted here; otherwise pass the id of a stored
     * characteristic.
     */
    public DeviceEntity_DeviceGattCharacteristicEntity setDeviceGattCharacteristicId(Integer deviceGattCharacteristicId) {
        $proxy.set(DEVICE_GATT_CHARACTERISTIC_ID, deviceGattCharacteristicId);
        return this;
    }

    /**
     * Equality and hashCode both come from the proxy, so they stay consistent with each other.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceEntity_DeviceGattCharacteristicEntity && ((DeviceEntity_DeviceGattCharacteristicEntity) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * Key attribute: generated, read-only and non-nullable, with int accessors that avoid boxing.
     */
    public static final QueryAttribute<DeviceEntity_DeviceGattCharacteristicEntity, Integer> ID =
            new AttributeBuilder<DeviceEntity_DeviceGattCharacteristicEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<DeviceEntity_DeviceGattCharacteristicEntity>() {
                        @Override
                        public Integer get(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(DeviceEntity_DeviceGattCharacteristicEntity entity, Integer value) {
                            // A null write is skipped so the primitive id is never unboxed from
                            // null.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(DeviceEntity_DeviceGattCharacteristicEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<DeviceEntity_DeviceGattCharacteristicEntity, PropertyState>() {
                // Load and change status of the id is kept in $id_state through this accessor
                // pair.
                @Override
                public PropertyState get(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(DeviceEntity_DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Foreign key to DeviceEntity.ADDRESS. The cascade actions declare that deleting a device
     * deletes its join rows and changing its address updates them.
     */
    public static final QueryAttribute<DeviceEntity_DeviceGattCharacteristicEntity, String> DEVICE_ADDRESS =
            new AttributeBuilder<DeviceEntity_DeviceGattCharacteristicEntity, String>("deviceAddress", String.class)
                    .setProperty(new Property<DeviceEntity_DeviceGattCharacteristicEntity, String>() {
                        @Override
                        public String get(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                            return entity.deviceAddress;
                        }

                        @Override
                        public void set(DeviceEntity_DeviceGattCharacteristicEntity entity, String value) {
                            entity.deviceAddress = value;
                        }
                    }).setPropertyName("getDeviceAddress").setPropertyState(new Property<DeviceEntity_DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                    return entity.$deviceAddress_state;
                }

                @Override
                public void set(DeviceEntity_DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$deviceAddress_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(DeviceEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                // The referenced attribute is supplied lazily, so DeviceEntity's static fields are
                // read only when requery asks, not while this class initializes.
                @Override
                public Attribute get() {
                    return DeviceEntity.ADDRESS;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE).build();

    /**
     * Foreign key to DeviceGattCharacteristicEntity.ID, with the same cascading delete and update
     * as DEVICE_ADDRESS.
     */
    public static final QueryAttribute<DeviceEntity_DeviceGattCharacteristicEntity, Integer> DEVICE_GATT_CHARACTERISTIC_ID =
            new AttributeBuilder<DeviceEntity_DeviceGattCharacteristicEntity, Integer>("deviceGattCharacteristicId", Integer.class)
                    .setProperty(new Property<DeviceEntity_DeviceGattCharacteristicEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                            return entity.deviceGattCharacteristicId;
                        }

                        @Override
                        public void set(DeviceEntity_DeviceGattCharacteristicEntity entity, Integer value) {
                            entity.deviceGattCharacteristicId = value;
                        }
                    }).setPropertyName("getDeviceGattCharacteristicId").setPropertyState(new Property<DeviceEntity_DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                    return entity.$deviceGattCharacteristicId_state;
                }

                @Override
                public void set(DeviceEntity_DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$deviceGattCharacteristicId_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(DeviceGattCharacteristicEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                // Lazy for the same reason as the device reference: the characteristic entity's ID
                // constant is read only on demand.
                @Override
                public Attribute get() {
                    return DeviceGattCharacteristicEntity.ID;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE).build();

    /**
     * Type metadata naming the join table. All three attributes are added at the end of this
     * chain, and only added attributes are mapped.
     */
    public static final Type<DeviceEntity_DeviceGattCharacteristicEntity> $TYPE = new TypeBuilder<DeviceEntity_DeviceGattCharacteristicEntity>(DeviceEntity_DeviceGattCharacteristicEntity.class, "Device_DeviceGattCharacteristic")
            .setBaseType(DeviceEntity_DeviceGattCharacteristicEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<DeviceEntity_DeviceGattCharacteristicEntity>() {
                // Factory requery uses to create instances, for example when reading rows.
                @Override
                public DeviceEntity_DeviceGattCharacteristicEntity get() {
                    return new DeviceEntity_DeviceGattCharacteristicEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<DeviceEntity_DeviceGattCharacteristicEntity, EntityProxy<DeviceEntity_DeviceGattCharacteristicEntity>>() {
                // Gives requery each instance's own proxy.
                @Override
                public EntityProxy<DeviceEntity_DeviceGattCharacteristicEntity> apply(DeviceEntity_DeviceGattCharacteristicEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(DEVICE_ADDRESS).addAttribute(DEVICE_GATT_CHARACTERISTIC_ID).build();

    /**
     * State slots reached only through the PropertyState properties above, one per attribute.
     */
    private PropertyState $id_state;
    private PropertyState $deviceAddress_state;
    private PropertyState $deviceGattCharacteristicId_state;
}
