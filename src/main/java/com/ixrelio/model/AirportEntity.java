/*
 * Describes an Airport row to requery: four non-null numeric columns, id, latitude, longitude and
 * size, each backed by a primitive field. Public accessors box and unbox values through $proxy.
 * The proxy reads and writes the fields with the typed properties in ID, LATITUDE, LONGITUDE and
 * SIZE, and records each column's PropertyState in the matching state field. $TYPE ties the
 * attributes to a factory and to each instance's proxy. id is a key the caller supplies, not one
 * the database generates.
 */
package com.ixrelio.model;

import io.requery.Persistable;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.QueryAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.DoubleProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Supplier;

/**
 * Generated entity of an airport. size is the half width, in metres, of the box
 * DeviceRepository.findNearbyAirports matches around latitude and longitude. The rows come from
 * res/raw/airports.csv (DeviceRepository.loadAirports).
 */
public class AirportEntity implements Persistable {
    /**
     * Plain primitive fields; the Property objects in the static attributes are the only code that
     * reads or writes them.
     */
    private int id;
    private double latitude;
    private double longitude;
    private int size;

    /**
     * $TYPE is set by the time any instance exists, as statics are initialised with the class.
     */
    private final transient EntityProxy<AirportEntity> $proxy = new EntityProxy<>(this, $TYPE);

    public int getId() {
        return $proxy.get(ID).intValue();
    }

    /**
     * Unlike an advertisement's, this id is a writable key, so each row's id must be set before it
     * is saved, and two airports given the same id share one key.
     */
    public AirportEntity setId(int id) {
        $proxy.set(ID, Integer.valueOf(id));
        return this;
    }

    public double getLatitude() {
        // doubleValue() unboxes what the LATITUDE property returns from the primitive field.
        return $proxy.get(LATITUDE).doubleValue();
    }

    public AirportEntity setLatitude(double latitude) {
        // The boxing here is undone by the property's set, which stores the value in the double
        // field; e.g. setLatitude(48.35) leaves latitude holding 48.35.
        $proxy.set(LATITUDE, Double.valueOf(latitude));
        return this;
    }

    public double getLongitude() {
        return $proxy.get(LONGITUDE).doubleValue();
    }

    public AirportEntity setLongitude(double longitude) {
        $proxy.set(LONGITUDE, Double.valueOf(longitude));
        return this;
    }

    public int getSize() {
        // Returns 0 for an instance whose size was never set, as the int field starts at 0.
        return $proxy.get(SIZE).intValue();
    }

    public AirportEntity setSize(int size) {
        $proxy.set(SIZE, Integer.valueOf(size));
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and the hash both come from the proxy, which keeps them consistent.
        return obj instanceof AirportEntity && ((AirportEntity) obj).$proxy.equals($proxy);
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
     * Key column with setGenerated(false), so its value is taken from the entity rather than from
     * the database.
     */
    public static final QueryAttribute<AirportEntity, Integer> ID =
            new AttributeBuilder<AirportEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<AirportEntity>() {
                        @Override
                        public Integer get(AirportEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(AirportEntity entity, Integer value) {
                            // Null is ignored because the int field cannot hold it, so the old id
                            // stays.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(AirportEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(AirportEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<AirportEntity, PropertyState>() {
                @Override
                public PropertyState get(AirportEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(AirportEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * LATITUDE and LONGITUDE are non-null double columns that follow the same pattern as the int
     * ones, with getDouble and setDouble as the unboxed paths.
     */
    public static final QueryAttribute<AirportEntity, Double> LATITUDE =
            new AttributeBuilder<AirportEntity, Double>("latitude", double.class)
                    .setProperty(new DoubleProperty<AirportEntity>() {
                        @Override
                        public Double get(AirportEntity entity) {
                            return entity.latitude;
                        }

                        @Override
                        public void set(AirportEntity entity, Double value) {
                            // A null Double leaves the coordinate unchanged, e.g. set(entity,
                            // null) after 48.35 keeps 48.35.
                            if (value != null) {
                                entity.latitude = value;
                            }
                        }

                        @Override
                        public double getDouble(AirportEntity entity) {
                            return entity.latitude;
                        }

                        @Override
                        public void setDouble(AirportEntity entity, double value) {
                            entity.latitude = value;
                        }
                    }).setPropertyName("getLatitude").setPropertyState(new Property<AirportEntity, PropertyState>() {
                @Override
                public PropertyState get(AirportEntity entity) {
                    // Each column's PropertyState sits in its own field, apart from the other
                    // columns'.
                    return entity.$latitude_state;
                }

                @Override
                public void set(AirportEntity entity, PropertyState value) {
                    entity.$latitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    public static final QueryAttribute<AirportEntity, Double> LONGITUDE =
            new AttributeBuilder<AirportEntity, Double>("longitude", double.class)
                    .setProperty(new DoubleProperty<AirportEntity>() {
                        @Override
                        public Double get(AirportEntity entity) {
                            return entity.longitude;
                        }

                        @Override
                        public void set(AirportEntity entity, Double value) {
                            if (value != null) {
                                entity.longitude = value;
                            }
                        }

                        @Override
                        public double getDouble(AirportEntity entity) {
                            return entity.longitude;
                        }

                        @Override
                        public void setDouble(AirportEntity entity, double value) {
                            entity.longitude = value;
                        }
                    }).setPropertyName("getLongitude").setPropertyState(new Property<AirportEntity, PropertyState>() {
                @Override
                public PropertyState get(AirportEntity entity) {
                    return entity.$longitude_state;
                }

                @Override
                public void set(AirportEntity entity, PropertyState value) {
                    entity.$longitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * setDefaultValue gives this column a default of "0"; the Java field likewise starts at 0.
     */
    public static final QueryAttribute<AirportEntity, Integer> SIZE =
            new AttributeBuilder<AirportEntity, Integer>("size", int.class)
                    .setProperty(new IntProperty<AirportEntity>() {
                        @Override
                        public Integer get(AirportEntity entity) {
                            return entity.size;
                        }

                        @Override
                        public void set(AirportEntity entity, Integer value) {
                            // Null leaves size unchanged, as with the other int columns.
                            if (value != null) {
                                entity.size = value;
                            }
                        }

                        @Override
                        public int getInt(AirportEntity entity) {
                            return entity.size;
                        }

                        @Override
                        public void setInt(AirportEntity entity, int value) {
                            entity.size = value;
                        }
                    }).setPropertyName("getSize").setPropertyState(new Property<AirportEntity, PropertyState>() {
                @Override
                public PropertyState get(AirportEntity entity) {
                    return entity.$size_state;
                }

                @Override
                public void set(AirportEntity entity, PropertyState value) {
                    entity.$size_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).setDefaultValue("0").build();

    /**
     * Must follow the four attributes in the source: static initialisers run top to bottom, so a
     * $TYPE placed earlier would add null attributes. "Airport" is the type's name.
     */
    public static final Type<AirportEntity> $TYPE = new TypeBuilder<AirportEntity>(AirportEntity.class, "Airport")
            .setBaseType(AirportEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<AirportEntity>() {
                @Override
                public AirportEntity get() {
                    // Factory for new instances, each of which builds its own proxy.
                    return new AirportEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<AirportEntity, EntityProxy<AirportEntity>>() {
                @Override
                public EntityProxy<AirportEntity> apply(AirportEntity entity) {
                    // Gives the library the instance's own proxy, the same one the accessors use.
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(LATITUDE).addAttribute(LONGITUDE)
            .addAttribute(SIZE).build();

    /**
     * These start null and are written only through the state properties of the attributes.
     */
    private PropertyState $id_state;
    private PropertyState $latitude_state;
    private PropertyState $longitude_state;
    private PropertyState $size_state;
}
