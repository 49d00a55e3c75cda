/*
 * Describes an AirportRecord row to requery: an int key id and a long enterTime. Each value sits
 * in a primitive field that only the properties of ID and ENTER_TIME read or write. Public
 * accessors box and unbox values through $proxy, which also keeps a PropertyState per column in
 * the state fields. $TYPE joins the two attributes with a factory and a proxy provider.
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
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Supplier;

/**
 * Generated entity of a record of entering an airport. Its id is the airport's, so an airport has one
 * record, whose enterTime each save renews. enterTime has no default value, as a column with one is left
 * out of the insert that saveAirportRecord's upsert makes of a new record (after updating no row).
 */
public class AirportRecordEntity implements Persistable {
    /**
     * Because these fields are primitives, a record whose enterTime was never set reads 0, not
     * null.
     */
    private int id;
    private long enterTime;

    /**
     * Created from $TYPE, which class initialisation has set before any instance exists.
     */
    private final transient EntityProxy<AirportRecordEntity> $proxy = new EntityProxy<>(this, $TYPE);

    public int getId() {
        return $proxy.get(ID).intValue();
    }

    public AirportRecordEntity setId(int id) {
        // ID is not generated, so this must be called before a save; otherwise the key is the int
        // default, 0.
        $proxy.set(ID, Integer.valueOf(id));
        return this;
    }

    public long getEnterTime() {
        return $proxy.get(ENTER_TIME).longValue();
    }

    public AirportRecordEntity setEnterTime(long enterTime) {
        // Boxed here and unboxed again by the ENTER_TIME property's set, e.g. setEnterTime(1500L)
        // leaves the field at 1500.
        $proxy.set(ENTER_TIME, Long.valueOf(enterTime));
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and the hash both come from the proxy, so they agree.
        return obj instanceof AirportRecordEntity && ((AirportRecordEntity) obj).$proxy.equals($proxy);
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
     * Key column with setGenerated(false) and setReadOnly(false): its value is taken from the
     * entity and can be written.
     */
    public static final QueryAttribute<AirportRecordEntity, Integer> ID =
            new AttributeBuilder<AirportRecordEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<AirportRecordEntity>() {
                        @Override
                        public Integer get(AirportRecordEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(AirportRecordEntity entity, Integer value) {
                            // Null is dropped because the int field cannot hold it, which leaves
                            // the old id.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(AirportRecordEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(AirportRecordEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<AirportRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(AirportRecordEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(AirportRecordEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * getLong and setLong are the unboxed paths, and get boxes the primitive field, so the value
     * it returns is never null.
     */
    public static final QueryAttribute<AirportRecordEntity, Long> ENTER_TIME =
            new AttributeBuilder<AirportRecordEntity, Long>("enterTime", long.class)
                    .setProperty(new LongProperty<AirportRecordEntity>() {
                        @Override
                        public Long get(AirportRecordEntity entity) {
                            return entity.enterTime;
                        }

                        @Override
                        public void set(AirportRecordEntity entity, Long value) {
                            // A null Long is ignored; e.g. after enterTime 1500, set(entity, null)
                            // leaves 1500.
                            if (value != null) {
                                entity.enterTime = value;
                            }
                        }

                        @Override
                        public long getLong(AirportRecordEntity entity) {
                            return entity.enterTime;
                        }

                        @Override
                        public void setLong(AirportRecordEntity entity, long value) {
                            entity.enterTime = value;
                        }
                    }).setPropertyName("getEnterTime").setPropertyState(new Property<AirportRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(AirportRecordEntity entity) {
                    return entity.$enterTime_state;
                }

                @Override
                public void set(AirportRecordEntity entity, PropertyState value) {
                    entity.$enterTime_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Declared after ID and ENTER_TIME because static initialisers run in order and addAttribute
     * needs both built.
     */
    public static final Type<AirportRecordEntity> $TYPE = new TypeBuilder<AirportRecordEntity>(AirportRecordEntity.class, "AirportRecord")
            .setBaseType(AirportRecordEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<AirportRecordEntity>() {
                @Override
                public AirportRecordEntity get() {
                    // requery calls this factory for fresh instances.
                    return new AirportRecordEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<AirportRecordEntity, EntityProxy<AirportRecordEntity>>() {
                @Override
                public EntityProxy<AirportRecordEntity> apply(AirportRecordEntity entity) {
                    // Gives the library the instance's own proxy, the same one the accessors use.
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(ENTER_TIME).build();

    /**
     * These start null and are written only through the state properties.
     */
    private PropertyState $id_state;
    private PropertyState $enterTime_state;
}
