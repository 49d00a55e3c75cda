/*
 * Describes an Advertisement row to the requery library and exposes it as a mutable object. The
 * static attributes ID, BRAND and URL each pair a column with two properties: one reads and writes
 * a private field, the other holds that column's PropertyState. $TYPE gathers them with a factory
 * and a proxy provider. Every public getter and setter goes through the per-instance $proxy built
 * from $TYPE rather than the fields, so the proxy can track which columns were loaded or changed.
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
 * Generated entity of a cached advertisement (brand and image url).
 */
public class AdvertisementEntity implements Persistable {
    /**
     * Column values live in these plain fields; only the Property objects in the static attributes
     * read or write them.
     */
    private int id;
    private String brand;
    private String url;

    /**
     * $TYPE is already set when this runs, because static fields are initialised with the class
     * before any instance is made. transient keeps the proxy out of Java serialization.
     */
    private final transient EntityProxy<AdvertisementEntity> $proxy = new EntityProxy<>(this, $TYPE);

    public int getId() {
        // The ID property boxes the int field, so intValue() here reads 0 until a key has been
        // set.
        return $proxy.get(ID).intValue();
    }

    public String getBrand() {
        return $proxy.get(BRAND);
    }

    /**
     * Setters return this, so calls can chain, e.g. new
     * AdvertisementEntity().setBrand(b).setUrl(u).
     */
    public AdvertisementEntity setBrand(String brand) {
        $proxy.set(BRAND, brand);
        return this;
    }

    public String getUrl() {
        return $proxy.get(URL);
    }

    public AdvertisementEntity setUrl(String url) {
        $proxy.set(URL, url);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both defer to the proxy, so the two stay consistent with each
        // other.
        return obj instanceof AdvertisementEntity && ((AdvertisementEntity) obj).$proxy.equals($proxy);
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
     * Key column marked generated and read-only, with no public setter. A value reaches the field
     * only through this property, such as a key requery fills in after an insert.
     */
    public static final QueryAttribute<AdvertisementEntity, Integer> ID =
            new AttributeBuilder<AdvertisementEntity, Integer>("id", int.class)
                    .setProperty(new IntProperty<AdvertisementEntity>() {
                        @Override
                        public Integer get(AdvertisementEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void set(AdvertisementEntity entity, Integer value) {
                            // A null Integer is ignored because an int field cannot hold it. The
                            // field keeps its old value, which is 0 on a new entity.
                            if (value != null) {
                                entity.id = value;
                            }
                        }

                        @Override
                        public int getInt(AdvertisementEntity entity) {
                            return entity.id;
                        }

                        @Override
                        public void setInt(AdvertisementEntity entity, int value) {
                            // getInt and setInt are the unboxed paths of IntProperty, so a read or
                            // write needs no Integer.
                            entity.id = value;
                        }
                    }).setPropertyName("getId").setPropertyState(new Property<AdvertisementEntity, PropertyState>() {
                @Override
                public PropertyState get(AdvertisementEntity entity) {
                    // Each attribute's state lives in its own field, so loading or changing one
                    // column does not touch another's.
                    return entity.$id_state;
                }

                @Override
                public void set(AdvertisementEntity entity, PropertyState value) {
                    entity.$id_state = value;
                }
            }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Nullable text column: its plain Property passes null straight through, unlike the int id.
     */
    public static final QueryAttribute<AdvertisementEntity, String> BRAND =
            new AttributeBuilder<AdvertisementEntity, String>("brand", String.class)
                    .setProperty(new Property<AdvertisementEntity, String>() {
                        @Override
                        public String get(AdvertisementEntity entity) {
                            return entity.brand;
                        }

                        @Override
                        public void set(AdvertisementEntity entity, String value) {
                            entity.brand = value;
                        }
                    }).setPropertyName("getBrand").setPropertyState(new Property<AdvertisementEntity, PropertyState>() {
                @Override
                public PropertyState get(AdvertisementEntity entity) {
                    return entity.$brand_state;
                }

                @Override
                public void set(AdvertisementEntity entity, PropertyState value) {
                    entity.$brand_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<AdvertisementEntity, String> URL =
            new AttributeBuilder<AdvertisementEntity, String>("url", String.class)
                    .setProperty(new Property<AdvertisementEntity, String>() {
                        @Override
                        public String get(AdvertisementEntity entity) {
                            return entity.url;
                        }

                        @Override
                        public void set(AdvertisementEntity entity, String value) {
                            entity.url = value;
                        }
                    }).setPropertyName("getUrl").setPropertyState(new Property<AdvertisementEntity, PropertyState>() {
                @Override
                public PropertyState get(AdvertisementEntity entity) {
                    return entity.$url_state;
                }

                @Override
                public void set(AdvertisementEntity entity, PropertyState value) {
                    entity.$url_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Declared after ID, BRAND and URL because static initialisers run in source order; placed
     * earlier, addAttribute would receive null.
     */
    public static final Type<AdvertisementEntity> $TYPE = new TypeBuilder<AdvertisementEntity>(AdvertisementEntity.class, "Advertisement")
            .setBaseType(AdvertisementEntity.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<AdvertisementEntity>() {
                @Override
                public AdvertisementEntity get() {
                    // requery calls this factory when it needs a new instance.
                    return new AdvertisementEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<AdvertisementEntity, EntityProxy<AdvertisementEntity>>() {
                @Override
                public EntityProxy<AdvertisementEntity> apply(AdvertisementEntity entity) {
                    // Returns the instance's own proxy, so the library and the public accessors
                    // share one state record.
                    return entity.$proxy;
                }
            }).addAttribute(ID).addAttribute(BRAND).addAttribute(URL).build();

    /**
     * These start null and are set through the state properties of the attributes above.
     */
    private PropertyState $id_state;
    private PropertyState $brand_state;
    private PropertyState $url_state;
}
