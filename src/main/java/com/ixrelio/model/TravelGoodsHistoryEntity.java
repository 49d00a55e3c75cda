/*
 * Holds one saved packing list row for requery: a name, a data string, a finished flag, and two
 * long time values. Getters and setters route through a per-instance EntityProxy, which reaches
 * the private fields only through the Property objects of the static attribute constants; each
 * constant is paired with a PropertyState accessor. $TYPE gathers all six attributes under table
 * TravelGoodsHistory with a factory and a proxy provider. Because $TYPE reads the attribute
 * constants while the class loads, it must stay below them, and each new instance's proxy reads
 * $TYPE.
 */
package com.ixrelio.model;

import io.requery.Persistable;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.QueryAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Supplier;

/**
 * Generated entity of a saved packing list. data holds the serialised goods.
 */
public class TravelGoodsHistoryEntity implements Persistable {
    /**
     * Raw column storage. Only the Property accessors below touch these fields; the public methods
     * go through $proxy.
     */
    private int id;
    private String name;
    private String data;
    private boolean finished;
    private long createTime;
    private long updateTime;

    /**
     * Per-entity proxy built against $TYPE and skipped by Java serialisation. The proxy provider
     * in $TYPE returns this same object, so the library and the accessors share state.
     */
    private final transient EntityProxy<TravelGoodsHistoryEntity> $proxy = new EntityProxy<>(this, $TYPE);

    public int getId() {
        // The key is not nullable and is backed by an int, so it is unwrapped directly. It reads 0
        // until a key has been filled in.
        return $proxy.get(ID).intValue();
    }

    public String getName() {
        return $proxy.get(NAME);
    }

    /**
     * Each setter returns this, so a list can be built in one chain, e.g. new
     * TravelGoodsHistoryEntity().setName(n).setData(d).setCreateTime(t).
     */
    public TravelGoodsHistoryEntity setName(String name) {
        $proxy.set(NAME, name);
        return this;
    }

    public String getData() {
        return $proxy.get(DATA);
    }

    /**
     * The string is stored as given. Nothing here parses or checks it, so its format is set
     * entirely by the code that writes and reads it.
     */
    public TravelGoodsHistoryEntity setData(String data) {
        $proxy.set(DATA, data);
        return this;
    }

    public boolean isFinished() {
        // Unwrapped with booleanValue. The FINISHED accessor ignores null writes, so a list that
        // was never marked reads false.
        return $proxy.get(FINISHED).booleanValue();
    }

    public TravelGoodsHistoryEntity setFinished(boolean finished) {
        // Boolean.valueOf never yields null, so this setter always writes a real flag.
        $proxy.set(FINISHED, Boolean.valueOf(finished));
        return this;
    }

    public long getCreateTime() {
        // Unwrapped to a primitive long. A fresh entity that never had setCreateTime called reads
        // 0.
        return $proxy.get(CREATE_TIME).longValue();
    }

    public TravelGoodsHistoryEntity setCreateTime(long createTime) {
        // The entity never fills either time value itself and does not compare them. An update
        // time earlier than the create time is stored as given.
        $proxy.set(CREATE_TIME, Long.valueOf(createTime));
        return this;
    }

    public long getUpdateTime() {
        return $proxy.get(UPDATE_TIME).longValue();
    }

    public TravelGoodsHistoryEntity setUpdateTime(long updateTime) {
        // Changing the name, the data or the flag does not touch this value. Callers must set it
        // themselves on each change if it is to track edits.
        $proxy.set(UPDATE_TIME, Long.valueOf(updateTime));
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode both delegate to the proxy, so they must change together to keep
        // hash-based collections working.
        return obj instanceof TravelGoodsHistoryEntity && ((TravelGoodsHistoryEntity) obj).$proxy.equals($proxy);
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
     * Primary key attribute: generated, read-only and not nullable. No public setter exists, so
     * the value enters only through this accessor.
     */
    public static final QueryAttribute<TravelGoodsHistoryEntity, Integer> ID =
            new AttributeBuilder<TravelGoodsHistoryEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<TravelGoodsHistoryEntity>() {
                        @Override
                        public Integer get(TravelGoodsHistoryEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(TravelGoodsHistoryEntity entity, Integer value) {
                            // A null key is ignored instead of unboxed, which would throw. The
                            // field keeps its previous value, 0 for a new entity.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        // Unboxed path to the primitive field, next to the boxed get and set.
                        @Override
                        public int getInt(TravelGoodsHistoryEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(TravelGoodsHistoryEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<TravelGoodsHistoryEntity, PropertyState>() {
                @Override
                public PropertyState get(TravelGoodsHistoryEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(TravelGoodsHistoryEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Name column, nullable and not unique, so two saved lists may share a name or have none.
     */
    public static final QueryAttribute<TravelGoodsHistoryEntity, String> NAME =
            new AttributeBuilder<TravelGoodsHistoryEntity, String>("name", String.class)
                    .setProperty(new Property<TravelGoodsHistoryEntity, String>() {
                        @Override
                        public String get(TravelGoodsHistoryEntity entity) {
                            return entity.name;
                        }

                        @Override
                        public void set(TravelGoodsHistoryEntity entity, String value) {
                            entity.name = value;
                        }
                    }).setPropertyName("getName").setPropertyState(new Property<TravelGoodsHistoryEntity, PropertyState>() {
                @Override
                public PropertyState get(TravelGoodsHistoryEntity entity) {
                    return entity.$name_state;
                }

                @Override
                public void set(TravelGoodsHistoryEntity entity, PropertyState value) {
                    entity.$name_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Data column with a plain Property and no null guard, so null is stored as null.
     */
    public static final QueryAttribute<TravelGoodsHistoryEntity, String> DATA =
            new AttributeBuilder<TravelGoodsHistoryEntity, String>("data", String.class)
                    .setProperty(new Property<TravelGoodsHistoryEntity, String>() {
                        @Override
                        public String get(TravelGoodsHistoryEntity entity) {
                            return entity.data;
                        }

                        @Override
                        public void set(TravelGoodsHistoryEntity entity, String value) {
                            entity.data = value;
                        }
                    }).setPropertyName("getData").setPropertyState(new Property<TravelGoodsHistoryEntity, PropertyState>() {
                @Override
                public PropertyState get(TravelGoodsHistoryEntity entity) {
                    return entity.$data_state;
                }

                @Override
                public void set(TravelGoodsHistoryEntity entity, PropertyState value) {
                    entity.$data_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Boolean column with default "false", accessed through BooleanProperty. Its property name is
     * "isFinished" because the getter uses the is prefix rather than get.
     */
    public static final QueryAttribute<TravelGoodsHistoryEntity, Boolean> FINISHED =
            new AttributeBuilder<TravelGoodsHistoryEntity, Boolean>("finished", boolean.class)
                    .setProperty(new BooleanProperty<TravelGoodsHistoryEntity>() {
                        @Override
                        public Boolean get(TravelGoodsHistoryEntity entity) {
                            return entity.finished;
                        }

                        @Override
                        public void set(TravelGoodsHistoryEntity entity, Boolean value) {
                            // A null flag is ignored rather than unboxed. A stored true stays
                            // true.
                            if (value != null) {
                                entity.finished = value;
                            }
                        }

                        // getBoolean and setBoolean give the library an unboxed route to the
                        // field.
                        @Override
                        public boolean getBoolean(TravelGoodsHistoryEntity entity) {
                            return entity.finished;
                        }

                        @Override
                        public void setBoolean(TravelGoodsHistoryEntity entity, boolean value) {
                            entity.finished = value;
                        }
                    }).setPropertyName("isFinished").setPropertyState(new Property<TravelGoodsHistoryEntity, PropertyState>() {
                @Override
                public PropertyState get(TravelGoodsHistoryEntity entity) {
                    return entity.$finished_state;
                }

                @Override
                public void set(TravelGoodsHistoryEntity entity, PropertyState value) {
                    entity.$finished_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("false").build();

    /**
     * Long column with default "0", accessed through LongProperty so the primitive field can be
     * read and written without boxing.
     */
    public static final QueryAttribute<TravelGoodsHistoryEntity, Long> CREATE_TIME =
            new AttributeBuilder<TravelGoodsHistoryEntity, Long>("createTime", long.class)
                    .setProperty(new LongProperty<TravelGoodsHistoryEntity>() {
                        @Override
                        public Long get(TravelGoodsHistoryEntity entity) {
                            return entity.createTime;
                        }

                        @Override
                        public void set(TravelGoodsHistoryEntity entity, Long value) {
                            // Null is dropped rather than unboxed, so the time value never leaves
                            // the long range or becomes null in memory.
                            if (value != null) {
                                entity.createTime = value;
                            }
                        }

                        // Primitive accessors used alongside the boxed get and set.
                        @Override
                        public long getLong(TravelGoodsHistoryEntity entity) {
                            return entity.createTime;
                        }

                        @Override
                        public void setLong(TravelGoodsHistoryEntity entity, long value) {
                            entity.createTime = value;
                        }
                    }).setPropertyName("getCreateTime").setPropertyState(new Property<TravelGoodsHistoryEntity, PropertyState>() {
                @Override
                public PropertyState get(TravelGoodsHistoryEntity entity) {
                    return entity.$createTime_state;
                }

                @Override
                public void set(TravelGoodsHistoryEntity entity, PropertyState value) {
                    entity.$createTime_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Same shape as CREATE_TIME: a long column defaulting to "0" whose accessor ignores null
     * writes.
     */
    public static final QueryAttribute<TravelGoodsHistoryEntity, Long> UPDATE_TIME =
            new AttributeBuilder<TravelGoodsHistoryEntity, Long>("updateTime", long.class)
                    .setProperty(new LongProperty<TravelGoodsHistoryEntity>() {
                        @Override
                        public Long get(TravelGoodsHistoryEntity entity) {
                            return entity.updateTime;
                        }

                        @Override
                        public void set(TravelGoodsHistoryEntity entity, Long value) {
                            if (value != null) {
                                entity.updateTime = value;
                            }
                        }

                        @Override
                        public long getLong(TravelGoodsHistoryEntity entity) {
                            return entity.updateTime;
                        }

                        @Override
                        public void setLong(TravelGoodsHistoryEntity entity, long value) {
                            entity.updateTime = value;
                        }
                    }).setPropertyName("getUpdateTime").setPropertyState(new Property<TravelGoodsHistoryEntity, PropertyState>() {
                @Override
                public PropertyState get(TravelGoodsHistoryEntity entity) {
                    return entity.$updateTime_state;
                }

                @Override
                public void set(TravelGoodsHistoryEntity entity, PropertyState value) {
                    entity.$updateTime_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Type metadata for table TravelGoodsHistory. The base type is the entity class itself, since
     * no interface is involved. It must stay after the six attributes, because static fields
     * initialise in textual order.
     */
    public static final Type<TravelGoodsHistoryEntity> $TYPE = new TypeBuilder<TravelGoodsHistoryEntity>(TravelGoodsHistoryEntity.class, "TravelGoodsHistory")
            .setBaseType(TravelGoodsHistoryEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<TravelGoodsHistoryEntity>() {
                // Factory that requery uses to create empty instances before filling their
                // attributes.
                @Override
                public TravelGoodsHistoryEntity get() {
                    return new TravelGoodsHistoryEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<TravelGoodsHistoryEntity, EntityProxy<TravelGoodsHistoryEntity>>() {
                // Hands back the entity's own proxy, so library access and public accessors share
                // one state.
                @Override
                public EntityProxy<TravelGoodsHistoryEntity> apply(TravelGoodsHistoryEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(NAME).addAttribute(DATA)
            .addAttribute(FINISHED).addAttribute(CREATE_TIME).addAttribute(UPDATE_TIME).build();

    /**
     * One PropertyState slot per attribute, reached only through the setPropertyState accessors
     * and null until the proxy writes one.
     */
    private PropertyState $id_state;
    private PropertyState $name_state;
    private PropertyState $data_state;
    private PropertyState $finished_state;
    private PropertyState $createTime_state;
    private PropertyState $updateTime_state;
}
