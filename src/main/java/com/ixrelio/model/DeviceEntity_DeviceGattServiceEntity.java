/*
 * Maps one row of the Device_DeviceGattService table, which links a device, by its address, to a
 * GATT service, by its id. DeviceGattServiceEntity.DEVICE names this class as the referenced class
 * of its many-to-many set. Every public getter and setter goes through $proxy. The proxy reads and
 * writes the private fields by way of the Property objects held in the static attributes ID,
 * DEVICE_ADDRESS and DEVICE_GATT_SERVICE_ID, and each attribute also carries a state accessor
 * bound to one of the $..._state fields. $TYPE gathers the three attributes with a factory and a
 * proxy provider, so requery can build instances and reach their proxies.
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
 * Generated join entity of the many-to-many relation DeviceEntity.GATT_SERVICE /
 * DeviceGattServiceEntity.DEVICE.
 */
public class DeviceEntity_DeviceGattServiceEntity implements Persistable {
    /**
     * The class's own accessors never touch these fields directly; values pass only through the
     * Property objects in the static attributes below. A new column therefore needs a field, an
     * attribute, a state field and an addAttribute call on $TYPE.
     */
    private int id;
    private String deviceAddress;
    private Integer deviceGattServiceId;

    /**
     * $TYPE is already set here, because static initialization, $TYPE included, completes before
     * any instance field initializer runs; transient keeps the proxy out of Java serialization.
     */
    private final transient EntityProxy<DeviceEntity_DeviceGattServiceEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * There is no setter because ID is a generated, read-only key; intValue unboxes the Integer
     * the proxy returns.
     */
    public int getId() {
        return $proxy.get(ID).intValue();
    }

    public String getDeviceAddress() {
        return $proxy.get(DEVICE_ADDRESS);
    }

    /**
     * Returns this so that setters can be chained, for example new
     * DeviceEntity_DeviceGattServiceEntity().setDeviceAddress(address).setDeviceGattServiceId(7).
     */
    public DeviceEntity_DeviceGattServiceEntity setDeviceAddress(String deviceAddress) {
        $proxy.set(DEVICE_ADDRESS, deviceAddress);
        return this;
    }

    public Integer getDeviceGattServiceId() {
        return $proxy.get(DEVICE_GATT_SERVICE_ID);
    }

    /**
     * Takes a boxed Integer because the column is nullable; the Property behind it stores null as
     * given, unlike the ID setter, which skips null.
     */
    public DeviceEntity_DeviceGattServiceEntity setDeviceGattServiceId(Integer deviceGattServiceId) {
        $proxy.set(DEVICE_GATT_SERVICE_ID, deviceGattServiceId);
        return this;
    }

    /**
     * Equality is delegated to the two proxies rather than to the fields; hashCode below uses the
     * same proxy, so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceEntity_DeviceGattServiceEntity && ((DeviceEntity_DeviceGattServiceEntity) obj).$proxy.equals($proxy);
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
     * Primary key, produced by the store, read-only and non-null. It is registered with int.class
     * and an IntProperty, so the proxy can also use getInt and setInt on the primitive field
     * without boxing.
     */
    public static final QueryAttribute<DeviceEntity_DeviceGattServiceEntity, Integer> ID =
            new AttributeBuilder<DeviceEntity_DeviceGattServiceEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<DeviceEntity_DeviceGattServiceEntity>() {
                        @Override
                        public Integer get(DeviceEntity_DeviceGattServiceEntity entity) {
                            return entity.id;
                        }

                        // Skips null because the field is a primitive int and unboxing null would
                        // throw NullPointerException; a null therefore keeps the previous value,
                        // which is 0 on a new instance.
                        @Override
                        public void set(DeviceEntity_DeviceGattServiceEntity entity, Integer value) {
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity_DeviceGattServiceEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(DeviceEntity_DeviceGattServiceEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<DeviceEntity_DeviceGattServiceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity_DeviceGattServiceEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(DeviceEntity_DeviceGattServiceEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Nullable foreign key to DeviceEntity.ADDRESS, with CASCADE on delete and on update. Deleting
     * a device row in the database deletes its link rows, and changing a device's address rewrites
     * this column to match.
     */
    public static final QueryAttribute<DeviceEntity_DeviceGattServiceEntity, String> DEVICE_ADDRESS =
            new AttributeBuilder<DeviceEntity_DeviceGattServiceEntity, String>("deviceAddress", String.class)
                    .setProperty(new Property<DeviceEntity_DeviceGattServiceEntity, String>() {
                        @Override
                        public String get(DeviceEntity_DeviceGattServiceEntity entity) {
                            return entity.deviceAddress;
                        }

                        @Override
                        public void set(DeviceEntity_DeviceGattServiceEntity entity, String value) {
                            entity.deviceAddress = value;
                        }
                    }).setPropertyName("getDeviceAddress").setPropertyState(new Property<DeviceEntity_DeviceGattServiceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity_DeviceGattServiceEntity entity) {
                    return entity.$deviceAddress_state;
                }

                @Override
                public void set(DeviceEntity_DeviceGattServiceEntity entity, PropertyState value) {
                    entity.$deviceAddress_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(DeviceEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                // Supplied through a Supplier, so DeviceEntity.ADDRESS is read only when requery
                // calls get, not while this class's static fields are being initialized.
                @Override
                public Attribute get() {
                    return DeviceEntity.ADDRESS;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE).build();

    /**
     * Foreign key to DeviceGattServiceEntity.ID with the same cascade rules; the value is a boxed
     * Integer, so a link row can hold no service.
     */
    public static final QueryAttribute<DeviceEntity_DeviceGattServiceEntity, Integer> DEVICE_GATT_SERVICE_ID =
            new AttributeBuilder<DeviceEntity_DeviceGattServiceEntity, Integer>("deviceGattServiceId", Integer.class)
                    .setProperty(new Property<DeviceEntity_DeviceGattServiceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity_DeviceGattServiceEntity entity) {
                            return entity.deviceGattServiceId;
                        }

                        @Override
                        public void set(DeviceEntity_DeviceGattServiceEntity entity, Integer value) {
                            entity.deviceGattServiceId = value;
                        }
                    }).setPropertyName("getDeviceGattServiceId").setPropertyState(new Property<DeviceEntity_DeviceGattServiceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity_DeviceGattServiceEntity entity) {
                    return entity.$deviceGattServiceId_state;
                }

                @Override
                public void set(DeviceEntity_DeviceGattServiceEntity entity, PropertyState value) {
                    entity.$deviceGattServiceId_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(DeviceGattServiceEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                @Override
                public Attribute get() {
                    return DeviceGattServiceEntity.ID;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE).build();

    /**
     * Declared after the three attributes because static fields initialize in source order; placed
     * earlier, addAttribute would receive null. The table name Device_DeviceGattService differs
     * from the class name, and setCacheable(true) lets requery keep instances in its entity cache.
     */
    public static final Type<DeviceEntity_DeviceGattServiceEntity> $TYPE = new TypeBuilder<DeviceEntity_DeviceGattServiceEntity>(DeviceEntity_DeviceGattServiceEntity.class, "Device_DeviceGattService")
            .setBaseType(DeviceEntity_DeviceGattServiceEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<DeviceEntity_DeviceGattServiceEntity>() {
                @Override
                public DeviceEntity_DeviceGattServiceEntity get() {
                    return new DeviceEntity_DeviceGattServiceEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<DeviceEntity_DeviceGattServiceEntity, EntityProxy<DeviceEntity_DeviceGattServiceEntity>>() {
                // Gives requery the private proxy of any instance, including instances built by
                // the factory above.
                @Override
                public EntityProxy<DeviceEntity_DeviceGattServiceEntity> apply(DeviceEntity_DeviceGattServiceEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(DEVICE_ADDRESS).addAttribute(DEVICE_GATT_SERVICE_ID).build();

    /**
     * These per-attribute state slots are reached only through the setPropertyState accessors
     * above; as instance fields, their place after $TYPE has no effect on initialization order.
     */
    private PropertyState $id_state;
    private PropertyState $deviceAddress_state;
    private PropertyState $deviceGattServiceId_state;
}
