/*
 * Persists a device record through requery and exposes it to Android data binding and Parcel
 * transport. Each private field is only storage: the public getters and setters route through
 * $proxy, which reaches a field through the Property accessor of its static attribute descriptor
 * and records per-attribute status in the matching $..._state field. The descriptors are gathered
 * into $TYPE, which also supplies the factory and proxy provider the library uses to create and
 * manage instances. PARCELER is built from $TYPE to write and read parcels. Static fields must
 * keep their textual order, because Java runs their initializers top to bottom and later ones read
 * earlier ones.
 */
package com.ixrelio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.model.deviceFunction.UiTypeConverter;

import io.requery.android.EntityParceler;
import io.requery.CascadeAction;
import io.requery.meta.Attribute;
import io.requery.meta.AttributeBuilder;
import io.requery.meta.Cardinality;
import io.requery.meta.ListAttributeBuilder;
import io.requery.meta.QueryAttribute;
import io.requery.meta.SetAttributeBuilder;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.PropertyState;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.util.function.Supplier;
import io.requery.Persistable;

import java.util.List;
import java.util.Set;

public class DeviceEntity extends BaseObservable implements Parcelable, Device, Persistable {
    /**
     * Backing store for the key attribute ADDRESS. Only the Property accessor inside ADDRESS
     * assigns it, and the proxy calls that accessor from setAddress. Assigning the field directly
     * from new code would skip whatever the proxy records in $address_state.
     */
    private String address;

    /**
     * Related characteristic entities for this device, assigned only through the
     * GATT_CHARACTERISTIC accessor, since the class has no public setter for it. The field starts
     * as null in a freshly constructed instance, so callers of getGattCharacteristic should be
     * ready for null.
     */
    private Set<DeviceGattCharacteristicEntity> gattCharacteristic;
    /**
     * Same pattern as gattCharacteristic on the service side: assigned only through GATT_SERVICE's
     * accessor, with no public setter, and null in a new object.
     */
    private Set<DeviceGattServiceEntity> gattService; //设备对应的蓝牙服务

    // other properties
    private int rssi;
    /**
     * reconnecting and outOfRange start as false in Java, which happens to match the "false"
     * default strings their descriptors declare. Values set through the proxy overwrite them.
     */
    private boolean reconnecting;
    private boolean outOfRange;

    /**
     * alertMode, distance, connectionState, alarm, uiType and locateMode are object references
     * that start as null. Each descriptor attaches a converter, so the library stores the
     * converted form rather than these objects directly. The accessors assign whatever they are
     * given, null included.
     */
    private AlertMode alertMode;

    private Device.Distance distance;

    private ConnectionState connectionState;

    private Alarm alarm;

    /**
     * antilostEnabled starts as false and antilossSensitivity as 0 in Java, while their
     * descriptors declare "true" and "20" as default strings. A DeviceEntity built in code and
     * never filled from elsewhere keeps the Java values until a setter runs.
     */
    private boolean antilostEnabled;
    private int antilossSensitivity;

    /**
     * weight and step are plain ints behind IntProperty accessors, so they can never be null. STEP
     * declares "-1" as its default string, while the field itself starts at 0.
     */
    private int weight;
    private int step;
    private boolean sosEnabled;
    private boolean arrivalEnabled;
    /**
     * createTime and simCardExpiryDate are longs handled by LongProperty accessors. CREATE_TIME's
     * default string is CURRENT_TIMESTAMP and SIM_CARD_EXPIRY_DATE's is "-1", yet both fields
     * start at 0 in a newly constructed object.
     */
    private long createTime;
    private boolean registered;
    private long simCardExpiryDate;
    private boolean ble5;
    private boolean ledOn;
    private int connectionInterval;
    /**
     * batteryLevel starts at 0 even though BATTERY_LEVEL declares "100", and connectionInterval
     * starts at 0 even though CONNECTION_INTERVAL declares "1". Code that creates an entity and
     * reads it before any value is set sees the Java zeros.
     */
    private int batteryLevel;

    /**
     * The four parameter fields are the only primitive fields whose descriptor set accessors have
     * no null check. Their chains also end with setNullable(false), where every other scalar attribute has
     * setNullable(true).
     */
    private int parameterVersion;
    /**
     * Like parameterVersion, these three start at 0 and their descriptors declare no default
     * string. Every other primitive attribute in this class does declare one.
     */
    private int parameterMinLocatePeriod;
    private int parameterMaxLocatePeriod;
    private int parameterFaultyLocatePeriod;

    /**
     * Plain String columns with no default and no converter. Each may be null, and each getter
     * returns exactly what was last stored through the proxy.
     */
    private String modelName;
    private String name;
    private String brand;
    private String itemInfo;
    private String imei;
    private String imsi;
    private String imsiActivated;
    private String listName;

    /**
     * series, model, batch, hardware and firmware are boxed Integer rather than int, so they can
     * hold null. Their descriptors use a plain Property with Integer.class instead of IntProperty
     * with int.class, and the getters return the Integer unchanged. Callers must null-check before
     * unboxing to avoid a NullPointerException.
     */
    private Integer series;
    private Integer model;
    private Integer batch;         // 生产批次
    private Integer hardware;      // 硬件版本
    private Integer firmware;      // 固件版本
    private String icon;

    /**
     * A separate String column. Nothing in this class derives it from series or keeps the two in
     * step, so each one must be set on its own.
     */
    private String seriesString;

    // resource
    private String brandUrl;
    private String themeColor;
    private String resourceUrl;

    // UI type
    private UiType uiType;

    /**
     * Ordered list of Function entries, assigned only through the FUNTIONS accessor. The
     * descriptor names the attribute and property with literal strings, so the field name, the
     * attribute string "funtions" and the getter "getFuntions" must stay spelled identically.
     */
    private List<Function> funtions;

    private LocateMode locateMode;

    /**
     * One proxy per instance, bound to this object and to $TYPE. It is transient, so Java
     * serialization skips it; parcels go through PARCELER instead. The proxy provider in $TYPE
     * hands back this same object, so library code and the getters here share one proxy and one
     * set of property states.
     */
    private final transient EntityProxy<DeviceEntity> $proxy = new EntityProxy<>(this,
            $TYPE);

    @Override
    public String getAddress() {
        return $proxy.get(ADDRESS);
    }

    /**
     * Unlike most setters here, it sends no notifyPropertyChanged, so bound views are not told
     * when the key changes. It returns this so calls can be chained, for example new
     * DeviceEntity().setAddress(a).setName(n).
     */
    public DeviceEntity setAddress(String address) {
        $proxy.set(ADDRESS, address);
        return this;
    }

    /**
     * No setter pairs with this getter, which matches setReadOnly(true) on GATT_CHARACTERISTIC.
     * The accessor hands back the field's own set object, so changes a caller makes to it are
     * visible through this entity.
     */
    @Override
    public Set<DeviceGattCharacteristicEntity> getGattCharacteristic() {
        return $proxy.get(GATT_CHARACTERISTIC);
    }

    /**
     * Same read-only pattern as getGattCharacteristic, backed by GATT_SERVICE and the gattService
     * field.
     */
    @Override
    public Set<DeviceGattServiceEntity> getGattService() {
        return $proxy.get(GATT_SERVICE);
    }

    @Override
    @Bindable
    public Device.Distance getDistance() {
        return $proxy.get(DISTANCE);
    }

    /**
     * Stores first, then notifies. Listeners reacting to notifyPropertyChanged read getDistance
     * and must see the new value, so swapping the two lines would hand them the old one.
     */
    public DeviceEntity setDistance(Device.Distance distance) {
        $proxy.set(DISTANCE, distance);
        notifyPropertyChanged(33);
        return this;
    }

    @Override
    @Bindable
    public ConnectionState getConnectionState() {
        return $proxy.get(CONNECTION_STATE);
    }

    /**
     * Same store-then-notify order as setDistance. Null is accepted, because the field is an
     * object reference and the plain Property assigns it without a check.
     */
    public DeviceEntity setConnectionState(ConnectionState connectionState) {
        $proxy.set(CONNECTION_STATE, connectionState);
        notifyPropertyChanged(20);
        return this;
    }

    @Override
    @Bindable
    public Alarm getAlarm() {
        return $proxy.get(ALARM);
    }

    /**
     * Returns this, so a caller can set related values in one chain, such as
     * device.setAlarm(a).setAlertMode(m). Each call in the chain sends its own notification.
     */
    public DeviceEntity setAlarm(Alarm alarm) {
        $proxy.set(ALARM, alarm);
        notifyPropertyChanged(45);
        return this;
    }

    @Override
    @Bindable
    public AlertMode getAlertMode() {
        return $proxy.get(ALERT_MODE);
    }

    public DeviceEntity setAlertMode(AlertMode alertMode) {
        $proxy.set(ALERT_MODE, alertMode);
        notifyPropertyChanged(41);
        return this;
    }

    @Override
    @Bindable
    public UiType getUiType() {
        return $proxy.get(UI_TYPE);
    }

    /**
     * Stores the UiType object as is. UI_TYPE's UiTypeConverter translates it only when values
     * move between the entity and storage.
     */
    public DeviceEntity setUiType(UiType uiType) {
        $proxy.set(UI_TYPE, uiType);
        notifyPropertyChanged(57);
        return this;
    }

    /**
     * No setter exists for this list. It arrives through the FUNTIONS accessor, and its order is
     * the list's own order because the attribute is built as a List.
     */
    @Override
    public List<Function> getFuntions() {
        return $proxy.get(FUNTIONS);
    }

    @Override
    @Bindable
    public LocateMode getLocateMode() {
        return $proxy.get(LOCATE_MODE);
    }

    public DeviceEntity setLocateMode(LocateMode locateMode) {
        $proxy.set(LOCATE_MODE, locateMode);
        notifyPropertyChanged(5);
        return this;
    }

    /**
     * intValue unboxes the Integer that the proxy returns. RSSI's Property get boxes the int
     * field, so the value it yields is never null.
     */
    @Override
    @Bindable
    public int getRssi() {
        return $proxy.get(RSSI).intValue();
    }

    /**
     * Integer.valueOf boxes the int because proxy.set is generic over the attribute's boxed type.
     * A boxed int is never null, so the null guard in RSSI's boxed setter never matters for calls
     * made through this method.
     */
    public DeviceEntity setRssi(int rssi) {
        $proxy.set(RSSI, Integer.valueOf(rssi));
        notifyPropertyChanged(49);
        return this;
    }

    @Override
    @Bindable
    public boolean isRegistered() {
        // booleanValue unboxes the proxy's result. Boolean getters use the is prefix, which
        // matches the property names their descriptors register, such as "isRegistered".
        return $proxy.get(REGISTERED).booleanValue();
    }

    /**
     * Like the other boolean setters, it boxes with Boolean.valueOf for the generic proxy call,
     * then notifies so bound views re-read isRegistered.
     */
    public DeviceEntity setRegistered(boolean registered) {
        $proxy.set(REGISTERED, Boolean.valueOf(registered));
        notifyPropertyChanged(2);
        return this;
    }

    @Override
    @Bindable
    public boolean isReconnecting() {
        return $proxy.get(RECONNECTING).booleanValue();
    }

    public DeviceEntity setReconnecting(boolean reconnecting) {
        $proxy.set(RECONNECTING, Boolean.valueOf(reconnecting));
        notifyPropertyChanged(25);
        return this;
    }

    @Override
    @Bindable
    public boolean isOutOfRange() {
        return $proxy.get(OUT_OF_RANGE).booleanValue();
    }

    public DeviceEntity setOutOfRange(boolean outOfRange) {
        $proxy.set(OUT_OF_RANGE, Boolean.valueOf(outOfRange));
        notifyPropertyChanged(4);
        return this;
    }

    @Override
    @Bindable
    public int getBatteryLevel() {
        // A new entity that was never filled returns 0 here, not the "100" declared on
        // BATTERY_LEVEL, because the accessor reads the Java field and that starts at 0.
        return $proxy.get(BATTERY_LEVEL).intValue();
    }

    public DeviceEntity setBatteryLevel(int batteryLevel) {
        $proxy.set(BATTERY_LEVEL, Integer.valueOf(batteryLevel));
        notifyPropertyChanged(48);
        return this;
    }

    @Override
    @Bindable
    public boolean isAntilostEnabled() {
        return $proxy.get(ANTILOST_ENABLED).booleanValue();
    }

    /**
     * Writes only the flag. antilossSensitivity is a separate attribute and keeps its value
     * whether the flag is on or off.
     */
    public DeviceEntity setAntilostEnabled(boolean antilostEnabled) {
        $proxy.set(ANTILOST_ENABLED, Boolean.valueOf(antilostEnabled));
        notifyPropertyChanged(43);
        return this;
    }

    @Override
    @Bindable
    public int getAntilossSensitivity() {
        return $proxy.get(ANTILOSS_SENSITIVITY).intValue();
    }

    /**
     * Accepts any int, negative values included. No range is enforced here or in the
     * ANTILOSS_SENSITIVITY accessor.
     */
    public DeviceEntity setAntilossSensitivity(int antilossSensitivity) {
        $proxy.set(ANTILOSS_SENSITIVITY, Integer.valueOf(antilossSensitivity));
        notifyPropertyChanged(21);
        return this;
    }

    @Override
    @Bindable
    public int getConnectionInterval() {
        return $proxy.get(CONNECTION_INTERVAL).intValue();
    }

    /**
     * Stores whatever int it is given. For example, setConnectionInterval(0) stores 0, not the "1"
     * declared as the default string.
     */
    public DeviceEntity setConnectionInterval(int connectionInterval) {
        $proxy.set(CONNECTION_INTERVAL, Integer.valueOf(connectionInterval));
        notifyPropertyChanged(46);
        return this;
    }

    @Override
    @Bindable
    public int getWeight() {
        return $proxy.get(WEIGHT).intValue();
    }

    public DeviceEntity setWeight(int weight) {
        $proxy.set(WEIGHT, Integer.valueOf(weight));
        notifyPropertyChanged(23);
        return this;
    }

    @Override
    @Bindable
    public int getStep() {
        return $proxy.get(STEP).intValue();
    }

    public DeviceEntity setStep(int step) {
        $proxy.set(STEP, Integer.valueOf(step));
        notifyPropertyChanged(59);
        return this;
    }

    @Override
    @Bindable
    public boolean isSosEnabled() {
        return $proxy.get(SOS_ENABLED).booleanValue();
    }

    public DeviceEntity setSosEnabled(boolean sosEnabled) {
        $proxy.set(SOS_ENABLED, Boolean.valueOf(sosEnabled));
        notifyPropertyChanged(27);
        return this;
    }

    @Override
    @Bindable
    public boolean isArrivalEnabled() {
        return $proxy.get(ARRIVAL_ENABLED).booleanValue();
    }

    public DeviceEntity setArrivalEnabled(boolean arrivalEnabled) {
        $proxy.set(ARRIVAL_ENABLED, Boolean.valueOf(arrivalEnabled));
        notifyPropertyChanged(42);
        return this;
    }

    @Override
    public long getCreateTime() {
        return $proxy.get(CREATE_TIME).longValue();
    }

    /**
     * Boxes with Long.valueOf and stores the value without any notification. It returns this for
     * chaining.
     */
    public DeviceEntity setCreateTime(long createTime) {
        $proxy.set(CREATE_TIME, Long.valueOf(createTime));
        return this;
    }

    @Override
    @Bindable
    public long getSimCardExpiryDate() {
        // Unboxes with longValue. A new entity that was never filled returns 0 rather than the
        // "-1" declared on SIM_CARD_EXPIRY_DATE.
        return $proxy.get(SIM_CARD_EXPIRY_DATE).longValue();
    }

    public DeviceEntity setSimCardExpiryDate(long simCardExpiryDate) {
        $proxy.set(SIM_CARD_EXPIRY_DATE, Long.valueOf(simCardExpiryDate));
        notifyPropertyChanged(32);
        return this;
    }

    @Override
    @Bindable
    public boolean isBle5() {
        return $proxy.get(BLE5).booleanValue();
    }

    public DeviceEntity setBle5(boolean ble5) {
        $proxy.set(BLE5, Boolean.valueOf(ble5));
        notifyPropertyChanged(10);
        return this;
    }

    @Override
    @Bindable
    public boolean isLedOn() {
        return $proxy.get(LED_ON).booleanValue();
    }

    public DeviceEntity setLedOn(boolean ledOn) {
        $proxy.set(LED_ON, Boolean.valueOf(ledOn));
        notifyPropertyChanged(52);
        return this;
    }

    @Override
    @Bindable
    public String getModelName() {
        return $proxy.get(MODEL_NAME);
    }

    public DeviceEntity setModelName(String modelName) {
        $proxy.set(MODEL_NAME, modelName);
        notifyPropertyChanged(55);
        return this;
    }

    @Override
    @Bindable
    public String getName() {
        return $proxy.get(NAME);
    }

    /**
     * name and listName are separate columns. Setting one leaves the other unchanged, and each
     * sends its own notification.
     */
    public DeviceEntity setName(String name) {
        $proxy.set(NAME, name);
        notifyPropertyChanged(29);
        return this;
    }

    @Override
    @Bindable
    public String getBrand() {
        return $proxy.get(BRAND);
    }

    public DeviceEntity setBrand(String brand) {
        $proxy.set(BRAND, brand);
        notifyPropertyChanged(15);
        return this;
    }

    @Override
    @Bindable
    public String getListName() {
        return $proxy.get(LIST_NAME);
    }

    public DeviceEntity setListName(String listName) {
        $proxy.set(LIST_NAME, listName);
        notifyPropertyChanged(60);
        return this;
    }

    @Override
    @Bindable
    public String getItemInfo() {
        return $proxy.get(ITEM_INFO);
    }

    public DeviceEntity setItemInfo(String itemInfo) {
        $proxy.set(ITEM_INFO, itemInfo);
        notifyPropertyChanged(37);
        return this;
    }

    @Override
    @Bindable
    public Integer getSeries() {
        // Returns the boxed Integer untouched, so a stored null reaches the caller. Unlike the int
        // getters, there is no intValue call here to unbox it.
        return $proxy.get(SERIES);
    }

    /**
     * Accepts null and stores it. seriesString is not touched, so the two values can disagree.
     */
    public DeviceEntity setSeries(Integer series) {
        $proxy.set(SERIES, series);
        notifyPropertyChanged(56);
        return this;
    }

    @Override
    @Bindable
    public String getSeriesString() {
        return $proxy.get(SERIES_STRING);
    }

    public DeviceEntity setSeriesString(String seriesString) {
        $proxy.set(SERIES_STRING, seriesString);
        notifyPropertyChanged(19);
        return this;
    }

    @Override
    @Bindable
    public Integer getModel() {
        return $proxy.get(MODEL);
    }

    public DeviceEntity setModel(Integer model) {
        $proxy.set(MODEL, model);
        notifyPropertyChanged(13);
        return this;
    }

    @Override
    @Bindable
    public Integer getBatch() {
        return $proxy.get(BATCH);
    }

    public DeviceEntity setBatch(Integer batch) {
        $proxy.set(BATCH, batch);
        notifyPropertyChanged(22);
        return this;
    }

    @Override
    @Bindable
    public Integer getHardware() {
        return $proxy.get(HARDWARE);
    }

    public DeviceEntity setHardware(Integer hardware) {
        $proxy.set(HARDWARE, hardware);
        notifyPropertyChanged(17);
        return this;
    }

    @Override
    @Bindable
    public Integer getFirmware() {
        return $proxy.get(FIRMWARE);
    }

    public DeviceEntity setFirmware(Integer firmware) {
        $proxy.set(FIRMWARE, firmware);
        notifyPropertyChanged(47);
        return this;
    }

    @Override
    public String getIcon() {
        return $proxy.get(ICON);
    }

    public DeviceEntity setIcon(String icon) {
        $proxy.set(ICON, icon);
        return this;
    }

    @Override
    @Bindable
    public String getBrandUrl() {
        return $proxy.get(BRAND_URL);
    }

    public DeviceEntity setBrandUrl(String brandUrl) {
        $proxy.set(BRAND_URL, brandUrl);
        notifyPropertyChanged(8);
        return this;
    }

    @Override
    @Bindable
    public String getThemeColor() {
        return $proxy.get(THEME_COLOR);
    }

    public DeviceEntity setThemeColor(String themeColor) {
        $proxy.set(THEME_COLOR, themeColor);
        notifyPropertyChanged(28);
        return this;
    }

    @Override
    @Bindable
    public String getResourceUrl() {
        return $proxy.get(RESOURCE_URL);
    }

    public DeviceEntity setResourceUrl(String resourceUrl) {
        $proxy.set(RESOURCE_URL, resourceUrl);
        notifyPropertyChanged(9);
        return this;
    }

    @Override
    @Bindable
    public String getImsi() {
        return $proxy.get(IMSI);
    }

    /**
     * Only imsi changes here. imsiActivated has its own setter and is neither compared nor updated
     * by this call.
     */
    public DeviceEntity setImsi(String imsi) {
        $proxy.set(IMSI, imsi);
        notifyPropertyChanged(38);
        return this;
    }

    @Override
    @Bindable
    public String getImei() {
        return $proxy.get(IMEI);
    }

    public DeviceEntity setImei(String imei) {
        $proxy.set(IMEI, imei);
        notifyPropertyChanged(58);
        return this;
    }

    @Override
    @Bindable
    public String getImsiActivated() {
        return $proxy.get(IMSI_ACTIVATED);
    }

    public DeviceEntity setImsiActivated(String imsiActivated) {
        $proxy.set(IMSI_ACTIVATED, imsiActivated);
        notifyPropertyChanged(24);
        return this;
    }

    @Override
    @Bindable
    public int getParameterVersion() {
        return $proxy.get(PARAMETER_VERSION).intValue();
    }

    /**
     * Boxes the int before proxy.set. A boxed int is never null, so the unboxing inside
     * PARAMETER_VERSION's boxed setter cannot meet null on this path.
     */
    public DeviceEntity setParameterVersion(int parameterVersion) {
        $proxy.set(PARAMETER_VERSION, Integer.valueOf(parameterVersion));
        notifyPropertyChanged(12);
        return this;
    }

    @Override
    @Bindable
    public int getParameterMinLocatePeriod() {
        return $proxy.get(PARAMETER_MIN_LOCATE_PERIOD).intValue();
    }

    /**
     * Nothing here ties the minimum to parameterMaxLocatePeriod. For example, a minimum of 600
     * with a maximum of 300 is stored exactly as given.
     */
    public DeviceEntity setParameterMinLocatePeriod(int parameterMinLocatePeriod) {
        $proxy.set(PARAMETER_MIN_LOCATE_PERIOD, Integer.valueOf(parameterMinLocatePeriod));
        notifyPropertyChanged(51);
        return this;
    }

    @Override
    @Bindable
    public int getParameterMaxLocatePeriod() {
        return $proxy.get(PARAMETER_MAX_LOCATE_PERIOD).intValue();
    }

    public DeviceEntity setParameterMaxLocatePeriod(int parameterMaxLocatePeriod) {
        $proxy.set(PARAMETER_MAX_LOCATE_PERIOD, Integer.valueOf(parameterMaxLocatePeriod));
        notifyPropertyChanged(39);
        return this;
    }

    @Override
    @Bindable
    public int getParameterFaultyLocatePeriod() {
        return $proxy.get(PARAMETER_FAULTY_LOCATE_PERIOD).intValue();
    }

    public DeviceEntity setParameterFaultyLocatePeriod(int parameterFaultyLocatePeriod) {
        $proxy.set(PARAMETER_FAULTY_LOCATE_PERIOD, Integer.valueOf(parameterFaultyLocatePeriod));
        notifyPropertyChanged(54);
        return this;
    }

    /**
     * Two objects are equal only when the other one is a DeviceEntity and the two proxies compare
     * equal; EntityProxy defines what that comparison covers. An object of another Device
     * implementation never equals this one.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceEntity && ((DeviceEntity) obj).$proxy.equals($proxy);
    }

    /**
     * Delegates to the same proxy that equals uses, so equal entities give equal hashes. Changing
     * one of the two methods without the other would break HashSet and HashMap lookups.
     */
    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Delegates the text to the proxy, so the string's contents are decided by EntityProxy.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * The address attribute. Its chain alone calls setKey(true) and ends with setNullable(true).setUnique(true), while
     * the other scalar attributes end with setUnique(false).
     */
    public static final QueryAttribute<DeviceEntity, String> ADDRESS =
            new AttributeBuilder<DeviceEntity, String>("address", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        // Direct field access used by the proxy. The anonymous accessor is nested
                        // in this class, so it can read the private field.
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.address;
                        }

                        // Assigns without a null check, so a null key is stored as null.
                        // setNullable(true) on ADDRESS allows that at the metadata level.
                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.address = value;
                        }
                    }).setPropertyName("getAddress").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                // Each descriptor's setPropertyState pair gives the proxy a slot in which to
                // record that attribute's PropertyState. Every attribute in this class points at
                // its own $..._state field.
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$address_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$address_state = value;
                }
            }).setKey(true).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(true).build();

    /**
     * Many-to-many relation to DeviceGattCharacteristicEntity through the join entity
     * DeviceEntity_DeviceGattCharacteristicEntity, marked with CascadeAction.SAVE. The declared value type
     * is the raw Set.class, so the element type is given separately as
     * DeviceGattCharacteristicEntity.class.
     */
    public static final Attribute<DeviceEntity, Set<DeviceGattCharacteristicEntity>> GATT_CHARACTERISTIC =
            new SetAttributeBuilder<DeviceEntity, Set<DeviceGattCharacteristicEntity>, DeviceGattCharacteristicEntity>("gattCharacteristic", Set.class,
                    DeviceGattCharacteristicEntity.class).setProperty(new Property<DeviceEntity, Set<DeviceGattCharacteristicEntity>>() {
                // Returns the field's own set object rather than a copy, so callers share it with
                // the entity.
                @Override
                public Set<DeviceGattCharacteristicEntity> get(DeviceEntity entity) {
                    return entity.gattCharacteristic;
                }

                @Override
                public void set(DeviceEntity entity,
                                Set<DeviceGattCharacteristicEntity> value) {
                    entity.gattCharacteristic = value;
                }
            }).setPropertyName("getGattCharacteristic").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$gattCharacteristic_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$gattCharacteristic_state =
                            value;
                }
            }).setGenerated(false).setReadOnly(true).setLazy(false).setNullable(true).setUnique(false).setCascadeAction(new CascadeAction[]{CascadeAction.SAVE}).setCardinality(Cardinality.MANY_TO_MANY).setReferencedClass
                    (DeviceEntity_DeviceGattCharacteristicEntity.class).setMappedAttribute(new Supplier<Attribute>() {
                // The Supplier delays reading DeviceGattCharacteristicEntity.DEVICE until the
                // mapped attribute is asked for. A direct reference would read the other class's
                // static field while this class's static fields are still being initialized, which
                // ties the two initializations together.
                @Override
                public Attribute get() {
                    return DeviceGattCharacteristicEntity.DEVICE;
                }
            }).build();

    /**
     * Mirrors GATT_CHARACTERISTIC for services. It has its own join entity,
     * DeviceEntity_DeviceGattServiceEntity, and DeviceGattServiceEntity.DEVICE as the other side,
     * and like that relation it is read-only and cascades SAVE.
     */
    public static final Attribute<DeviceEntity, Set<DeviceGattServiceEntity>> GATT_SERVICE =
            new SetAttributeBuilder<DeviceEntity, Set<DeviceGattServiceEntity>, DeviceGattServiceEntity>("gattService", Set.class,
                    DeviceGattServiceEntity.class).setProperty(new Property<DeviceEntity, Set<DeviceGattServiceEntity>>() {
                @Override
                public Set<DeviceGattServiceEntity> get(DeviceEntity entity) {
                    return entity.gattService;
                }

                @Override
                public void set(DeviceEntity entity, Set<DeviceGattServiceEntity> value) {
                    entity.gattService = value;
                }
            }).setPropertyName("getGattService").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$gattService_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$gattService_state = value;
                }
            }).setGenerated(false).setReadOnly(true).setLazy(false).setNullable(true).setUnique(false).setCascadeAction(new CascadeAction[]{CascadeAction.SAVE}).setCardinality(Cardinality.MANY_TO_MANY)
            .setReferencedClass(DeviceEntity_DeviceGattServiceEntity.class).setMappedAttribute(new Supplier<Attribute>() {
                // Deferred through a Supplier for the same reason as the characteristic relation's
                // mapped attribute.
                @Override
                public Attribute get() {
                    return DeviceGattServiceEntity.DEVICE;
                }
            }).build();

    /**
     * One-to-many relation to Function, built with ListAttributeBuilder instead of SetAttributeBuilder and typed List.class, so element
     * order is kept by the collection type. No join class is given, unlike the two many-to-many
     * sets.
     */
    public static final Attribute<DeviceEntity, List<Function>> FUNTIONS =
            new ListAttributeBuilder<DeviceEntity, List<Function>, Function>("funtions", List.class,
                    Function.class).setProperty(new Property<DeviceEntity, List<Function>>() {
                @Override
                public List<Function> get(DeviceEntity entity) {
                    return entity.funtions;
                }

                // Assigns the list reference itself with no copy, so the entity and whoever
                // supplied the list share one object.
                @Override public void set(DeviceEntity entity, List<Function> value) {
                    entity.funtions = value;
                }
            }).setPropertyName("getFuntions").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$funtions_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$funtions_state =
                            value;
                }
            }).setGenerated(false).setReadOnly(true).setLazy(false).setNullable(true).setUnique(false).setCascadeAction(new CascadeAction[]{CascadeAction.SAVE}).setCardinality(Cardinality.ONE_TO_MANY)
            .setMappedAttribute(new Supplier<Attribute>() {
                // The other side of this one-to-many is FunctionEntity.DEVICE, even though the
                // element class given to the builder is Function. The Supplier delays reading that
                // static field until it is requested.
                @Override
                public Attribute get() {
                    return FunctionEntity.DEVICE;
                }
            }).build();

    /**
     * Attaches a DeviceDistanceConverter, which maps Device.Distance values to and from their
     * stored form. Reads and writes on the entity itself still deal in the Device.Distance object.
     */
    public static final QueryAttribute<DeviceEntity, Device.Distance> DISTANCE =
            new AttributeBuilder<DeviceEntity, Device.Distance>("distance", Device.Distance
                    .class).setProperty(new Property<DeviceEntity, Device.Distance>() {
                @Override
                public Device.Distance get(DeviceEntity entity) {
                    return entity.distance;
                }

                @Override
                public void set(DeviceEntity entity, Device.Distance distance) {
                    entity.distance = distance;
                }
            }).setPropertyName("getDistance").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$distance_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$distance_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new DeviceDistanceConverter()).build();

    /**
     * DeviceConnectionStateConverter maps this value for storage. Apart from the converter, the
     * flags match the other nullable, non-unique, eager scalar attributes.
     */
    public static final QueryAttribute<DeviceEntity, Device.ConnectionState> CONNECTION_STATE =
            new AttributeBuilder<DeviceEntity, Device.ConnectionState>("connectionState", Device.ConnectionState
                    .class).setProperty(new Property<DeviceEntity, Device.ConnectionState>() {
                @Override
                public Device.ConnectionState get(DeviceEntity entity) {
                    return entity.connectionState;
                }

                @Override
                public void set(DeviceEntity entity, Device.ConnectionState state) {
                    entity.connectionState = state;
                }
            }).setPropertyName("getConnectionState").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$connectionState_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$connectionState_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new DeviceConnectionStateConverter()).build();

    /**
     * DeviceAlarmConverter maps the alarm value for storage. The accessors store whatever object
     * is passed, null included.
     */
    public static final QueryAttribute<DeviceEntity, Device.Alarm> ALARM =
            new AttributeBuilder<DeviceEntity, Device.Alarm>("alarm", Device.Alarm.class)
                    .setProperty(new Property<DeviceEntity, Device.Alarm>() {
                        @Override
                        public Device.Alarm get(DeviceEntity entity) {
                            return entity.alarm;
                        }

                        @Override
                        public void set(DeviceEntity entity, Device.Alarm alarm) {
                            entity.alarm = alarm;
                        }
                    }).setPropertyName("getAlarm").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$alarm_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$alarm_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new DeviceAlarmConverter()).build();

    /**
     * AlertModeConverter maps the alert mode for storage. The getter's blank line is the only
     * difference from the other converter-backed accessors.
     */
    public static final QueryAttribute<DeviceEntity, Device.AlertMode> ALERT_MODE =
            new AttributeBuilder<DeviceEntity, Device.AlertMode>("alertMode", Device.AlertMode.class)
                    .setProperty(new Property<DeviceEntity, Device.AlertMode>() {
                        @Override
                        public Device.AlertMode get(DeviceEntity entity) {

                            return entity.alertMode;
                        }

                        @Override
                        public void set(DeviceEntity entity, Device.AlertMode alertMode) {
                            entity.alertMode = alertMode;
                        }
                    }).setPropertyName("getAlertMode").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$alertMode_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$alertMode_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter
                    (new AlertModeConverter()).build();

    /**
     * UiTypeConverter, imported along with UiType from the deviceFunction package, performs the
     * storage mapping for this attribute.
     */
    public static final QueryAttribute<DeviceEntity, UiType> UI_TYPE =
            new AttributeBuilder<DeviceEntity, UiType>("uiType", UiType.class)
                    .setProperty(new Property<DeviceEntity, UiType>() {
                        @Override
                        public UiType get(DeviceEntity entity) {

                            return entity.uiType;
                        }

                        @Override
                        public void set(DeviceEntity entity, UiType uiType) {
                            entity.uiType = uiType;
                        }
                    }).setPropertyName("getUiType").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$uiType_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$uiType_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter
                    (new UiTypeConverter()).build();

    /**
     * LocateModeConverter maps the locate mode for storage. setLocateMode notifies after the
     * store, as the other bindable setters do.
     */
    public static final QueryAttribute<DeviceEntity, Device.LocateMode> LOCATE_MODE =
            new AttributeBuilder<DeviceEntity, Device.LocateMode>("locateMode", Device.LocateMode.class)
                    .setProperty(new Property<DeviceEntity, Device.LocateMode>() {
                        @Override
                        public Device.LocateMode get(DeviceEntity entity) {
                            return entity.locateMode;
                        }

                        @Override
                        public void set(DeviceEntity entity, Device.LocateMode locateMode) {
                            entity.locateMode = locateMode;
                        }
                    }).setPropertyName("getLocateMode").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$locateMode_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$locateMode_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setConverter(new LocateModeConverter()).build();

    /**
     * IntProperty adds getInt and setInt beside the boxed get and set, so callers can move the
     * value without boxing. The declared class is int.class while the generic type is Integer. The
     * default string "0" goes into the attribute metadata, and the Java field also starts at 0.
     */
    public static final QueryAttribute<DeviceEntity, Integer> RSSI =
            new AttributeBuilder<DeviceEntity, Integer>("rssi", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.rssi;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            // A null from the boxed path is ignored, and the previous value stays.
                            // For example, if rssi is -70 and set(entity, null) runs, rssi is
                            // still -70 afterwards.
                            if (value != null) {
                                entity.rssi = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.rssi;
                        }

                        // Primitive path: no boxing, and no null to guard against.
                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.rssi = value;
                        }
                    }).setPropertyName("getRssi").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$rssi_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$rssi_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * The boolean attributes use BooleanProperty accessors, which pair a boxed get/set with
     * getBoolean/setBoolean on the same field.
     */
    public static final QueryAttribute<DeviceEntity, Boolean> REGISTERED =
            new AttributeBuilder<DeviceEntity, Boolean>("registered", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.registered;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.registered = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.registered;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.registered = value;
                        }
                    }).setPropertyName("isRegistered").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$registered_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$registered_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("false").build();

    /**
     * LongProperty plays the role IntProperty plays for ints, this time for long. The default
     * string is the SQL keyword CURRENT_TIMESTAMP rather than a number, while the Java field
     * starts at 0.
     */
    public static final QueryAttribute<DeviceEntity, Long> CREATE_TIME =
            new AttributeBuilder<DeviceEntity, Long>("createTime", long.class)
                    .setProperty(new LongProperty<DeviceEntity>() {
                        @Override
                        public Long get(DeviceEntity entity) {
                            return entity.createTime;
                        }

                        @Override
                        public void set(DeviceEntity entity, Long value) {
                            // Same null guard as RSSI: a null Long leaves createTime unchanged.
                            if (value != null) {
                                entity.createTime = value;
                            }
                        }

                        @Override
                        public long getLong(DeviceEntity entity) {
                            return entity.createTime;
                        }

                        @Override
                        public void setLong(DeviceEntity entity, long value) {
                            entity.createTime = value;
                        }
                    }).setPropertyName("getCreateTime").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$createTime_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$createTime_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("CURRENT_TIMESTAMP").build();

    /**
     * The default string "100" is metadata only. The Java field starts at 0, and the boxed setter
     * ignores null just as RSSI's does.
     */
    public static final QueryAttribute<DeviceEntity, Integer> BATTERY_LEVEL =
            new AttributeBuilder<DeviceEntity, Integer>("batteryLevel", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.batteryLevel;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            if (value != null) {
                                entity.batteryLevel = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.batteryLevel;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.batteryLevel = value;
                        }
                    }).setPropertyName("getBatteryLevel").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override public PropertyState get(DeviceEntity entity) {
                    return entity.$batteryLevel_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$batteryLevel_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("100").build();

    /**
     * Declares "1" as the default string. The guarded boxed setter leaves connectionInterval
     * unchanged when handed null.
     */
    public static final QueryAttribute<DeviceEntity, Integer> CONNECTION_INTERVAL =
            new AttributeBuilder<DeviceEntity, Integer>("connectionInterval", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.connectionInterval;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            if (value != null) {
                                entity.connectionInterval = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.connectionInterval;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.connectionInterval = value;
                        }
                    }).setPropertyName("getConnectionInterval").setPropertyState(new Property<DeviceEntity, PropertyState>
                    () {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$connectionInterval_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$connectionInterval_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("1").build();

    /**
     * Boolean attribute with the same null-guarded boxed setter as REGISTERED. Its default string
     * is "false".
     */
    public static final QueryAttribute<DeviceEntity, Boolean> RECONNECTING =
            new AttributeBuilder<DeviceEntity, Boolean>("reconnecting", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.reconnecting;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.reconnecting = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.reconnecting;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.reconnecting = value;
                        }
                    }).setPropertyName("isReconnecting").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$reconnecting_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$reconnecting_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("false").build();

    public static final QueryAttribute<DeviceEntity, Boolean> OUT_OF_RANGE =
            new AttributeBuilder<DeviceEntity, Boolean>("outOfRange", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.outOfRange;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.outOfRange = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.outOfRange;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.outOfRange = value;
                        }
                    }).setPropertyName("isOutOfRange").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$outOfRange_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$outOfRange_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("false").build();

    /**
     * Declares "true" as its default string, one of only two boolean attributes here to do so;
     * LED_ON is the other. The Java field still starts as false.
     */
    public static final QueryAttribute<DeviceEntity, Boolean> ANTILOST_ENABLED =
            new AttributeBuilder<DeviceEntity, Boolean>("antilostEnabled", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.antilostEnabled;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.antilostEnabled = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.antilostEnabled;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.antilostEnabled = value;
                        }
                    }).setPropertyName("isAntilostEnabled").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$antilostEnabled_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$antilostEnabled_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("true").build();

    /**
     * Declares "20" as the default string. The boxed setter skips null and keeps the current
     * sensitivity.
     */
    public static final QueryAttribute<DeviceEntity, Integer> ANTILOSS_SENSITIVITY =
            new AttributeBuilder<DeviceEntity, Integer>("antilossSensitivity", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.antilossSensitivity;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            if (value != null) {
                                entity.antilossSensitivity = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.antilossSensitivity;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.antilossSensitivity = value;
                        }
                    }).setPropertyName("getAntilossSensitivity").setPropertyState(new Property<DeviceEntity, PropertyState>
                    () {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$antilossSensitivity_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$antilossSensitivity_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("20").build();

    public static final QueryAttribute<DeviceEntity, Integer> WEIGHT =
            new AttributeBuilder<DeviceEntity, Integer>("weight", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.weight;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            if (value != null) {
                                entity.weight = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.weight;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int weight) {
                            entity.weight = weight;
                        }
                    }).setPropertyName("getWeight").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$weight_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$weight_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("0").build();

    /**
     * Declares "-1" as the default string. A null on the boxed path is ignored, and step keeps its
     * value.
     */
    public static final QueryAttribute<DeviceEntity, Integer> STEP =
            new AttributeBuilder<DeviceEntity, Integer>("step", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.step;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            if (value != null) {
                                entity.step = value;
                            }
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.step;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.step = value;
                        }
                    }).setPropertyName("getStep").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$step_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$step_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("-1").build();

    public static final QueryAttribute<DeviceEntity, Boolean> SOS_ENABLED =
            new AttributeBuilder<DeviceEntity, Boolean>("sosEnabled", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.sosEnabled;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.sosEnabled = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.sosEnabled;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.sosEnabled = value;
                        }
                    }).setPropertyName("isSosEnabled").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$sosEnabled_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$sosEnabled_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("false").build();

    public static final QueryAttribute<DeviceEntity, Boolean> ARRIVAL_ENABLED =
            new AttributeBuilder<DeviceEntity, Boolean>("arrivalEnabled", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override public Boolean get(DeviceEntity entity) {
                            return entity.arrivalEnabled;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.arrivalEnabled = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.arrivalEnabled;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.arrivalEnabled = value;
                        }
                    }).setPropertyName("isArrivalEnabled").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$arrivalEnabled_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$arrivalEnabled_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("false").build();

    /**
     * Its default string is "-1" while the Java field starts at 0. The boxed setter skips null.
     */
    public static final QueryAttribute<DeviceEntity, Long> SIM_CARD_EXPIRY_DATE =
            new AttributeBuilder<DeviceEntity, Long>("simCardExpiryDate", long.class)
                    .setProperty(new LongProperty<DeviceEntity>() {
                        @Override
                        public Long get(DeviceEntity entity) {
                            return entity.simCardExpiryDate;
                        }

                        @Override
                        public void set(DeviceEntity entity, Long value) {
                            if (value != null) {
                                entity.simCardExpiryDate = value;
                            }
                        }

                        @Override
                        public long getLong(DeviceEntity entity) {
                            return entity.simCardExpiryDate;
                        }

                        @Override
                        public void setLong(DeviceEntity entity, long value) {
                            entity.simCardExpiryDate = value;
                        }
                    }).setPropertyName("getSimCardExpiryDate").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$simCardExpiryDate_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$simCardExpiryDate_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("-1").build();

    public static final QueryAttribute<DeviceEntity, Boolean> BLE5 =
            new AttributeBuilder<DeviceEntity, Boolean>("ble5", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.ble5;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.ble5 = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.ble5;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.ble5 = value;
                        }
                    }).setPropertyName("isBle5").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$ble5_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$ble5_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("false").build();

    /**
     * Declares "true" as its default string, like ANTILOST_ENABLED. The Java field starts as false
     * until a value is set.
     */
    public static final QueryAttribute<DeviceEntity, Boolean> LED_ON =
            new AttributeBuilder<DeviceEntity, Boolean>("ledOn", boolean.class)
                    .setProperty(new BooleanProperty<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.ledOn;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            if (value != null) {
                                entity.ledOn = value;
                            }
                        }

                        @Override
                        public boolean getBoolean(DeviceEntity entity) {
                            return entity.ledOn;
                        }

                        @Override
                        public void setBoolean(DeviceEntity entity, boolean value) {
                            entity.ledOn = value;
                        }
                    }).setPropertyName("isLedOn").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override public PropertyState get(DeviceEntity entity) {
                    return entity.$ledOn_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$ledOn_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).setDefaultValue("true").build();

    /**
     * String attributes use a plain Property with no primitive methods and no null guard, so null
     * is stored as null. None of the String attributes declares a default value, so each carries
     * only the common flags.
     */
    public static final QueryAttribute<DeviceEntity, String> MODEL_NAME =
            new AttributeBuilder<DeviceEntity, String>("modelName", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.modelName;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.modelName = value;
                        }
                    }).setPropertyName("getModelName").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$modelName_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$modelName_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> NAME =
            new AttributeBuilder<DeviceEntity, String>("name", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.name;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.name = value;
                        }
                    }).setPropertyName("getName").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$name_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$name_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> BRAND =
            new AttributeBuilder<DeviceEntity, String>("brand", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.brand;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.brand = value;
                        }
                    }).setPropertyName("getBrand").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$brand_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$brand_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> LIST_NAME =
            new AttributeBuilder<DeviceEntity, String>("listName", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override public String get(DeviceEntity entity) {
                            return entity.listName;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.listName = value;
                        }
                    }).setPropertyName("getListName").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$listName_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$listName_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> ITEM_INFO =
            new AttributeBuilder<DeviceEntity, String>("itemInfo", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.itemInfo;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.itemInfo = value;
                        }
                    }).setPropertyName("getItemInfo").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$itemInfo_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$itemInfo_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Declared with Integer.class rather than int.class and with a plain Property, so unlike RSSI
     * it has no getInt or setInt and stores null as null. MODEL, BATCH, HARDWARE and FIRMWARE
     * follow the same pattern.
     */
    public static final QueryAttribute<DeviceEntity, Integer> SERIES =
            new AttributeBuilder<DeviceEntity, Integer>("series", Integer.class)
                    .setProperty(new Property<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.series;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.series = value;
                        }
                    }).setPropertyName("getSeries").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$series_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$series_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> SERIES_STRING =
            new AttributeBuilder<DeviceEntity, String>("seriesString", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override public String get(DeviceEntity entity) {
                            return entity.seriesString;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.seriesString = value;
                        }
                    }).setPropertyName("getSeriesString").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override public PropertyState get(DeviceEntity entity) {
                    return entity.$seriesString_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$seriesString_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, Integer> MODEL =
            new AttributeBuilder<DeviceEntity, Integer>("model", Integer.class)
                    .setProperty(new Property<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.model;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.model = value;
                        }
                    }).setPropertyName("getModel").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$model_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$model_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, Integer> BATCH =
            new AttributeBuilder<DeviceEntity, Integer>("batch", Integer.class)
                    .setProperty(new Property<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.batch;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.batch = value;
                        }
                    }).setPropertyName("getBatch").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$batch_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$batch_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, Integer> HARDWARE =
            new AttributeBuilder<DeviceEntity, Integer>("hardware", Integer.class)
                    .setProperty(new Property<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.hardware;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.hardware = value;
                        }
                    }).setPropertyName("getHardware").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$hardware_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$hardware_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, Integer> FIRMWARE =
            new AttributeBuilder<DeviceEntity, Integer>("firmware", Integer.class)
                    .setProperty(new Property<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.firmware;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.firmware = value;
                        }
                    }).setPropertyName("getFirmware").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$firmware_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$firmware_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> ICON =
            new AttributeBuilder<DeviceEntity, String>("icon", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.icon;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.icon = value;
                        }
                    }).setPropertyName("getIcon").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$icon_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$icon_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> BRAND_URL =
            new AttributeBuilder<DeviceEntity, String>("brandUrl", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.brandUrl;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.brandUrl = value;
                        }
                    }).setPropertyName("getBrandUrl").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$brandUrl_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$brandUrl_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> THEME_COLOR =
            new AttributeBuilder<DeviceEntity, String>("themeColor", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.themeColor;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.themeColor = value;
                        }
                    }).setPropertyName("getThemeColor").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$themeColor_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$themeColor_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> RESOURCE_URL =
            new AttributeBuilder<DeviceEntity, String>("resourceUrl", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.resourceUrl;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.resourceUrl = value;
                        }
                    }).setPropertyName("getResourceUrl").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$resourceUrl_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$resourceUrl_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * IMSI, IMEI and IMSI_ACTIVATED are independent String attributes. Nothing here links the
     * activated value to the imsi value.
     */
    public static final QueryAttribute<DeviceEntity, String> IMSI =
            new AttributeBuilder<DeviceEntity, String>("imsi", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.imsi;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.imsi = value;
                        }
                    }).setPropertyName("getImsi").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$imsi_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$imsi_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> IMEI =
            new AttributeBuilder<DeviceEntity, String>("imei", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.imei;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.imei = value;
                        }
                    }).setPropertyName("getImei").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$imei_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$imei_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    public static final QueryAttribute<DeviceEntity, String> IMSI_ACTIVATED =
            new AttributeBuilder<DeviceEntity, String>("imsiActivated", String.class)
                    .setProperty(new Property<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.imsiActivated;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.imsiActivated = value;
                        }
                    }).setPropertyName("getImsiActivated").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$imsiActivated_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$imsiActivated_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true).setUnique(false).build();

    /**
     * Built like the other int attributes, but its chain ends with setNullable(false), as do the other three
     * parameter attributes.
     */
    public static final QueryAttribute<DeviceEntity, Integer> PARAMETER_VERSION =
            new AttributeBuilder<DeviceEntity, Integer>("parameterVersion", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.parameterVersion;
                        }

                        // Assigning the Integer to the int field unboxes it, so set(entity, null)
                        // throws NullPointerException instead of being ignored as RSSI's guarded
                        // setter would. Callers on the boxed path must supply a value.
                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.parameterVersion = value;
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.parameterVersion;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.parameterVersion = value;
                        }
                    }).setPropertyName("getParameterVersion").setPropertyState(new Property<DeviceEntity, PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$parameterVersion_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$parameterVersion_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Same unguarded boxed setter and non-nullable flag as PARAMETER_VERSION, and likewise no
     * default string.
     */
    public static final QueryAttribute<DeviceEntity, Integer> PARAMETER_MIN_LOCATE_PERIOD =
            new AttributeBuilder<DeviceEntity, Integer>("parameterMinLocatePeriod", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.parameterMinLocatePeriod;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.parameterMinLocatePeriod = value;
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.parameterMinLocatePeriod;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.parameterMinLocatePeriod = value;
                        }
                    }).setPropertyName("getParameterMinLocatePeriod").setPropertyState(new Property<DeviceEntity,
                    PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$parameterMinLocatePeriod_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$parameterMinLocatePeriod_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * Like PARAMETER_MIN_LOCATE_PERIOD, it stores any int without comparing it to the minimum.
     */
    public static final QueryAttribute<DeviceEntity, Integer> PARAMETER_MAX_LOCATE_PERIOD =
            new AttributeBuilder<DeviceEntity, Integer>("parameterMaxLocatePeriod", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.parameterMaxLocatePeriod;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.parameterMaxLocatePeriod = value;
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.parameterMaxLocatePeriod;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.parameterMaxLocatePeriod = value;
                        }
                    }).setPropertyName("getParameterMaxLocatePeriod").setPropertyState(new Property<DeviceEntity,
                    PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$parameterMaxLocatePeriod_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$parameterMaxLocatePeriod_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    /**
     * The last of the four non-nullable parameter attributes. A null through its boxed setter
     * fails on unboxing, just as with PARAMETER_VERSION.
     */
    public static final QueryAttribute<DeviceEntity, Integer> PARAMETER_FAULTY_LOCATE_PERIOD =
            new AttributeBuilder<DeviceEntity, Integer>("parameterFaultyLocatePeriod", int.class)
                    .setProperty(new IntProperty<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.parameterFaultyLocatePeriod;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.parameterFaultyLocatePeriod = value;
                        }

                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.parameterFaultyLocatePeriod;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.parameterFaultyLocatePeriod = value;
                        }
                    }).setPropertyName("getParameterFaultyLocatePeriod").setPropertyState(new Property<DeviceEntity,
                    PropertyState>() {
                @Override
                public PropertyState get(DeviceEntity entity) {
                    return entity.$parameterFaultyLocatePeriod_state;
                }

                @Override
                public void set(DeviceEntity entity, PropertyState value) {
                    entity.$parameterFaultyLocatePeriod_state = value;
                }
            }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false).setUnique(false).build();

    // entity type descriptor registering every attribute above
    public static final Type<DeviceEntity> $TYPE = new TypeBuilder<DeviceEntity>(DeviceEntity.class, "Device")
            .setBaseType(Device.class).setCacheable(true).setImmutable(false).setReadOnly(false).setStateless(false).setView(false)
            .setFactory(new Supplier<DeviceEntity>() {
                // The factory lets the library create an empty DeviceEntity whenever it needs a
                // fresh one to fill. Each new object builds its own $proxy in its field
                // initializer.
                @Override
                public DeviceEntity get() {
                    return new DeviceEntity();
                }
            }).setProxyProvider(new io.requery.util.function.Function<DeviceEntity, EntityProxy<DeviceEntity>>() {
                // Returns the entity's existing proxy instead of creating one, so the library and
                // this object's getters and setters work on the same state.
                @Override
                public EntityProxy<DeviceEntity> apply(DeviceEntity entity) {
                    return entity.$proxy;
                }
            }).addAttribute((Attribute) SERIES_STRING).addAttribute((Attribute) BLE5).addAttribute((Attribute) ALARM)
            .addAttribute((Attribute) SIM_CARD_EXPIRY_DATE).addAttribute((Attribute) OUT_OF_RANGE)
            .addAttribute((Attribute) BRAND_URL).addAttribute(GATT_CHARACTERISTIC).addAttribute((Attribute) PARAMETER_VERSION)
            .addAttribute((Attribute) RECONNECTING).addAttribute((Attribute) IMSI_ACTIVATED).addAttribute((Attribute) RESOURCE_URL)
            .addAttribute((Attribute) IMSI).addAttribute((Attribute) ALERT_MODE).addAttribute((Attribute) BATCH)
            .addAttribute((Attribute) CREATE_TIME).addAttribute((Attribute) ICON).addAttribute((Attribute) WEIGHT)
            .addAttribute((Attribute) BATTERY_LEVEL).addAttribute((Attribute) ANTILOSS_SENSITIVITY)
            .addAttribute(FUNTIONS).addAttribute((Attribute) UI_TYPE).addAttribute((Attribute) PARAMETER_MAX_LOCATE_PERIOD)
            .addAttribute((Attribute) PARAMETER_FAULTY_LOCATE_PERIOD).addAttribute((Attribute) DISTANCE)
            .addAttribute((Attribute) CONNECTION_STATE).addAttribute((Attribute) MODEL_NAME)
            .addAttribute((Attribute) SERIES)
            .addAttribute((Attribute) CONNECTION_INTERVAL).addAttribute((Attribute) STEP).addAttribute((Attribute) IMEI)
            .addAttribute((Attribute) MODEL).addAttribute((Attribute) ITEM_INFO)
            .addAttribute((Attribute) ANTILOST_ENABLED).addAttribute((Attribute) ARRIVAL_ENABLED).addAttribute((Attribute) LIST_NAME)
            .addAttribute((Attribute) LED_ON).addAttribute((Attribute) NAME).addAttribute((Attribute) BRAND)
            .addAttribute((Attribute) RSSI)
            .addAttribute(GATT_SERVICE).addAttribute((Attribute) PARAMETER_MIN_LOCATE_PERIOD).addAttribute((Attribute) SOS_ENABLED)
            .addAttribute((Attribute) THEME_COLOR).addAttribute((Attribute) HARDWARE).addAttribute((Attribute) ADDRESS)
            .addAttribute((Attribute) REGISTERED).addAttribute((Attribute) FIRMWARE).addAttribute((Attribute) LOCATE_MODE).build();

    /**
     * 0 tells Android the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay declared after $TYPE. Static initializers run in order, so placing this line
     * earlier would build the parceler with a null type.
     */
    private static final EntityParceler<DeviceEntity> PARCELER = new EntityParceler<DeviceEntity>($TYPE);
    /**
     * Android calls createFromParcel when unparceling, and it defers entirely to PARCELER. What is
     * read back therefore matches what writeToParcel wrote, because both sides use the same
     * parceler.
     */
    public static final Parcelable.Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel source) {
            return PARCELER.readFromParcel(source);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            // Creates an array of nulls of the requested size, which Parcelable.Creator requires
            // for typed array reads.
            return new DeviceEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted; PARCELER decides which attribute values go into dest.
        PARCELER.writeToParcel(this, dest);
    }

    /**
     * One PropertyState slot per attribute, reached only through that attribute's setPropertyState
     * accessor. Each starts as null in a new instance until the proxy sets it.
     */
    private PropertyState $gattCharacteristic_state;
    private PropertyState $gattService_state;
    private PropertyState $funtions_state;
    private PropertyState $address_state;

    /**
     * Adding a scalar attribute needs a new slot here, plus a backing field, its descriptor with
     * both accessor pairs, registration in $TYPE, and a getter and setter routed through $proxy.
     */
    private PropertyState $distance_state;
    private PropertyState $connectionState_state;
    private PropertyState $alarm_state;
    private PropertyState $alertMode_state;
    private PropertyState $uiType_state;
    private PropertyState $locateMode_state;
    private PropertyState $rssi_state;
    private PropertyState $registered_state;
    private PropertyState $reconnecting_state;
    private PropertyState $outOfRange_state;
    private PropertyState $batteryLevel_state;
    private PropertyState $antilostEnabled_state;
    private PropertyState $antilossSensitivity_state;
    private PropertyState $connectionInterval_state;
    private PropertyState $weight_state;
    private PropertyState $step_state;
    private PropertyState $sosEnabled_state;
    private PropertyState $arrivalEnabled_state;
    private PropertyState $createTime_state;
    private PropertyState $simCardExpiryDate_state;
    private PropertyState $ble5_state;
    private PropertyState $ledOn_state;
    private PropertyState $modelName_state;
    private PropertyState $name_state;
    private PropertyState $brand_state;
    private PropertyState $listName_state;
    private PropertyState $itemInfo_state;
    private PropertyState $series_state;
    private PropertyState $model_state;
    private PropertyState $batch_state;
    private PropertyState $hardware_state;
    private PropertyState $firmware_state;
    private PropertyState $icon_state;
    private PropertyState $seriesString_state;
    private PropertyState $brandUrl_state;
    private PropertyState $themeColor_state;
    private PropertyState $resourceUrl_state;
    private PropertyState $imsi_state;
    private PropertyState $imei_state;
    private PropertyState $imsiActivated_state;
    private PropertyState $parameterVersion_state;
    private PropertyState $parameterMinLocatePeriod_state;
    private PropertyState $parameterMaxLocatePeriod_state;
    private PropertyState $parameterFaultyLocatePeriod_state;
}
