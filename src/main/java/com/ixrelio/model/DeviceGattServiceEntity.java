/*
 * Maps a row of the DeviceGattService table: a generated id, a UUID, and a set of DeviceEntity
 * linked many-to-many through the rows of DeviceEntity_DeviceGattServiceEntity, whose
 * DEVICE_GATT_SERVICE_ID column refers back to ID here. Accessors go through $proxy, which reads
 * and writes the private fields through each static attribute's Property and tracks a matching
 * $..._state field. DeviceGattCharacteristicEntity.GATT_SERVICE also refers to ID with a delete
 * cascade, so deleting a service row in the database removes both its link rows and its
 * characteristic rows.
 */
package com.ixrelio.model;

import io.requery.CascadeAction;
import io.requery.Persistable;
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
 * Generated entity of a cached GATT service, linked to its devices through
 * DeviceEntity_DeviceGattServiceEntity.
 */
public class DeviceGattServiceEntity implements Persistable {
    /**
     * These fields are reached only through the Property objects of the static attributes below,
     * never directly by the accessors.
     */
    private int id;
    private UUID uuid;
    /**
     * Filled by requery from the join rows; there is no setter, which matches the read-only DEVICE
     * attribute.
     */
    private Set<DeviceEntity> device;

    /**
     * $TYPE is already set, since static initialization completes before any constructor runs;
     * transient excludes the proxy from Java serialization.
     */
    private final transient EntityProxy<DeviceGattServiceEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * ID is generated and read-only, so no setter exists; intValue unboxes the proxy's Integer.
     */
    public int getId() {
        return $proxy.get(ID).intValue();
    }

    /**
     * In this class the name UUID is the static attribute when used as an expression and
     * java.util.UUID when used as a type.
     */
    public UUID getUuid() {
        return $proxy.get(UUID);
    }

    public DeviceGattServiceEntity setUuid(UUID uuid) {
        $proxy.set(UUID, uuid);
        return this;
    }

    /**
     * Returns the set held by the proxy; links are stored as DeviceEntity_DeviceGattServiceEntity
     * rows.
     */
    public Set<DeviceEntity> getDevice() {
        return $proxy.get(DEVICE);
    }

    /**
     * Equality and hashCode both delegate to the proxy, so equal instances always share a hash
     * code.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceGattServiceEntity && ((DeviceGattServiceEntity) obj).$proxy.equals($proxy);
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
     * Primary key, produced by the store, read-only and non-null; the IntProperty gives the proxy
     * primitive getInt and setInt access.
     */
    public static final QueryAttribute<DeviceGattServiceEntity, Integer> ID =
            new AttributeBuilder<DeviceGattServiceEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<DeviceGattServiceEntity>() {
                        @Override
                        public Integer get(DeviceGattServiceEntity entity) {
                            return entity.id;
                        }

                        // Skips null because the field is a primitive int; without this check, a
                        // null would throw NullPointerException on unboxing.
                        @Override
                        public void set(DeviceGattServiceEntity entity, Integer value) {
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceGattServiceEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(DeviceGattServiceEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<DeviceGattServiceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattServiceEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(DeviceGattServiceEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Nullable and not unique, so two service rows may carry the same UUID. As a static field it
     * obscures the java.util.UUID name in expressions inside this class.
     */
    public static final QueryAttribute<DeviceGattServiceEntity, UUID> UUID =
            new AttributeBuilder<DeviceGattServiceEntity, UUID>("uuid", UUID.class)
                    .setProperty(new Property<DeviceGattServiceEntity, UUID>() {
                        @Override
                        public UUID get(DeviceGattServiceEntity entity) {
                            return entity.uuid;
                        }

                        @Override
                        public void set(DeviceGattServiceEntity entity, UUID value) {
                            entity.uuid = value;
                        }
                    }).setPropertyName("getUuid").setPropertyState(new Property<DeviceGattServiceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattServiceEntity entity) {
                    return entity.$uuid_state;
                }

                @Override
                public void set(DeviceGattServiceEntity entity, PropertyState value) {
                    entity.$uuid_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Read-only many-to-many set, paired with DeviceEntity.GATT_SERVICE and stored through
     * DeviceEntity_DeviceGattServiceEntity rows; CascadeAction.SAVE saves linked devices with the
     * service.
     */
    public static final Attribute<DeviceGattServiceEntity, Set<DeviceEntity>> DEVICE =
            new SetAttributeBuilder<DeviceGattServiceEntity, Set<DeviceEntity>, DeviceEntity>("device", Set.class,
                    DeviceEntity.class).setProperty(new Property<DeviceGattServiceEntity, Set<DeviceEntity>>() {
                @Override
                public Set<DeviceEntity> get(DeviceGattServiceEntity entity) {
                    return entity.device;
                }

                @Override
                public void set(DeviceGattServiceEntity entity, Set<DeviceEntity> value) {
                    entity.device = value;
                }
            }).setPropertyName("getDevice").setPropertyState(new Property<DeviceGattServiceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceGattServiceEntity entity) {
                    return entity.$device_state;
                }

                @Override
                public void set(DeviceGattServiceEntity entity, PropertyState value) {
                    entity.$device_state = value;
                }
            }).setGenerated(false).setReadOnly(true).setLazy(false).setNullable(true).setUnique(false).setCascadeAction(new CascadeAction[]{CascadeAction.SAVE}).setCardinality(Cardinality.MANY_TO_MANY)
            .setReferencedClass(DeviceEntity_DeviceGattServiceEntity.class).setMappedAttribute(new Supplier<Attribute>() {
                // Deferred so that DeviceEntity.GATT_SERVICE is read only when requery asks for
                // it, not during this class's static initialization.
                @Override
                public Attribute get() {
                    return DeviceEntity.GATT_SERVICE;
                }
            }).build();

    /**
     * Kept after ID, UUID and DEVICE, because static fields initialize in source order and
     * addAttribute would otherwise get null.
     */
    public static final Type<DeviceGattServiceEntity> $TYPE = new TypeBuilder<DeviceGattServiceEntity>(DeviceGattServiceEntity.class, "DeviceGattService")
            .setBaseType(DeviceGattServiceEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<DeviceGattServiceEntity>() {
                @Override
                public DeviceGattServiceEntity get() {
                    return new DeviceGattServiceEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<DeviceGattServiceEntity, EntityProxy<DeviceGattServiceEntity>>() {
                // Gives requery each instance's private proxy.
                @Override
                public EntityProxy<DeviceGattServiceEntity> apply(DeviceGattServiceEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(UUID).addAttribute(DEVICE).build();

    /**
     * State slots for the three attributes, reached only through their setPropertyState accessors.
     */
    private PropertyState $id_state;
    private PropertyState $uuid_state;
    private PropertyState $device_state;
}
