/*
 * Holds a count of connections per Wi-Fi MAC address for requery. Getters and setters go through a
 * per-instance EntityProxy, which reaches the private fields only through the Property objects of
 * the ID, MAC_ADDRESS and COUNT constants. $TYPE combines those three constants under table
 * WifiConnectCount; because it reads them while the class loads, it must stay below them.
 */
package com.ixrelio.model;

import io.requery.Persistable;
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
 * Generated entity of the number of connections to one Wi-Fi network, keyed by its MAC address.
 */
public class WifiConnectCountEntity implements Persistable {
    /**
     * Raw column storage, touched only by the Property accessors below.
     */
    private int id;
    private String macAddress;
    private int count;

    /**
     * Per-entity proxy built against $TYPE and skipped by Java serialisation. The proxy provider
     * returns this same object.
     */
    private final transient EntityProxy<WifiConnectCountEntity> $proxy = new EntityProxy<>(this, $TYPE);

    public int getId() {
        return $proxy.get(ID).intValue();
    }

    public String getMacAddress() {
        return $proxy.get(MAC_ADDRESS);
    }

    public WifiConnectCountEntity setMacAddress(String macAddress) {
        $proxy.set(MAC_ADDRESS, macAddress);
        return this;
    }

    /**
     * Unwrapped to int. The COUNT accessor drops null writes, so an entity whose count was never
     * set reads 0.
     */
    public int getCount() {
        return $proxy.get(COUNT).intValue();
    }

    /**
     * Writes an absolute value, not an increment. To record one more connection, a caller reads 3
     * and writes 4, then persists the entity.
     */
    public WifiConnectCountEntity setCount(int count) {
        $proxy.set(COUNT, Integer.valueOf(count));
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode both delegate to the proxy and must change together.
        return obj instanceof WifiConnectCountEntity && ((WifiConnectCountEntity) obj).$proxy.equals($proxy);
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
     * Primary key: generated, read-only and not nullable. It has no public setter, and a null
     * written through set is ignored.
     */
    public static final QueryAttribute<WifiConnectCountEntity, Integer> ID =
            new AttributeBuilder<WifiConnectCountEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<WifiConnectCountEntity>() {
                        @Override
                        public Integer get(WifiConnectCountEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(WifiConnectCountEntity entity, Integer value) {
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(WifiConnectCountEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(WifiConnectCountEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<WifiConnectCountEntity, PropertyState>() {
                @Override
                public PropertyState get(WifiConnectCountEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(WifiConnectCountEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * MAC address column, nullable and not unique. Nothing here prevents two rows for the same
     * address, so callers wanting one row per network must look it up before inserting.
     */
    public static final QueryAttribute<WifiConnectCountEntity, String> MAC_ADDRESS =
            new AttributeBuilder<WifiConnectCountEntity, String>("macAddress", String.class)
                    .setProperty(new Property<WifiConnectCountEntity, String>() {
                        @Override
                        public String get(WifiConnectCountEntity entity) {
                            return entity.macAddress;
                        }

                        @Override
                        public void set(WifiConnectCountEntity entity, String value) {
                            entity.macAddress = value;
                        }
                    }).setPropertyName("getMacAddress").setPropertyState(new Property<WifiConnectCountEntity, PropertyState>() {
                @Override
                public PropertyState get(WifiConnectCountEntity entity) {
                    return entity.$macAddress_state;
                }

                @Override
                public void set(WifiConnectCountEntity entity, PropertyState value) {
                    entity.$macAddress_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Count column with default "0", backed by a primitive int through IntProperty.
     */
    public static final QueryAttribute<WifiConnectCountEntity, Integer> COUNT =
            new AttributeBuilder<WifiConnectCountEntity, Integer>("count", int.class)
                    .setProperty(new IntProperty<WifiConnectCountEntity>() {
                        @Override
                        public Integer get(WifiConnectCountEntity entity) {
                            return entity.count;
                        }

                        @Override
                        public void set(WifiConnectCountEntity entity, Integer value) {
                            // A null count is ignored instead of unboxed. A stored 7 stays 7.
                            if (value != null) {
                                entity.count = value;
                            }
                        }

                        @Override
                        public int getInt(WifiConnectCountEntity entity) {
                            return entity.count;
                        }

                        @Override
                        public void setInt(WifiConnectCountEntity entity, int value) {
                            entity.count = value;
                        }
                    }).setPropertyName("getCount").setPropertyState(new Property<WifiConnectCountEntity, PropertyState>() {
                @Override
                public PropertyState get(WifiConnectCountEntity entity) {
                    return entity.$count_state;
                }

                @Override
                public void set(WifiConnectCountEntity entity, PropertyState value) {
                    entity.$count_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Type metadata for table WifiConnectCount, with the entity class as its own base type. It
     * must follow the three attributes because of textual static initialisation order.
     */
    public static final Type<WifiConnectCountEntity> $TYPE = new TypeBuilder<WifiConnectCountEntity>(WifiConnectCountEntity.class, "WifiConnectCount")
            .setBaseType(WifiConnectCountEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<WifiConnectCountEntity>() {
                // Factory that requery uses to create empty instances before filling their
                // attributes.
                @Override
                public WifiConnectCountEntity get() {
                    return new WifiConnectCountEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<WifiConnectCountEntity, EntityProxy<WifiConnectCountEntity>>() {
                @Override
                public EntityProxy<WifiConnectCountEntity> apply(WifiConnectCountEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(MAC_ADDRESS).addAttribute(COUNT).build();

    /**
     * One PropertyState slot per attribute, reached only through the setPropertyState accessors.
     */
    private PropertyState $id_state;
    private PropertyState $macAddress_state;
    private PropertyState $count_state;
}
