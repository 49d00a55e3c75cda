/*
 * Requery entity for table DataUsage. Each row holds one usage event with its time, safety zone,
 * location fix and the device snapshots taken with it. Each field has a static QueryAttribute
 * whose Property reads and writes the field directly. The public getters and setters go through
 * the EntityProxy, which uses those attributes and the per-attribute PropertyState fields to track
 * load and change status. $TYPE ties the attributes together, supplies new instances and exposes
 * each proxy. The products list is stored as a single JSON text column through
 * DataUsageProductListConverter. Setters return this so calls can be chained.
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

import java.util.List;

/**
 * Generated entity of a usage event waiting for upload, with the device snapshots taken with it.
 */
public class DataUsageEntity implements Persistable {
    /**
     * Generated primary key, read-only for callers, which is why there is no setter; it stays at
     * the Java default 0 until requery sets it.
     */
    private int id;
    /**
     * Primitive, so an unset time reads as 0, which matches the column default "0" declared on
     * USAGE_TIME.
     */
    private long usageTime;
    private UsageEvent usageEvent;
    private String safetyZone;
    private Double latitude;
    private Double longitude;
    private Float accuracy;
    /**
     * Persisted as one JSON string column through the converter on PRODUCTS rather than as rows of
     * another table.
     */
    private List<DataUsageProduct> products;

    /**
     * Per-instance proxy that every accessor routes through. It is built from $TYPE, which is
     * static and so already initialized before any instance is constructed. Transient keeps it out
     * of Java serialization.
     */
    private final transient EntityProxy<DataUsageEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * Reads through the proxy via ID's IntProperty; the boxed value cannot be null because the
     * backing field is a primitive int, so intValue() is safe to call.
     */
    public int getId() {
        return $proxy.get(ID).intValue();
    }

    /**
     * Same pattern as getId: the boxed Long comes from a primitive field, so unboxing cannot meet
     * null.
     */
    public long getUsageTime() {
        return $proxy.get(USAGE_TIME).longValue();
    }

    /**
     * Setting through the proxy rather than the field lets requery record the change for
     * USAGE_TIME; the value is boxed because the proxy works on attribute types.
     */
    public DataUsageEntity setUsageTime(long usageTime) {
        $proxy.set(USAGE_TIME, Long.valueOf(usageTime));
        return this;
    }

    public UsageEvent getUsageEvent() {
        return $proxy.get(USAGE_EVENT);
    }

    public DataUsageEntity setUsageEvent(UsageEvent usageEvent) {
        $proxy.set(USAGE_EVENT, usageEvent);
        return this;
    }

    public String getSafetyZone() {
        return $proxy.get(SAFETY_ZONE);
    }

    public DataUsageEntity setSafetyZone(String safetyZone) {
        $proxy.set(SAFETY_ZONE, safetyZone);
        return this;
    }

    public Double getLatitude() {
        return $proxy.get(LATITUDE);
    }

    public DataUsageEntity setLatitude(Double latitude) {
        $proxy.set(LATITUDE, latitude);
        return this;
    }

    public Double getLongitude() {
        return $proxy.get(LONGITUDE);
    }

    public DataUsageEntity setLongitude(Double longitude) {
        $proxy.set(LONGITUDE, longitude);
        return this;
    }

    public Float getAccuracy() {
        return $proxy.get(ACCURACY);
    }

    public DataUsageEntity setAccuracy(Float accuracy) {
        $proxy.set(ACCURACY, accuracy);
        return this;
    }

    public List<DataUsageProduct> getProducts() {
        return $proxy.get(PRODUCTS);
    }

    /**
     * The whole list is stored as one JSON value, so any change to the snapshots means the full
     * list is written again.
     */
    public DataUsageEntity setProducts(List<DataUsageProduct> products) {
        $proxy.set(PRODUCTS, products);
        return this;
    }

    /**
     * Two entities are equal only when their proxies are equal; hashCode below uses the same
     * proxy, keeping the pair consistent.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataUsageEntity && ((DataUsageEntity) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Text form is produced by the proxy, not from the fields.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * Key attribute, generated by the database, read-only and non-nullable; the IntProperty adds
     * int accessors so requery can read and write it without boxing.
     */
    public static final QueryAttribute<DataUsageEntity, Integer> ID =
            new AttributeBuilder<DataUsageEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<DataUsageEntity>() {
                        @Override
                        public Integer get(DataUsageEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(DataUsageEntity entity, Integer value) {
                            // A null write is ignored so the primitive field keeps its previous
                            // value instead of failing on unboxing.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(DataUsageEntity entity) {
                            return entity.id;
                        }

                        // Unboxed path, used when requery already has a plain int.
                        @Override
                        public void setInt(DataUsageEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                // The id's PropertyState lives in $id_state; the proxy reads and writes it here to
                // track load and change status for this attribute.
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Declared nullable with column default "0", yet the Java field is a primitive long, so a null
     * passed to set is dropped and the field keeps its current value.
     */
    public static final QueryAttribute<DataUsageEntity, Long> USAGE_TIME =
            new AttributeBuilder<DataUsageEntity, Long>("usageTime", long.class)
                    .setProperty(new LongProperty<DataUsageEntity>() {
                        @Override
                        public Long get(DataUsageEntity entity) {
                            return entity.usageTime;
                        }

                        @Override
                        public void set(DataUsageEntity entity, Long value) {
                            if (value != null) {
                                entity.usageTime = value;
                            }
                        }

                        @Override
                        public long getLong(DataUsageEntity entity) {
                            return entity.usageTime;
                        }

                        @Override
                        public void setLong(DataUsageEntity entity, long value) {
                            entity.usageTime = value;
                        }
                    }).setPropertyName("getUsageTime").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                // Load and change status for usageTime is kept in $usageTime_state through this
                // accessor pair.
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$usageTime_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$usageTime_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * UsageEvent is held as the mapped type with no converter set on this attribute, unlike
     * PRODUCTS.
     */
    public static final QueryAttribute<DataUsageEntity, UsageEvent> USAGE_EVENT =
            new AttributeBuilder<DataUsageEntity, UsageEvent>("usageEvent", UsageEvent.class)
                    .setProperty(new Property<DataUsageEntity, UsageEvent>() {
                        @Override
                        public UsageEvent get(DataUsageEntity entity) {
                            return entity.usageEvent;
                        }

                        @Override
                        public void set(DataUsageEntity entity, UsageEvent value) {
                            entity.usageEvent = value;
                        }
                    }).setPropertyName("getUsageEvent").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$usageEvent_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$usageEvent_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DataUsageEntity, String> SAFETY_ZONE =
            new AttributeBuilder<DataUsageEntity, String>("safetyZone", String.class)
                    .setProperty(new Property<DataUsageEntity, String>() {
                        @Override
                        public String get(DataUsageEntity entity) {
                            return entity.safetyZone;
                        }

                        @Override
                        public void set(DataUsageEntity entity, String value) {
                            entity.safetyZone = value;
                        }
                    }).setPropertyName("getSafetyZone").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$safetyZone_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$safetyZone_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Latitude, longitude and accuracy use boxed types, so a missing location fix is stored as
     * null rather than 0.
     */
    public static final QueryAttribute<DataUsageEntity, Double> LATITUDE =
            new AttributeBuilder<DataUsageEntity, Double>("latitude", Double.class)
                    .setProperty(new Property<DataUsageEntity, Double>() {
                        @Override
                        public Double get(DataUsageEntity entity) {
                            return entity.latitude;
                        }

                        @Override
                        public void set(DataUsageEntity entity, Double value) {
                            entity.latitude = value;
                        }
                    }).setPropertyName("getLatitude").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$latitude_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$latitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DataUsageEntity, Double> LONGITUDE =
            new AttributeBuilder<DataUsageEntity, Double>("longitude", Double.class)
                    .setProperty(new Property<DataUsageEntity, Double>() {
                        @Override
                        public Double get(DataUsageEntity entity) {
                            return entity.longitude;
                        }

                        @Override
                        public void set(DataUsageEntity entity, Double value) {
                            entity.longitude = value;
                        }
                    }).setPropertyName("getLongitude").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$longitude_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$longitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DataUsageEntity, Float> ACCURACY =
            new AttributeBuilder<DataUsageEntity, Float>("accuracy", Float.class)
                    .setProperty(new Property<DataUsageEntity, Float>() {
                        @Override
                        public Float get(DataUsageEntity entity) {
                            return entity.accuracy;
                        }

                        @Override
                        public void set(DataUsageEntity entity, Float value) {
                            entity.accuracy = value;
                        }
                    }).setPropertyName("getAccuracy").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$accuracy_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$accuracy_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * The raw List class is cast because Java has no class literal for List<DataUsageProduct>. The
     * attached DataUsageProductListConverter turns the list into JSON text and back.
     */
    public static final QueryAttribute<DataUsageEntity, List<DataUsageProduct>> PRODUCTS =
            new AttributeBuilder<DataUsageEntity, List<DataUsageProduct>>("products", (Class) List.class)
                    .setProperty(new Property<DataUsageEntity, List<DataUsageProduct>>() {
                        @Override
                        public List<DataUsageProduct> get(DataUsageEntity entity) {
                            return entity.products;
                        }

                        // Stores the given list reference directly; no copy is made here.
                        @Override
                        public void set(DataUsageEntity entity, List<DataUsageProduct> value) {
                            entity.products = value;
                        }
                    }).setPropertyName("getProducts").setPropertyState(new Property<DataUsageEntity, PropertyState>() {
                @Override
                public PropertyState get(DataUsageEntity entity) {
                    return entity.$products_state;
                }

                @Override
                public void set(DataUsageEntity entity, PropertyState value) {
                    entity.$products_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new DataUsageProductListConverter()).build();

    /**
     * Type metadata for table DataUsage, cacheable and mutable. Only the attributes added at the
     * end of this chain are mapped, so a new field needs both its attribute constant and an
     * addAttribute call.
     */
    public static final Type<DataUsageEntity> $TYPE = new TypeBuilder<DataUsageEntity>(DataUsageEntity.class, "DataUsage")
            .setBaseType(DataUsageEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<DataUsageEntity>() {
                // Factory requery uses to create empty instances, for example when reading rows.
                @Override
                public DataUsageEntity get() {
                    return new DataUsageEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<DataUsageEntity, EntityProxy<DataUsageEntity>>() {
                // Gives requery each instance's own proxy, so the framework and the getters share
                // one state.
                @Override
                public EntityProxy<DataUsageEntity> apply(DataUsageEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(USAGE_TIME).addAttribute(USAGE_EVENT)
            .addAttribute(SAFETY_ZONE).addAttribute(LATITUDE).addAttribute(LONGITUDE)
            .addAttribute(ACCURACY).addAttribute(PRODUCTS).build();

    /**
     * State slots reached only through the PropertyState properties above; every attribute has
     * exactly one, so a new attribute needs its own slot and accessor pair.
     */
    private PropertyState $id_state;
    private PropertyState $usageTime_state;
    private PropertyState $usageEvent_state;
    private PropertyState $safetyZone_state;
    private PropertyState $latitude_state;
    private PropertyState $longitude_state;
    private PropertyState $accuracy_state;
    private PropertyState $products_state;
}
