/*
 * Stores one safety zone row for the requery library. The private fields hold the values, and
 * every public getter and setter goes through the per-instance EntityProxy, which reaches those
 * fields only through the Property objects attached to the static attribute constants. Each
 * attribute constant pairs a value accessor with a PropertyState accessor, and $TYPE gathers all
 * seven attributes, a factory and a proxy provider under the table name SafetyZone. The attribute
 * constants must be initialised before $TYPE, because $TYPE reads them while the class loads, and
 * $proxy in turn reads $TYPE whenever an instance is built.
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
 * Generated entity of SafetyZone.
 */
public class SafetyZoneEntity implements SafetyZone, Persistable {
    /**
     * Raw storage for the column values. Only the anonymous Property accessors below read or write
     * these fields; the public getters and setters go through $proxy instead.
     */
    private int id;
    private String macAddress;
    private String ssid;
    private SafetyZone.SafetyZoneType type;
    private Double latitude;
    private Double longitude;
    private int count;

    /**
     * One proxy per entity, built against $TYPE. It is transient, so Java serialisation skips it.
     * The proxy provider in $TYPE hands this same instance back to the library, so the library's
     * reads and writes share one state with the public accessors.
     */
    private final transient EntityProxy<SafetyZoneEntity> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public int getId() {
        // ID is not nullable and its accessor wraps a primitive int, so the boxed value is
        // unwrapped directly. An entity whose key was never filled reads the Java default of 0.
        return $proxy.get(ID).intValue();
    }

    @Override
    public String getMacAddress() {
        return $proxy.get(MAC_ADDRESS);
    }

    /**
     * Setters return this so calls can be chained, e.g. new
     * SafetyZoneEntity().setSsid(s).setMacAddress(m).setType(SafetyZoneType.wifi).
     */
    public SafetyZoneEntity setMacAddress(String macAddress) {
        $proxy.set(MAC_ADDRESS, macAddress);
        return this;
    }

    @Override
    public String getSsid() {
        return $proxy.get(SSID);
    }

    public SafetyZoneEntity setSsid(String ssid) {
        $proxy.set(SSID, ssid);
        return this;
    }

    @Override
    public SafetyZone.SafetyZoneType getType() {
        return $proxy.get(TYPE);
    }

    /**
     * Nothing here ties the type to the other fields. A wifi zone may still carry a latitude, and
     * a location zone an ssid, so readers must choose fields by type themselves.
     */
    public SafetyZoneEntity setType(SafetyZone.SafetyZoneType type) {
        $proxy.set(TYPE, type);
        return this;
    }

    @Override
    public Double getLatitude() {
        return $proxy.get(LATITUDE);
    }

    /**
     * Latitude and longitude are boxed, nullable Doubles with no null guard in their accessors. A
     * zone that never set them therefore holds null rather than 0.
     */
    public SafetyZoneEntity setLatitude(Double latitude) {
        $proxy.set(LATITUDE, latitude);
        return this;
    }

    @Override
    public Double getLongitude() {
        return $proxy.get(LONGITUDE);
    }

    public SafetyZoneEntity setLongitude(Double longitude) {
        $proxy.set(LONGITUDE, longitude);
        return this;
    }

    @Override
    public int getCount() {
        // Unlike latitude, the count comes back as a primitive. The field is an int and the COUNT
        // accessor drops null writes, so a zone whose count was never set reads 0.
        return $proxy.get(COUNT).intValue();
    }

    public SafetyZoneEntity setCount(int count) {
        // Boxing with Integer.valueOf means this setter never hands null to the proxy. A null
        // could only arrive through the library, and the COUNT accessor ignores it.
        $proxy.set(COUNT, Integer.valueOf(count));
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing both delegate to the proxy, so they stay consistent with each
        // other. If one of them changes, change the other too, or hash-based collections will
        // misplace entities.
        return obj instanceof SafetyZoneEntity && ((SafetyZoneEntity) obj).$proxy.equals($proxy);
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
     * Primary key attribute, marked generated and read-only. For that reason the class offers no
     * setter, and the value only enters through this accessor's set or setInt.
     */
    public static final QueryAttribute<SafetyZoneEntity, Integer> ID =
            new AttributeBuilder<SafetyZoneEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<SafetyZoneEntity>() {
                        @Override
                        public Integer get(SafetyZoneEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(SafetyZoneEntity entity, Integer value) {
                            // A null key is ignored rather than unboxed, because unboxing would
                            // throw a NullPointerException. The field keeps its previous value,
                            // which is 0 for a fresh entity.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        // getInt and setInt let the library reach the primitive field without
                        // boxing, alongside the boxed get and set.
                        @Override
                        public int getInt(SafetyZoneEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(SafetyZoneEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<SafetyZoneEntity, PropertyState>() {
                @Override
                public PropertyState get(SafetyZoneEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(SafetyZoneEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * MAC address column. It is nullable and not unique, so several zones may share one address,
     * and location zones may leave it empty.
     */
    public static final QueryAttribute<SafetyZoneEntity, String> MAC_ADDRESS =
            new AttributeBuilder<SafetyZoneEntity, String>("macAddress", String.class)
                    .setProperty(new Property<SafetyZoneEntity, String>() {
                        @Override
                        public String get(SafetyZoneEntity entity) {
                            return entity.macAddress;
                        }

                        @Override
                        public void set(SafetyZoneEntity entity, String value) {
                            entity.macAddress = value;
                        }
                    }).setPropertyName("getMacAddress").setPropertyState(new Property<SafetyZoneEntity, PropertyState>() {
                @Override
                public PropertyState get(SafetyZoneEntity entity) {
                    return entity.$macAddress_state;
                }

                @Override
                public void set(SafetyZoneEntity entity, PropertyState value) {
                    entity.$macAddress_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Network name column, nullable, with a plain accessor that accepts null.
     */
    public static final QueryAttribute<SafetyZoneEntity, String> SSID =
            new AttributeBuilder<SafetyZoneEntity, String>("ssid", String.class)
                    .setProperty(new Property<SafetyZoneEntity, String>() {
                        @Override
                        public String get(SafetyZoneEntity entity) {
                            return entity.ssid;
                        }

                        @Override
                        public void set(SafetyZoneEntity entity, String value) {
                            entity.ssid = value;
                        }
                    }).setPropertyName("getSsid").setPropertyState(new Property<SafetyZoneEntity, PropertyState>() {
                @Override
                public PropertyState get(SafetyZoneEntity entity) {
                    return entity.$ssid_state;
                }

                @Override
                public void set(SafetyZoneEntity entity, PropertyState value) {
                    entity.$ssid_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Enum column. Because it is nullable, a zone may be stored with no type, and callers of
     * getType must allow for null.
     */
    public static final QueryAttribute<SafetyZoneEntity, SafetyZone.SafetyZoneType> TYPE =
            new AttributeBuilder<SafetyZoneEntity, SafetyZone.SafetyZoneType>("type", SafetyZone.SafetyZoneType.class)
                    .setProperty(new Property<SafetyZoneEntity, SafetyZone.SafetyZoneType>() {
                        @Override
                        public SafetyZone.SafetyZoneType get(SafetyZoneEntity entity) {
                            return entity.type;
                        }

                        @Override
                        public void set(SafetyZoneEntity entity, SafetyZone.SafetyZoneType value) {
                            entity.type = value;
                        }
                    }).setPropertyName("getType").setPropertyState(new Property<SafetyZoneEntity, PropertyState>() {
                @Override
                public PropertyState get(SafetyZoneEntity entity) {
                    return entity.$type_state;
                }

                @Override
                public void set(SafetyZoneEntity entity, PropertyState value) {
                    entity.$type_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<SafetyZoneEntity, Double> LATITUDE =
            new AttributeBuilder<SafetyZoneEntity, Double>("latitude", Double.class)
                    .setProperty(new Property<SafetyZoneEntity, Double>() {
                        @Override
                        public Double get(SafetyZoneEntity entity) {
                            return entity.latitude;
                        }

                        @Override
                        public void set(SafetyZoneEntity entity, Double value) {
                            entity.latitude = value;
                        }
                    }).setPropertyName("getLatitude").setPropertyState(new Property<SafetyZoneEntity, PropertyState>() {
                @Override
                public PropertyState get(SafetyZoneEntity entity) {
                    return entity.$latitude_state;
                }

                @Override
                public void set(SafetyZoneEntity entity, PropertyState value) {
                    entity.$latitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Mirrors LATITUDE: a nullable Double column whose plain Property stores null unchanged.
     */
    public static final QueryAttribute<SafetyZoneEntity, Double> LONGITUDE =
            new AttributeBuilder<SafetyZoneEntity, Double>("longitude", Double.class)
                    .setProperty(new Property<SafetyZoneEntity, Double>() {
                        @Override
                        public Double get(SafetyZoneEntity entity) {
                            return entity.longitude;
                        }

                        @Override
                        public void set(SafetyZoneEntity entity, Double value) {
                            entity.longitude = value;
                        }
                    }).setPropertyName("getLongitude").setPropertyState(new Property<SafetyZoneEntity, PropertyState>() {
                @Override
                public PropertyState get(SafetyZoneEntity entity) {
                    return entity.$longitude_state;
                }

                @Override
                public void set(SafetyZoneEntity entity, PropertyState value) {
                    entity.$longitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Count column with default value "0". It is declared nullable, but its int-backed accessor
     * drops null writes, so in memory the count is always a number.
     */
    public static final QueryAttribute<SafetyZoneEntity, Integer> COUNT =
            new AttributeBuilder<SafetyZoneEntity, Integer>("count", int.class)
                    .setProperty(new IntProperty<SafetyZoneEntity>() {
                        @Override
                        public Integer get(SafetyZoneEntity entity) {
                            return entity.count;
                        }

                        @Override
                        public void set(SafetyZoneEntity entity, Integer value) {
                            // Skipping null keeps the previous count instead of failing on
                            // unboxing. For example, a stored 5 stays 5.
                            if (value != null) {
                                entity.count = value;
                            }
                        }

                        @Override
                        public int getInt(SafetyZoneEntity entity) {
                            return entity.count;
                        }

                        @Override
                        public void setInt(SafetyZoneEntity entity, int value) {
                            entity.count = value;
                        }
                    }).setPropertyName("getCount").setPropertyState(new Property<SafetyZoneEntity, PropertyState>() {
                @Override
                public PropertyState get(SafetyZoneEntity entity) {
                    return entity.$count_state;
                }

                @Override
                public void set(SafetyZoneEntity entity, PropertyState value) {
                    entity.$count_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Type metadata for table SafetyZone, with the SafetyZone interface as base type. It must stay
     * below the seven attributes, because static fields initialise in textual order and
     * addAttribute would otherwise receive null.
     */
    public static final Type<SafetyZoneEntity> $TYPE = new TypeBuilder<SafetyZoneEntity>(SafetyZoneEntity.class, "SafetyZone")
            .setBaseType(SafetyZone.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<SafetyZoneEntity>() {
                // Factory that requery calls to create empty instances before filling their
                // attributes. The no-argument constructor is enough, because all state lives in
                // the fields and the proxy.
                @Override
                public SafetyZoneEntity get() {
                    return new SafetyZoneEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<SafetyZoneEntity, EntityProxy<SafetyZoneEntity>>() {
                // Returns the entity's own proxy, so the library works on the same state that the
                // getters and setters see.
                @Override
                public EntityProxy<SafetyZoneEntity> apply(SafetyZoneEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(MAC_ADDRESS).addAttribute(SSID)
            .addAttribute(TYPE).addAttribute(LATITUDE).addAttribute(LONGITUDE)
            .addAttribute(COUNT).build();

    /**
     * One PropertyState slot per attribute, reached only through the setPropertyState accessors.
     * Java initialises each slot to null.
     */
    private PropertyState $id_state;
    private PropertyState $macAddress_state;
    private PropertyState $ssid_state;
    private PropertyState $type_state;
    private PropertyState $latitude_state;
    private PropertyState $longitude_state;
    private PropertyState $count_state;
}
