/*
 * Implements Function as a requery entity that links one function type to the device offering it.
 * Values are held in three fields and reached through an EntityProxy; each static attribute pairs
 * a column with a field Property and a PropertyState Property. The DEVICE attribute is a
 * many-to-one foreign key onto the device's address, so deleting or readdressing a device carries
 * over to its functions, and saving a function also saves its device. $TYPE lists the three
 * attributes, and PARCELER uses it to write and read parcels.
 */
package com.ixrelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrelio.model.deviceFunction.FunctionType;

import io.requery.CascadeAction;
import io.requery.Persistable;
import io.requery.ReferentialAction;
import io.requery.android.EntityParceler;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.Cardinality;
import io.requery.meta.QueryAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Supplier;

/**
 * Generated entity of Function. DEVICE is the owning side of DeviceEntity.FUNTIONS.
 */
public class FunctionEntity implements Function, Persistable, Parcelable {
    /**
     * Fields are only touched by the attribute Properties; accessors go through $proxy.
     */
    private int id;
    private FunctionType functionType;
    private DeviceEntity device;

    private final transient EntityProxy<FunctionEntity> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * No setter exists because ID is a generated, read-only key filled in on insert.
     */
    @Override
    public int getId() {
        return $proxy.get(ID).intValue();
    }

    @Override
    public FunctionType getFunctionType() {
        return $proxy.get(FUNCTION_TYPE);
    }

    public FunctionEntity setFunctionType(FunctionType functionType) {
        $proxy.set(FUNCTION_TYPE, functionType);
        return this;
    }

    @Override
    public DeviceEntity getDevice() {
        return $proxy.get(DEVICE);
    }

    /**
     * Writing through the proxy marks the change; because DEVICE cascades SAVE, saving this
     * function also saves the device given here.
     */
    public FunctionEntity setDevice(DeviceEntity device) {
        $proxy.set(DEVICE, device);
        return this;
    }

    /**
     * Only another FunctionEntity can be equal, and the proxies decide whether it is.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FunctionEntity && ((FunctionEntity) obj).$proxy.equals($proxy);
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
     * Generated, read-only, non-null key with primitive getInt and setInt paths.
     */
    public static final QueryAttribute<FunctionEntity, Integer> ID =
            new AttributeBuilder<FunctionEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<FunctionEntity>() {
                        @Override
                        public Integer get(FunctionEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(FunctionEntity entity, Integer value) {
                            // A null value keeps the current id instead of failing on unboxing.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(FunctionEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(FunctionEntity entity, int value) {
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<FunctionEntity, PropertyState>() {
                @Override
                public PropertyState get(FunctionEntity entity) {
                    return entity.$id_state;
                }

                @Override
                public void set(FunctionEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Nullable, so a function stored without a type reads back null.
     */
    public static final QueryAttribute<FunctionEntity, FunctionType> FUNCTION_TYPE =
            new AttributeBuilder<FunctionEntity, FunctionType>("functionType", FunctionType.class)
                    .setProperty(new Property<FunctionEntity, FunctionType>() {
                        @Override
                        public FunctionType get(FunctionEntity entity) {
                            return entity.functionType;
                        }

                        @Override
                        public void set(FunctionEntity entity, FunctionType value) {
                            entity.functionType = value;
                        }
                    }).setPropertyName("getFunctionType").setPropertyState(new Property<FunctionEntity, PropertyState>() {
                @Override
                public PropertyState get(FunctionEntity entity) {
                    return entity.$functionType_state;
                }

                @Override
                public void set(FunctionEntity entity, PropertyState value) {
                    entity.$functionType_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * The foreign key column points at DeviceEntity.ADDRESS rather than a numeric id; ON DELETE
     * and ON UPDATE CASCADE mean removing a device removes its functions and changing its address
     * updates them.
     */
    public static final QueryAttribute<FunctionEntity, DeviceEntity> DEVICE =
            new AttributeBuilder<FunctionEntity, DeviceEntity>("device", DeviceEntity.class)
                    .setProperty(new Property<FunctionEntity, DeviceEntity>() {
                        @Override
                        public DeviceEntity get(FunctionEntity entity) {
                            return entity.device;
                        }

                        @Override
                        public void set(FunctionEntity entity, DeviceEntity value) {
                            entity.device = value;
                        }
                    }).setPropertyName("getDevice").setPropertyState(new Property<FunctionEntity, PropertyState>() {
                @Override
                public PropertyState get(FunctionEntity entity) {
                    return entity.$device_state;
                }

                @Override
                public void set(FunctionEntity entity, PropertyState value) {
                    entity.$device_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false)
            .setForeignKey(true).setReferencedClass(DeviceEntity.class)
            .setReferencedAttribute(new Supplier<Attribute>() {
                // A Supplier defers reading DeviceEntity's static field until requery asks for it,
                // instead of during this class's static initialization.
                @Override
                public Attribute get() {
                    return DeviceEntity.ADDRESS;
                }
            })
            .setDeleteAction(ReferentialAction.CASCADE).setUpdateAction(ReferentialAction.CASCADE)
            .setCascadeAction(new CascadeAction[]{CascadeAction.SAVE}).setCardinality(Cardinality.MANY_TO_ONE)
            .setMappedAttribute(new Supplier<Attribute>() {
                // Names DeviceEntity.FUNTIONS as the other side of this many-to-one link, so the
                // device's collection and this column describe one relation.
                @Override
                public Attribute get() {
                    return DeviceEntity.FUNTIONS;
                }
            }).build();

    /**
     * Maps this class to the table named Function; the factory and proxy provider play the same
     * roles as in the other entities.
     */
    public static final Type<FunctionEntity> $TYPE = new TypeBuilder<FunctionEntity>(FunctionEntity.class, "Function")
            .setBaseType(Function.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<FunctionEntity>() {
                @Override
                public FunctionEntity get() {
                    return new FunctionEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<FunctionEntity, EntityProxy<FunctionEntity>>() {
                @Override
                public EntityProxy<FunctionEntity> apply(FunctionEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(FUNCTION_TYPE).addAttribute(DEVICE).build();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay below $TYPE, which it is built from.
     */
    private static final EntityParceler<FunctionEntity> PARCELER = new EntityParceler<FunctionEntity>($TYPE);
    public static final Parcelable.Creator<FunctionEntity> CREATOR = new Creator<FunctionEntity>() {
        @Override
        public FunctionEntity createFromParcel(Parcel source) {
            return PARCELER.readFromParcel(source);
        }

        @Override
        public FunctionEntity[] newArray(int size) {
            return new FunctionEntity[size];
        }
    };

    /**
     * Writes the attributes listed in $TYPE; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PARCELER.writeToParcel(this, dest);
    }

    /**
     * One PropertyState per attribute, owned by that attribute's state Property.
     */
    private PropertyState $id_state;
    private PropertyState $functionType_state;
    private PropertyState $device_state;
}
