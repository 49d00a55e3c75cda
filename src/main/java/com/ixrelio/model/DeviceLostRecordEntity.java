/*
 * Implements DeviceLostRecord as a requery entity whose values sit in plain fields but are read
 * and written through an EntityProxy, so the store can track what was loaded and what changed.
 * Each static QueryAttribute pairs a column with one Property that reaches the matching field and
 * another that holds that column's PropertyState. $TYPE gathers all nine attributes into the type
 * mapped to the DeviceLostRecord table. The same $TYPE drives Parcel writing and reading through
 * one EntityParceler, so both sides agree on the attributes. Static fields must initialize in
 * their written order: attributes, then $TYPE, then the parceler.
 */
package com.ixrelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.requery.Persistable;
import io.requery.android.EntityParceler;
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
 * Generated entity of DeviceLostRecord: one position where a device was reported lost.
 */
public class DeviceLostRecordEntity implements DeviceLostRecord, Persistable, Parcelable {
    /**
     * Backing fields are touched only by the attribute Property objects below; the public getters
     * and setters go through $proxy instead, which is what lets requery notice each change.
     */
    private int id;
    private String macAddress;
    private String deviceName;
    private Double latitude;
    private Double longitude;
    private Float accuracy;
    /**
     * Primitive fields start at 0 on a new entity, and the null-ignoring set in LOST_TIME and
     * LOST_TIME_START keeps them from taking null, so the unboxing getters have a number to
     * return.
     */
    private long lostTime;
    private long lostTimeStart;
    private ReportType reportType;

    /**
     * Instance initializers run only after static initialization has finished, so $TYPE, declared
     * further down, is already built when each proxy is made; transient keeps the proxy out of
     * Java serialization, while parcelling goes through PARCELER instead.
     */
    private final transient EntityProxy<DeviceLostRecordEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * There is no setter: ID is a generated, read-only key, so the value comes from the database
     * on insert and stays 0 on an entity that has not been stored.
     */
    @Override
    public int getId() {
        return $proxy.get(ID).intValue();
    }

    @Override
    public String getMacAddress() {
        return $proxy.get(MAC_ADDRESS);
    }

    /**
     * Every setter writes through the proxy rather than the field and returns this for chaining,
     * e.g. new DeviceLostRecordEntity().setMacAddress(mac).setLostTime(t).
     */
    public DeviceLostRecordEntity setMacAddress(String macAddress) {
        $proxy.set(MAC_ADDRESS, macAddress);
        return this;
    }

    @Override
    public String getDeviceName() {
        return $proxy.get(DEVICE_NAME);
    }

    public DeviceLostRecordEntity setDeviceName(String deviceName) {
        $proxy.set(DEVICE_NAME, deviceName);
        return this;
    }

    @Override
    public Double getLatitude() {
        return $proxy.get(LATITUDE);
    }

    public DeviceLostRecordEntity setLatitude(Double latitude) {
        $proxy.set(LATITUDE, latitude);
        return this;
    }

    @Override
    public Double getLongitude() {
        return $proxy.get(LONGITUDE);
    }

    public DeviceLostRecordEntity setLongitude(Double longitude) {
        $proxy.set(LONGITUDE, longitude);
        return this;
    }

    @Override
    public Float getAccuracy() {
        return $proxy.get(ACCURACY);
    }

    public DeviceLostRecordEntity setAccuracy(Float accuracy) {
        $proxy.set(ACCURACY, accuracy);
        return this;
    }

    @Override
    public long getLostTime() {
        return $proxy.get(LOST_TIME).longValue();
    }

    /**
     * The primitive is boxed with Long.valueOf because the proxy works with the attribute's Long
     * type.
     */
    public DeviceLostRecordEntity setLostTime(long lostTime) {
        $proxy.set(LOST_TIME, Long.valueOf(lostTime));
        return this;
    }

    /**
     * With no setLostTimeStart call the field keeps its initial 0, e.g. a record built with only
     * setLostTime(5000) returns 0 here, which matches the "not known" value of the interface.
     */
    @Override
    public long getLostTimeStart() {
        return $proxy.get(LOST_TIME_START).longValue();
    }

    public DeviceLostRecordEntity setLostTimeStart(long lostTimeStart) {
        $proxy.set(LOST_TIME_START, Long.valueOf(lostTimeStart));
        return this;
    }

    @Override
    public ReportType getReportType() {
        return $proxy.get(REPORT_TYPE);
    }

    public DeviceLostRecordEntity setReportType(ReportType reportType) {
        $proxy.set(REPORT_TYPE, reportType);
        return this;
    }

    /**
     * Equality is decided by the two proxies; the instanceof test means an object of any other
     * DeviceLostRecord implementation is never equal, even with the same values.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceLostRecordEntity && ((DeviceLostRecordEntity) obj).$proxy.equals($proxy);
    }

    /**
     * Hashing also defers to the proxy, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * The key column: generated and read-only so requery never writes it on insert, and not
     * nullable. IntProperty adds primitive getInt and setInt paths next to the boxed get and set.
     */
    public static final QueryAttribute<DeviceLostRecordEntity, Integer> ID =
            new AttributeBuilder<DeviceLostRecordEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<DeviceLostRecordEntity>() {
                        @Override
                        public Integer get(DeviceLostRecordEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, Integer value) {
                            // A null value leaves the field unchanged instead of failing on
                            // unboxing, e.g. a new entity keeps id 0.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceLostRecordEntity entity) {
                            return entity.id;
                        }

                        // The primitive path assigns directly and needs no null check.
                        @Override
                        public void setInt(DeviceLostRecordEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                // This second Property stores the per-column PropertyState in $id_state; every
                // attribute below has its own pair of the same shape.
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Nullable and not unique, so many rows may share one MAC address, one row per report.
     */
    public static final QueryAttribute<DeviceLostRecordEntity, String> MAC_ADDRESS =
            new AttributeBuilder<DeviceLostRecordEntity, String>("macAddress", String.class)
                    .setProperty(new Property<DeviceLostRecordEntity, String>() {
                        @Override
                        public String get(DeviceLostRecordEntity entity) {
                            return entity.macAddress;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, String value) {
                            entity.macAddress = value;
                        }
                    }).setPropertyName("getMacAddress").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$macAddress_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$macAddress_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceLostRecordEntity, String> DEVICE_NAME =
            new AttributeBuilder<DeviceLostRecordEntity, String>("deviceName", String.class)
                    .setProperty(new Property<DeviceLostRecordEntity, String>() {
                        @Override
                        public String get(DeviceLostRecordEntity entity) {
                            return entity.deviceName;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, String value) {
                            entity.deviceName = value;
                        }
                    }).setPropertyName("getDeviceName").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$deviceName_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$deviceName_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Boxed Double with a plain Property, so a null latitude passes straight through to the field
     * and getLatitude returns null rather than 0.
     */
    public static final QueryAttribute<DeviceLostRecordEntity, Double> LATITUDE =
            new AttributeBuilder<DeviceLostRecordEntity, Double>("latitude", Double.class)
                    .setProperty(new Property<DeviceLostRecordEntity, Double>() {
                        @Override
                        public Double get(DeviceLostRecordEntity entity) {
                            return entity.latitude;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, Double value) {
                            entity.latitude = value;
                        }
                    }).setPropertyName("getLatitude").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$latitude_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$latitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceLostRecordEntity, Double> LONGITUDE =
            new AttributeBuilder<DeviceLostRecordEntity, Double>("longitude", Double.class)
                    .setProperty(new Property<DeviceLostRecordEntity, Double>() {
                        @Override
                        public Double get(DeviceLostRecordEntity entity) {
                            return entity.longitude;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, Double value) {
                            entity.longitude = value;
                        }
                    }).setPropertyName("getLongitude").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$longitude_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$longitude_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceLostRecordEntity, Float> ACCURACY =
            new AttributeBuilder<DeviceLostRecordEntity, Float>("accuracy", Float.class)
                    .setProperty(new Property<DeviceLostRecordEntity, Float>() {
                        @Override
                        public Float get(DeviceLostRecordEntity entity) {
                            return entity.accuracy;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, Float value) {
                            entity.accuracy = value;
                        }
                    }).setPropertyName("getAccuracy").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$accuracy_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$accuracy_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Declared as long.class with schema default "0"; LongProperty gives getLong and setLong paths
     * that skip boxing.
     */
    public static final QueryAttribute<DeviceLostRecordEntity, Long> LOST_TIME =
            new AttributeBuilder<DeviceLostRecordEntity, Long>("lostTime", long.class)
                    .setProperty(new LongProperty<DeviceLostRecordEntity>() {
                        @Override
                        public Long get(DeviceLostRecordEntity entity) {
                            return entity.lostTime;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, Long value) {
                            // Null is ignored here so the primitive field is never unboxed from
                            // null and keeps its current value, 0 on a fresh entity.
                            if (value != null) {
                                entity.lostTime = value;
                            }
                        }

                        @Override
                        public long getLong(DeviceLostRecordEntity entity) {
                            return entity.lostTime;
                        }

                        @Override
                        public void setLong(DeviceLostRecordEntity entity, long value) {
                            entity.lostTime = value;
                        }
                    }).setPropertyName("getLostTime").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$lostTime_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$lostTime_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Same shape as LOST_TIME, including the "0" default that stands for an unknown start.
     */
    public static final QueryAttribute<DeviceLostRecordEntity, Long> LOST_TIME_START =
            new AttributeBuilder<DeviceLostRecordEntity, Long>("lostTimeStart", long.class)
                    .setProperty(new LongProperty<DeviceLostRecordEntity>() {
                        @Override
                        public Long get(DeviceLostRecordEntity entity) {
                            return entity.lostTimeStart;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, Long value) {
                            if (value != null) {
                                entity.lostTimeStart = value;
                            }
                        }

                        @Override
                        public long getLong(DeviceLostRecordEntity entity) {
                            return entity.lostTimeStart;
                        }

                        @Override
                        public void setLong(DeviceLostRecordEntity entity, long value) {
                            entity.lostTimeStart = value;
                        }
                    }).setPropertyName("getLostTimeStart").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$lostTimeStart_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$lostTimeStart_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Nullable, so getReportType returns null for a record stored without a type.
     */
    public static final QueryAttribute<DeviceLostRecordEntity, ReportType> REPORT_TYPE =
            new AttributeBuilder<DeviceLostRecordEntity, ReportType>("reportType", ReportType.class)
                    .setProperty(new Property<DeviceLostRecordEntity, ReportType>() {
                        @Override
                        public ReportType get(DeviceLostRecordEntity entity) {
                            return entity.reportType;
                        }

                        @Override
                        public void set(DeviceLostRecordEntity entity, ReportType value) {
                            entity.reportType = value;
                        }
                    }).setPropertyName("getReportType").setPropertyState(new Property<DeviceLostRecordEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceLostRecordEntity entity) {
                    return entity.$reportType_state;
                }

                @Override
                public void set(DeviceLostRecordEntity entity, PropertyState value) {
                    entity.$reportType_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Binds this class to the table named DeviceLostRecord with DeviceLostRecord as its base type;
     * the attributes added at the end make up the columns and the order they are handled in.
     */
    public static final Type<DeviceLostRecordEntity> $TYPE = new TypeBuilder<DeviceLostRecordEntity>(DeviceLostRecordEntity.class, "DeviceLostRecord")
            .setBaseType(DeviceLostRecord.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<DeviceLostRecordEntity>() {
                // requery calls this factory whenever it needs a fresh instance, e.g. when turning
                // a query row into an entity.
                @Override
                public DeviceLostRecordEntity get() {
                    return new DeviceLostRecordEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<DeviceLostRecordEntity, EntityProxy<DeviceLostRecordEntity>>() {
                // Hands requery the entity's own proxy, so the store and the getters share one set
                // of states.
                @Override
                public EntityProxy<DeviceLostRecordEntity> apply(DeviceLostRecordEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(MAC_ADDRESS).addAttribute(DEVICE_NAME)
            .addAttribute(LATITUDE).addAttribute(LONGITUDE).addAttribute(ACCURACY)
            .addAttribute(LOST_TIME).addAttribute(LOST_TIME_START).addAttribute(REPORT_TYPE).build();

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Built from $TYPE, so it must stay below that field; if moved above, it would be built while
     * $TYPE is still null.
     */
    private static final EntityParceler<DeviceLostRecordEntity> PARCELER = new EntityParceler<DeviceLostRecordEntity>($TYPE);
    /**
     * Android finds this field by its name CREATOR when it rebuilds the entity from a Parcel.
     */
    public static final Parcelable.Creator<DeviceLostRecordEntity> CREATOR = new Creator<DeviceLostRecordEntity>() {
        @Override
        public DeviceLostRecordEntity createFromParcel(Parcel source) {
            // Reads values back in the same attribute order that writeToParcel used.
            return PARCELER.readFromParcel(source);
        }

        @Override
        public DeviceLostRecordEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new DeviceLostRecordEntity[size];
        }
    };

    /**
     * The flags argument is not used; the parceler writes every attribute listed in $TYPE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PARCELER.writeToParcel(this, dest);
    }

    /**
     * One PropertyState per attribute, read and written only by that attribute's state Property.
     */
    private PropertyState $id_state;
    private PropertyState $macAddress_state;
    private PropertyState $deviceName_state;
    private PropertyState $latitude_state;
    private PropertyState $longitude_state;
    private PropertyState $accuracy_state;
    private PropertyState $lostTime_state;
    private PropertyState $lostTimeStart_state;
    private PropertyState $reportType_state;
}
