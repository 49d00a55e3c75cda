/*
 * Maps a row of the DeviceGattCharacteristic table: a generated id, a UUID, and two int columns,
 * properties and permissions, that default to 0. It also holds a many-to-one link to a
 * DeviceGattServiceEntity and a many-to-many set of DeviceEntity stored through the
 * DeviceEntity_DeviceGattCharacteristicEntity join class. Accessors go through $proxy, which uses
 * each static attribute's Property to reach the private fields and its state accessor to track one
 * of the $..._state fields. Both relation attributes carry CascadeAction.SAVE, so saving a
 * characteristic also saves its service and its devices. $TYPE bundles the six attributes with a
 * factory and a proxy provider for requery.
 */
package com.ixrelio.model;

import io.requery.CascadeAction;
import io.requery.Persistable;
import io.requery.ReferentialAction;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.Cardinality;
import io.requery.meta.QueryAttribute;
import io.requery.meta.SetAttributeBuilder;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Supplier;

import java.util.Set;
import java.util.UUID;

/**
 * Generated entity of a cached GATT characteristic, with its service and, through
 * DeviceEntity_DeviceGattCharacteristicEntity, its devices.
 */
public class DeviceGattCharacteristicEntity implements Persistable {
    /**
     * The accessors never read or write these fields directly; every value passes through the
     * Property objects of the static attributes below.
     */
    private int id;
    private UUID uuid;
    private int properties;
    private int permissions;
    /**
     * Holds the service object itself; in the table, the gattService column stores that service's
     * DeviceGattServiceEntity.ID as a foreign key.
     */
    private DeviceGattServiceEntity gattService;
    /**
     * Holds the linked devices; requery fills this set through the join class, and there is no
     * setter, which matches the read-only DEVICE attribute.
     */
    private Set<DeviceEntity> device;

    /**
     * $TYPE is already initialized when this runs, because static initialization finishes before
     * any instance is constructed; transient keeps the proxy out of Java serialization.
     */
    private final transient EntityProxy<DeviceGattCharacteristicEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * ID is a generated, read-only key, so there is no setter; intValue unboxes the proxy's
     * Integer.
     */
    public int getId() {
        return $proxy.get(ID).intValue();
    }

    /**
     * Here UUID as the argument is the static attribute, while the return type UUID is
     * java.util.UUID; Java tells the shared name apart by context.
     */
    public UUID getUuid() {
        return $proxy.get(UUID);
    }

    public DeviceGattCharacteristicEntity setUuid(UUID uuid) {
        $proxy.set(UUID, uuid);
        return this;
    }

    /**
     * Unboxes the proxy's Integer; because the IntProperty setter skips null, a missing value
     * leaves the field at its last value, 0 on a new instance.
     */
    public int getProperties() {
        return $proxy.get(PROPERTIES).intValue();
    }

    /**
     * Boxes explicitly because the attribute's value type is Integer, although the field is a
     * primitive int.
     */
    public DeviceGattCharacteristicEntity setProperties(int properties) {
        $proxy.set(PROPERTIES, Integer.valueOf(properties));
        return this;
    }

    public int getPermissions() {
        return $proxy.get(PERMISSIONS).intValue();
    }

    public DeviceGattCharacteristicEntity setPermissions(int permissions) {
        $proxy.set(PERMISSIONS, Integer.valueOf(permissions));
        return this;
    }

    /**
     * May return null, since GATT_SERVICE is nullable.
     */
    public DeviceGattServiceEntity getGattService() {
        return $proxy.get(GATT_SERVICE);
    }

    public DeviceGattCharacteristicEntity setGattService(DeviceGattServiceEntity gattService) {
        $proxy.set(GATT_SERVICE, gattService);
        return this;
    }

    /**
     * There is no setter, because DEVICE is marked read-only and its contents come through the
     * join class.
     */
    public Set<DeviceEntity> getDevice() {
        return $proxy.get(DEVICE);
    }

    /**
     * Equality and the hashCode below both delegate to the proxy, so they agree with each other.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceGattCharacteristicEntity && ((DeviceGattCharacteristicEntity) obj).$proxy.equals($proxy);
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
     * Primary key, produced by the store, read-only and non-null. The IntProperty lets the proxy
     * use getInt and setInt on the primitive field without boxing.
     */
    public static final QueryAttribute<DeviceGattCharacteristicEntity, Integer> ID =
            new AttributeBuilder<DeviceGattCharacteristicEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<DeviceGattCharacteristicEntity>() {
                        @Override
                        public Integer get(DeviceGattCharacteristicEntity entity) {
                            return entity.id;
                        }

                        // Ignores null, since unboxing null into the int field would throw
                        // NullPointerException; the field then keeps its current value.
                        @Override
                        public void set(DeviceGattCharacteristicEntity entity, Integer value) {
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceGattCharacteristicEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(DeviceGattCharacteristicEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattCharacteristicEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * This static field obscures the simple name java.util.UUID wherever an expression is
     * expected. UUID in a type position or in UUID.class still means the library class, but a call
     * such as UUID.randomUUID() inside this class would resolve to this field, so such code needs
     * the fully qualified name.
     */
    public static final QueryAttribute<DeviceGattCharacteristicEntity, UUID> UUID =
            new AttributeBuilder<DeviceGattCharacteristicEntity, UUID>("uuid", UUID.class)
                    .setProperty(new Property<DeviceGattCharacteristicEntity, UUID>() {
                        @Override
                        public UUID get(DeviceGattCharacteristicEntity entity) {
                            return entity.uuid;
                        }

                        @Override
                        public void set(DeviceGattCharacteristicEntity entity, UUID value) {
                            entity.uuid = value;
                        }
                    }).setPropertyName("getUuid").setPropertyState(new Property<DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattCharacteristicEntity entity) {
                    return entity.$uuid_state;
                }

                @Override
                public void set(DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$uuid_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Registered as a primitive int through an IntProperty and marked nullable, with the schema
     * default "0", so an inserted row with no value holds 0.
     */
    public static final QueryAttribute<DeviceGattCharacteristicEntity, Integer> PROPERTIES =
            new AttributeBuilder<DeviceGattCharacteristicEntity, Integer>("properties", int.class)
                    .setProperty(new IntProperty<DeviceGattCharacteristicEntity>() {
                        @Override
                        public Integer get(DeviceGattCharacteristicEntity entity) {
                            return entity.properties;
                        }

                        // A null from the store is dropped rather than unboxed, so the field keeps
                        // its value; a fresh instance keeps 0.
                        @Override
                        public void set(DeviceGattCharacteristicEntity entity, Integer value) {
                            if (value != null) {
                                entity.properties = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceGattCharacteristicEntity entity) {
                            return entity.properties;
                        }

                        @Override
                        public void setInt(DeviceGattCharacteristicEntity entity, int value) {
                            entity.properties = value;
                        }
                    }).setPropertyName("getProperties").setPropertyState(new Property<DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattCharacteristicEntity entity) {
                    return entity.$properties_state;
                }

                @Override
                public void set(DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$properties_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Same layout as PROPERTIES: a primitive int with an IntProperty, nullable, and schema default
     * "0".
     */
    public static final QueryAttribute<DeviceGattCharacteristicEntity, Integer> PERMISSIONS =
            new AttributeBuilder<DeviceGattCharacteristicEntity, Integer>("permissions", int.class)
                    .setProperty(new IntProperty<DeviceGattCharacteristicEntity>() {
                        @Override
                        public Integer get(DeviceGattCharacteristicEntity entity) {
                            return entity.permissions;
                        }

                        @Override
                        public void set(DeviceGattCharacteristicEntity entity, Integer value) {
                            // Null is skipped for the same unboxing reason as in PROPERTIES.
                            if (value != null) {
                                entity.permissions = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceGattCharacteristicEntity entity) {
                            return entity.permissions;
                        }

                        @Override
                        public void setInt(DeviceGattCharacteristicEntity entity, int value) {
                            entity.permissions = value;
                        }
                    }).setPropertyName("getPermissions").setPropertyState(new Property<DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattCharacteristicEntity entity) {
                    return entity.$permissions_state;
                }

                @Override
                public void set(DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$permissions_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Many-to-one foreign key to DeviceGattServiceEntity.ID. In the database, deleting a service
     * row deletes its characteristic rows, and a changed service id is carried into this column.
     * Separately, CascadeAction.SAVE makes requery save the referenced service object when this
     * entity is saved.
     */
    public static final QueryAttribute<DeviceGattCharacteristicEntity, DeviceGattServiceEntity> GATT_SERVICE =
            new AttributeBuilder<DeviceGattCharacteristicEntity, DeviceGattServiceEntity>("gattService", DeviceGattServiceEntity.class)
                    .setProperty(new Property<DeviceGattCharacteristicEntity, DeviceGattServiceEntity>() {
                        @Override
                        public DeviceGattServiceEntity get(DeviceGattCharacteristicEntity entity) {
                            return entity.gattService;
                        }

                        @Override
                        public void set(DeviceGattCharacteristicEntity entity, DeviceGattServiceEntity value) {
                            entity.gattService = value;
                        }
                    }).setPropertyName("getGattService").setPropertyState(new Property<DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattCharacteristicEntity entity) {
                    return entity.$gattService_state;
                }

                @Override
                public void set(DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$gattService_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(DeviceGattServiceEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                // Deferred through a Supplier, so DeviceGattServiceEntity.ID is read only on
                // demand, not while this class's static fields initialize.
                @Override
                public Attribute get() {
                    return DeviceGattServiceEntity.ID;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(new CascadeAction[]{CascadeAction.SAVE}).setCardinality(Cardinality.MANY_TO_ONE).build();

    /**
     * Read-only many-to-many set of DeviceEntity, paired with DeviceEntity.GATT_CHARACTERISTIC as
     * the other side of the relation. The rows live in the
     * DeviceEntity_DeviceGattCharacteristicEntity join class, which is named here as the
     * referenced class, and CascadeAction.SAVE saves linked devices along with this entity.
     */
    public static final Attribute<DeviceGattCharacteristicEntity, Set<DeviceEntity>> DEVICE =
            new SetAttributeBuilder<DeviceGattCharacteristicEntity, Set<DeviceEntity>, DeviceEntity>("device", Set.class,
                    DeviceEntity.class).setProperty(new Property<DeviceGattCharacteristicEntity, Set<DeviceEntity>>() {
                @Override
                public Set<DeviceEntity> get(DeviceGattCharacteristicEntity entity) {
                    return entity.device;
                }

                @Override
                public void set(DeviceGattCharacteristicEntity entity, Set<DeviceEntity> value) {
                    entity.device = value;
                }
            }).setPropertyName("getDevice").setPropertyState(new Property<DeviceGattCharacteristicEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattCharacteristicEntity entity) {
                    return entity.$device_state;
                }

                @Override
                public void set(DeviceGattCharacteristicEntity entity, PropertyState value) {
                    entity.$device_state = value;
                }
            }).setGenerated(false).setReadOnly(true).setLazy(false).setNullable(true).setUnique(false).setCascadeAction(new CascadeAction[]{CascadeAction.SAVE}).setCardinality(Cardinality.MANY_TO_MANY)
            .setReferencedClass(DeviceEntity_DeviceGattCharacteristicEntity.class).setMappedAttribute(new Supplier<Attribute>() {
                // Deferred like the foreign-key supplier above, so
                // DeviceEntity.GATT_CHARACTERISTIC need not exist while this class initializes.
                @Override
                public Attribute get() {
                    return DeviceEntity.GATT_CHARACTERISTIC;
                }
            }).build();

    /**
     * Must stay below all six attributes, because static fields initialize in source order and
     * addAttribute would otherwise receive null; the table is named DeviceGattCharacteristic, and
     * instances may be cached.
     */
    public static final Type<DeviceGattCharacteristicEntity> $TYPE = new TypeBuilder<DeviceGattCharacteristicEntity>(DeviceGattCharacteristicEntity.class, "DeviceGattCharacteristic")
            .setBaseType(DeviceGattCharacteristicEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<DeviceGattCharacteristicEntity>() {
                @Override
                public DeviceGattCharacteristicEntity get() {
                    return new DeviceGattCharacteristicEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<DeviceGattCharacteristicEntity, EntityProxy<DeviceGattCharacteristicEntity>>() {
                // Hands requery each instance's private proxy, including the proxies of instances
                // made by the factory above.
                @Override
                public EntityProxy<DeviceGattCharacteristicEntity> apply(DeviceGattCharacteristicEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(UUID).addAttribute(PROPERTIES)
            .addAttribute(PERMISSIONS).addAttribute(GATT_SERVICE).addAttribute(DEVICE).build();

    /**
     * One state slot per attribute, reached only through the setPropertyState accessors above.
     */
    private PropertyState $id_state;
    private PropertyState $uuid_state;
    private PropertyState $properties_state;
    private PropertyState $permissions_state;
    private PropertyState $gattService_state;
    private PropertyState $device_state;
}
