package com.ixrelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.model.deviceFunction.UiTypeConverter;

import d.a.a.c_2;
import d.a.b_2;
import d.a.e.e_2;
import d.a.e.l;
import d.a.e.s;
import d.a.e.t;
import d.a.e.u;
import d.a.f.aa;
import d.a.f.i_2;
import d.a.f.p;
import d.a.f.q;
import d.a.f.y;
import d.a.l.a.d_2;
import d.a.x;

import java.util.List;
import java.util.Set;

/**
 * Persisted device record that is also observable by data binding. Every public getter and setter
 * goes through $proxy rather than touching the fields below. The plain fields are reached only by
 * the static attribute descriptors further down.
 */
public class DeviceEntity extends android.databinding.a_2 implements Parcelable, Device, x {
    /**
     * Backing field for ADDRESS. It is written only by that descriptor's set accessor, never by
     * setAddress directly.
     */
    private String address;

    /**
     * Backing set for the many-to-many GATT characteristic relation. The entity has no setter for
     * it, so it changes only through the descriptor's accessor.
     */
    private Set<DeviceGattCharacteristicEntity> gattCharacteristic;
    private Set<DeviceGattServiceEntity> gattService; //设备对应的蓝牙服务

    // other properties
    private int rssi;
    private boolean reconnecting;
    private boolean outOfRange;

    private AlertMode alertMode;

    private Device.Distance distance;

    private ConnectionState connectionState;

    private Alarm alarm;

    private boolean antilostEnabled;
    /**
     * Backing field for ANTILOSS_SENSITIVITY. Like the other int and boolean fields it can never
     * hold null, so the descriptor's boxed set ignores a null value.
     */
    private int antilossSensitivity;

    private int weight;
    private int step;
    private boolean sosEnabled;
    private boolean arrivalEnabled;
    private long createTime;
    private boolean registered;
    private long simCardExpiryDate;
    private boolean ble5;
    private boolean ledOn;
    private int connectionInterval;
    private int batteryLevel;

    /**
     * The four parameter fields are the only primitive fields whose descriptor set accessors have
     * no null check. Their chains also end with g(false), where every other scalar attribute has
     * g(true).
     */
    private int parameterVersion;
    private int parameterMinLocatePeriod;
    private int parameterMaxLocatePeriod;
    private int parameterFaultyLocatePeriod;

    private String modelName;
    private String name;
    private String brand;
    private String itemInfo;
    private String imei;
    private String imsi;
    private String imsiActivated;
    private String listName;

    /**
     * series, model, batch, hardware and firmware are boxed Integer fields. Unlike the int fields
     * they may hold null, and their descriptors store whatever value they are given.
     */
    private Integer series;
    private Integer model;
    private Integer batch;         // 生产批次
    private Integer hardware;      // 硬件版本
    private Integer firmware;      // 固件版本
    private String icon;

    /**
     * Kept separately from the Integer series. Setting one never updates the other.
     */
    private String seriesString;

    // resource
    private String brandUrl;
    private String themeColor;
    private String resourceUrl;

    // UI type
    private UiType uiType;

    /**
     * The spelling "funtions" is used throughout: in the field, in the "funtions" attribute name,
     * and in the getFuntions getter and its literal. Renaming one without the others breaks the
     * match.
     */
    private List<Function> funtions;

    private LocateMode locateMode;

    /**
     * Built with $TYPE, so $TYPE must be fully initialised before any DeviceEntity is constructed.
     * It is transient, so Java serialization skips it; Parcel transfer uses PARCELER instead.
     */
    private final transient i_2<DeviceEntity> $proxy = new i_2<>(this,
            $TYPE);

    /**
     * Reads through $proxy, not from the address field.
     */
    @Override
    public String getAddress() {
        return $proxy.a(ADDRESS);
    }

    /**
     * Unlike most setters, this one calls no notifyPropertyChanged, so bound views are not told
     * when the address changes.
     */
    public DeviceEntity setAddress(String address) {
        $proxy.a(ADDRESS, address);
        return this;
    }

    /**
     * There is no matching setter; the set is changed only through the relation descriptor.
     */
    @Override
    public Set<DeviceGattCharacteristicEntity> getGattCharacteristic() {
        return $proxy.a(GATT_CHARACTERISTIC);
    }

    @Override
    public Set<DeviceGattServiceEntity> getGattService() {
        return $proxy.a(GATT_SERVICE);
    }

    @Override
    @android.databinding.c_2
    public Device.Distance getDistance() {
        return $proxy.a(DISTANCE);
    }

    /**
     * The value is written through $proxy before notifyPropertyChanged is called. If the order
     * were reversed, observers that re-read the getter during the notification would still see the
     * old value. Every notifying setter below follows the same order and returns this so calls can
     * be chained.
     */
    public DeviceEntity setDistance(Device.Distance distance) {
        $proxy.a(DISTANCE, distance);
        notifyPropertyChanged(33);
        return this;
    }

    @Override
    @android.databinding.c_2
    public ConnectionState getConnectionState() {
        return $proxy.a(CONNECTION_STATE);
    }

    public DeviceEntity setConnectionState(ConnectionState connectionState) {
        $proxy.a(CONNECTION_STATE, connectionState);
        notifyPropertyChanged(20);
        return this;
    }

    @Override
    @android.databinding.c_2
    public Alarm getAlarm() {
        return $proxy.a(ALARM);
    }

    public DeviceEntity setAlarm(Alarm alarm) {
        $proxy.a(ALARM, alarm);
        notifyPropertyChanged(45);
        return this;
    }

    @Override
    @android.databinding.c_2
    public AlertMode getAlertMode() {
        return $proxy.a(ALERT_MODE);
    }

    public DeviceEntity setAlertMode(AlertMode alertMode) {
        $proxy.a(ALERT_MODE, alertMode);
        notifyPropertyChanged(41);
        return this;
    }

    @Override
    @android.databinding.c_2
    public UiType getUiType() {
        return $proxy.a(UI_TYPE);
    }

    public DeviceEntity setUiType(UiType uiType) {
        $proxy.a(UI_TYPE, uiType);
        notifyPropertyChanged(57);
        return this;
    }

    /**
     * Read-only on the entity; the list is filled only through the one-to-many FUNTIONS
     * descriptor.
     */
    @Override
    public List<Function> getFuntions() {
        return $proxy.a(FUNTIONS);
    }

    @Override
    @android.databinding.c_2
    public LocateMode getLocateMode() {
        return $proxy.a(LOCATE_MODE);
    }

    public DeviceEntity setLocateMode(LocateMode locateMode) {
        $proxy.a(LOCATE_MODE, locateMode);
        notifyPropertyChanged(5);
        return this;
    }

    /**
     * The attribute is typed Integer, so the value is unboxed here to match the int return type of
     * the interface method.
     */
    @Override
    @android.databinding.c_2
    public int getRssi() {
        return $proxy.a(RSSI).intValue();
    }

    public DeviceEntity setRssi(int rssi) {
        // The int is boxed because the RSSI attribute is declared with Integer as its value type.
        $proxy.a(RSSI, Integer.valueOf(rssi));
        notifyPropertyChanged(49);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isRegistered() {
        return $proxy.a(REGISTERED).booleanValue();
    }

    public DeviceEntity setRegistered(boolean registered) {
        $proxy.a(REGISTERED, Boolean.valueOf(registered));
        notifyPropertyChanged(2);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isReconnecting() {
        return $proxy.a(RECONNECTING).booleanValue();
    }

    public DeviceEntity setReconnecting(boolean reconnecting) {
        $proxy.a(RECONNECTING, Boolean.valueOf(reconnecting));
        notifyPropertyChanged(25);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isOutOfRange() {
        return $proxy.a(OUT_OF_RANGE).booleanValue();
    }

    public DeviceEntity setOutOfRange(boolean outOfRange) {
        $proxy.a(OUT_OF_RANGE, Boolean.valueOf(outOfRange));
        notifyPropertyChanged(4);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getBatteryLevel() {
        return $proxy.a(BATTERY_LEVEL).intValue();
    }

    public DeviceEntity setBatteryLevel(int batteryLevel) {
        $proxy.a(BATTERY_LEVEL, Integer.valueOf(batteryLevel));
        notifyPropertyChanged(48);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isAntilostEnabled() {
        return $proxy.a(ANTILOST_ENABLED).booleanValue();
    }

    public DeviceEntity setAntilostEnabled(boolean antilostEnabled) {
        $proxy.a(ANTILOST_ENABLED, Boolean.valueOf(antilostEnabled));
        notifyPropertyChanged(43);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getAntilossSensitivity() {
        return $proxy.a(ANTILOSS_SENSITIVITY).intValue();
    }

    public DeviceEntity setAntilossSensitivity(int antilossSensitivity) {
        $proxy.a(ANTILOSS_SENSITIVITY, Integer.valueOf(antilossSensitivity));
        notifyPropertyChanged(21);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getConnectionInterval() {
        return $proxy.a(CONNECTION_INTERVAL).intValue();
    }

    public DeviceEntity setConnectionInterval(int connectionInterval) {
        $proxy.a(CONNECTION_INTERVAL, Integer.valueOf(connectionInterval));
        notifyPropertyChanged(46);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getWeight() {
        return $proxy.a(WEIGHT).intValue();
    }

    public DeviceEntity setWeight(int weight) {
        $proxy.a(WEIGHT, Integer.valueOf(weight));
        notifyPropertyChanged(23);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getStep() {
        return $proxy.a(STEP).intValue();
    }

    public DeviceEntity setStep(int step) {
        $proxy.a(STEP, Integer.valueOf(step));
        notifyPropertyChanged(59);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isSosEnabled() {
        return $proxy.a(SOS_ENABLED).booleanValue();
    }

    public DeviceEntity setSosEnabled(boolean sosEnabled) {
        $proxy.a(SOS_ENABLED, Boolean.valueOf(sosEnabled));
        notifyPropertyChanged(27);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isArrivalEnabled() {
        return $proxy.a(ARRIVAL_ENABLED).booleanValue();
    }

    public DeviceEntity setArrivalEnabled(boolean arrivalEnabled) {
        $proxy.a(ARRIVAL_ENABLED, Boolean.valueOf(arrivalEnabled));
        notifyPropertyChanged(42);
        return this;
    }

    /**
     * Not annotated for binding, and setCreateTime does not notify, so createTime is never pushed
     * to bound views.
     */
    @Override
    public long getCreateTime() {
        return $proxy.a(CREATE_TIME).longValue();
    }

    /**
     * No notifyPropertyChanged call, unlike the bindable setters.
     */
    public DeviceEntity setCreateTime(long createTime) {
        $proxy.a(CREATE_TIME, Long.valueOf(createTime));
        return this;
    }

    @Override
    @android.databinding.c_2
    public long getSimCardExpiryDate() {
        return $proxy.a(SIM_CARD_EXPIRY_DATE).longValue();
    }

    public DeviceEntity setSimCardExpiryDate(long simCardExpiryDate) {
        $proxy.a(SIM_CARD_EXPIRY_DATE, Long.valueOf(simCardExpiryDate));
        notifyPropertyChanged(32);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isBle5() {
        return $proxy.a(BLE5).booleanValue();
    }

    public DeviceEntity setBle5(boolean ble5) {
        $proxy.a(BLE5, Boolean.valueOf(ble5));
        notifyPropertyChanged(10);
        return this;
    }

    @Override
    @android.databinding.c_2
    public boolean isLedOn() {
        return $proxy.a(LED_ON).booleanValue();
    }

    public DeviceEntity setLedOn(boolean ledOn) {
        $proxy.a(LED_ON, Boolean.valueOf(ledOn));
        notifyPropertyChanged(52);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getModelName() {
        return $proxy.a(MODEL_NAME);
    }

    public DeviceEntity setModelName(String modelName) {
        $proxy.a(MODEL_NAME, modelName);
        notifyPropertyChanged(55);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getName() {
        return $proxy.a(NAME);
    }

    public DeviceEntity setName(String name) {
        $proxy.a(NAME, name);
        notifyPropertyChanged(29);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getBrand() {
        return $proxy.a(BRAND);
    }

    public DeviceEntity setBrand(String brand) {
        $proxy.a(BRAND, brand);
        notifyPropertyChanged(15);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getListName() {
        return $proxy.a(LIST_NAME);
    }

    public DeviceEntity setListName(String listName) {
        $proxy.a(LIST_NAME, listName);
        notifyPropertyChanged(60);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getItemInfo() {
        return $proxy.a(ITEM_INFO);
    }

    public DeviceEntity setItemInfo(String itemInfo) {
        $proxy.a(ITEM_INFO, itemInfo);
        notifyPropertyChanged(37);
        return this;
    }

    @Override
    @android.databinding.c_2
    public Integer getSeries() {
        return $proxy.a(SERIES);
    }

    public DeviceEntity setSeries(Integer series) {
        $proxy.a(SERIES, series);
        notifyPropertyChanged(56);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getSeriesString() {
        return $proxy.a(SERIES_STRING);
    }

    public DeviceEntity setSeriesString(String seriesString) {
        $proxy.a(SERIES_STRING, seriesString);
        notifyPropertyChanged(19);
        return this;
    }

    @Override
    @android.databinding.c_2
    public Integer getModel() {
        return $proxy.a(MODEL);
    }

    public DeviceEntity setModel(Integer model) {
        $proxy.a(MODEL, model);
        notifyPropertyChanged(13);
        return this;
    }

    @Override
    @android.databinding.c_2
    public Integer getBatch() {
        return $proxy.a(BATCH);
    }

    public DeviceEntity setBatch(Integer batch) {
        $proxy.a(BATCH, batch);
        notifyPropertyChanged(22);
        return this;
    }

    @Override
    @android.databinding.c_2
    public Integer getHardware() {
        return $proxy.a(HARDWARE);
    }

    public DeviceEntity setHardware(Integer hardware) {
        $proxy.a(HARDWARE, hardware);
        notifyPropertyChanged(17);
        return this;
    }

    @Override
    @android.databinding.c_2
    public Integer getFirmware() {
        return $proxy.a(FIRMWARE);
    }

    public DeviceEntity setFirmware(Integer firmware) {
        $proxy.a(FIRMWARE, firmware);
        notifyPropertyChanged(47);
        return this;
    }

    /**
     * Like address and createTime, icon is neither annotated for binding nor notified by its
     * setter.
     */
    @Override
    public String getIcon() {
        return $proxy.a(ICON);
    }

    public DeviceEntity setIcon(String icon) {
        $proxy.a(ICON, icon);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getBrandUrl() {
        return $proxy.a(BRAND_URL);
    }

    public DeviceEntity setBrandUrl(String brandUrl) {
        $proxy.a(BRAND_URL, brandUrl);
        notifyPropertyChanged(8);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getThemeColor() {
        return $proxy.a(THEME_COLOR);
    }

    public DeviceEntity setThemeColor(String themeColor) {
        $proxy.a(THEME_COLOR, themeColor);
        notifyPropertyChanged(28);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getResourceUrl() {
        return $proxy.a(RESOURCE_URL);
    }

    public DeviceEntity setResourceUrl(String resourceUrl) {
        $proxy.a(RESOURCE_URL, resourceUrl);
        notifyPropertyChanged(9);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getImsi() {
        return $proxy.a(IMSI);
    }

    public DeviceEntity setImsi(String imsi) {
        $proxy.a(IMSI, imsi);
        notifyPropertyChanged(38);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getImei() {
        return $proxy.a(IMEI);
    }

    public DeviceEntity setImei(String imei) {
        $proxy.a(IMEI, imei);
        notifyPropertyChanged(58);
        return this;
    }

    @Override
    @android.databinding.c_2
    public String getImsiActivated() {
        return $proxy.a(IMSI_ACTIVATED);
    }

    public DeviceEntity setImsiActivated(String imsiActivated) {
        $proxy.a(IMSI_ACTIVATED, imsiActivated);
        notifyPropertyChanged(24);
        return this;
    }

    /**
     * The four parameter getters unbox just like the other int getters, even though their
     * descriptor set accessors have no null check.
     */
    @Override
    @android.databinding.c_2
    public int getParameterVersion() {
        return $proxy.a(PARAMETER_VERSION).intValue();
    }

    public DeviceEntity setParameterVersion(int parameterVersion) {
        $proxy.a(PARAMETER_VERSION, Integer.valueOf(parameterVersion));
        notifyPropertyChanged(12);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getParameterMinLocatePeriod() {
        return $proxy.a(PARAMETER_MIN_LOCATE_PERIOD).intValue();
    }

    public DeviceEntity setParameterMinLocatePeriod(int parameterMinLocatePeriod) {
        $proxy.a(PARAMETER_MIN_LOCATE_PERIOD, Integer.valueOf(parameterMinLocatePeriod));
        notifyPropertyChanged(51);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getParameterMaxLocatePeriod() {
        return $proxy.a(PARAMETER_MAX_LOCATE_PERIOD).intValue();
    }

    public DeviceEntity setParameterMaxLocatePeriod(int parameterMaxLocatePeriod) {
        $proxy.a(PARAMETER_MAX_LOCATE_PERIOD, Integer.valueOf(parameterMaxLocatePeriod));
        notifyPropertyChanged(39);
        return this;
    }

    @Override
    @android.databinding.c_2
    public int getParameterFaultyLocatePeriod() {
        return $proxy.a(PARAMETER_FAULTY_LOCATE_PERIOD).intValue();
    }

    public DeviceEntity setParameterFaultyLocatePeriod(int parameterFaultyLocatePeriod) {
        $proxy.a(PARAMETER_FAULTY_LOCATE_PERIOD, Integer.valueOf(parameterFaultyLocatePeriod));
        notifyPropertyChanged(54);
        return this;
    }

    /**
     * Equality is delegated to $proxy. A null argument fails the instanceof test and returns
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceEntity && ((DeviceEntity) obj).$proxy.equals($proxy);
    }

    /**
     * Delegates to $proxy, like equals, so equal entities produce equal hash codes.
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
     * The address attribute. Its chain alone calls e(true) and ends with g(true).h(true), while
     * the other scalar attributes end with h(false).
     */
    public static final d.a.e.p<DeviceEntity, String> ADDRESS =
            new d.a.e.b_2<DeviceEntity, String>("address", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.address;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.address = value;
                        }
                    }).d("getAddress").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$address_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$address_state = value;
                }
            }).e(true).b(false).d(false).f(false).g(true).h(true).K();

    /**
     * Many-to-many relation to DeviceGattCharacteristicEntity through the join entity
     * DeviceEntity_DeviceGattCharacteristicEntity, marked with b_2.SAVE. The declared value type
     * is the raw Set.class, so the element type is given separately as
     * DeviceGattCharacteristicEntity.class.
     */
    public static final d.a.e.a_2<DeviceEntity, Set<DeviceGattCharacteristicEntity>> GATT_CHARACTERISTIC =
            new s<DeviceEntity, Set<DeviceGattCharacteristicEntity>>("gattCharacteristic", Set.class,
                    DeviceGattCharacteristicEntity.class).b(new y<DeviceEntity, Set<DeviceGattCharacteristicEntity>>() {
                @Override
                public Set<DeviceGattCharacteristicEntity> get(DeviceEntity entity) {
                    return entity.gattCharacteristic;
                }

                @Override
                public void set(DeviceEntity entity,
                                Set<DeviceGattCharacteristicEntity> value) {
                    entity.gattCharacteristic = value;
                }
            }).d("getGattCharacteristic").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$gattCharacteristic_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$gattCharacteristic_state =
                            value;
                }
            }).b(false).d(true).f(false).g(true).h(false).a(new b_2[]{b_2.SAVE}).a(e_2.MANY_TO_MANY).a
                    (DeviceEntity_DeviceGattCharacteristicEntity.class).a(new d_2<d.a.e.a_2>() {
                // The opposite side is returned from inside get() instead of being read directly
                // while this field initialises. That way DeviceGattCharacteristicEntity.DEVICE is
                // read only when called, after both classes have finished static initialisation.
                // An eager read during circular class initialisation could see null.
                @Override
                public d.a.e.a_2 get() {
                    return DeviceGattCharacteristicEntity.DEVICE;
                }
            }).K();

    /**
     * Same shape as GATT_CHARACTERISTIC, but it targets DeviceGattServiceEntity through the join
     * entity DeviceEntity_DeviceGattServiceEntity.
     */
    public static final d.a.e.a_2<DeviceEntity, Set<DeviceGattServiceEntity>> GATT_SERVICE =
            new s<DeviceEntity, Set<DeviceGattServiceEntity>>("gattService", Set.class,
                    DeviceGattServiceEntity.class).b(new y<DeviceEntity, Set<DeviceGattServiceEntity>>() {
                @Override
                public Set<DeviceGattServiceEntity> get(DeviceEntity entity) {
                    return entity.gattService;
                }

                @Override
                public void set(DeviceEntity entity, Set<DeviceGattServiceEntity> value) {
                    entity.gattService = value;
                }
            }).d("getGattService").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$gattService_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$gattService_state = value;
                }
            }).b(false).d(true).f(false).g(true).h(false).a(new b_2[]{b_2.SAVE}).a(e_2.MANY_TO_MANY)
            .a(DeviceEntity_DeviceGattServiceEntity.class).a(new d_2<d.a.e.a_2>() {
                // Deferred for the same reason as the characteristic relation:
                // DeviceGattServiceEntity.DEVICE is read only when get() runs.
                @Override
                public d.a.e.a_2 get() {
                    return DeviceGattServiceEntity.DEVICE;
                }
            }).K();

    /**
     * One-to-many relation to Function, built with l instead of s and typed List.class, so element
     * order is kept by the collection type. No join class is given, unlike the two many-to-many
     * sets.
     */
    public static final d.a.e.a_2<DeviceEntity, List<Function>> FUNTIONS =
            new l<DeviceEntity, List<Function>>("funtions", List.class,
                    Function.class).b(new y<DeviceEntity, List<Function>>() {
                @Override
                public List<Function> get(DeviceEntity entity) {
                    return entity.funtions;
                }

                @Override public void set(DeviceEntity entity, List<Function> value) {
                    entity.funtions = value;
                }
            }).d("getFuntions").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$funtions_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$funtions_state =
                            value;
                }
            }).b(false).d(true).f(false).g(true).h(false).a(new b_2[]{b_2.SAVE}).a(e_2.ONE_TO_MANY)
            .a(new d_2<d.a.e.a_2>() {
                // Deferred read of FunctionEntity.DEVICE, which avoids depending on static
                // initialisation order between the two classes.
                @Override
                public d.a.e.a_2 get() {
                    return FunctionEntity.DEVICE;
                }
            }).K();

    /**
     * Distance values pass through DeviceDistanceConverter. The enum-like attributes that follow
     * each name their own converter in the same way: connection state, alarm, alert mode, UI type
     * and locate mode.
     */
    public static final d.a.e.p<DeviceEntity, Device.Distance> DISTANCE =
            new d.a.e.b_2<DeviceEntity, Device.Distance>("distance", Device.Distance
                    .class).b(new y<DeviceEntity, Device.Distance>() {
                @Override
                public Device.Distance get(DeviceEntity entity) {
                    return entity.distance;
                }

                @Override
                public void set(DeviceEntity entity, Device.Distance distance) {
                    entity.distance = distance;
                }
            }).d("getDistance").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$distance_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$distance_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).a(new DeviceDistanceConverter()).K();

    /**
     * The accessor's parameter is named state, but it writes the connectionState field, not
     * $connectionState_state.
     */
    public static final d.a.e.p<DeviceEntity, Device.ConnectionState> CONNECTION_STATE =
            new d.a.e.b_2<DeviceEntity, Device.ConnectionState>("connectionState", Device.ConnectionState
                    .class).b(new y<DeviceEntity, Device.ConnectionState>() {
                @Override
                public Device.ConnectionState get(DeviceEntity entity) {
                    return entity.connectionState;
                }

                @Override
                public void set(DeviceEntity entity, Device.ConnectionState state) {
                    entity.connectionState = state;
                }
            }).d("getConnectionState").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$connectionState_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$connectionState_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).a(new DeviceConnectionStateConverter()).K();

    public static final d.a.e.p<DeviceEntity, Device.Alarm> ALARM =
            new d.a.e.b_2<DeviceEntity, Device.Alarm>("alarm", Device.Alarm.class)
                    .b(new y<DeviceEntity, Device.Alarm>() {
                        @Override
                        public Device.Alarm get(DeviceEntity entity) {
                            return entity.alarm;
                        }

                        @Override
                        public void set(DeviceEntity entity, Device.Alarm alarm) {
                            entity.alarm = alarm;
                        }
                    }).d("getAlarm").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$alarm_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$alarm_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).a(new DeviceAlarmConverter()).K();

    public static final d.a.e.p<DeviceEntity, Device.AlertMode> ALERT_MODE =
            new d.a.e.b_2<DeviceEntity, Device.AlertMode>("alertMode", Device.AlertMode.class)
                    .b(new y<DeviceEntity, Device.AlertMode>() {
                        @Override
                        public Device.AlertMode get(DeviceEntity entity) {

                            return entity.alertMode;
                        }

                        @Override
                        public void set(DeviceEntity entity, Device.AlertMode alertMode) {
                            entity.alertMode = alertMode;
                        }
                    }).d("getAlertMode").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$alertMode_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$alertMode_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).a
                    (new AlertModeConverter()).K();

    public static final d.a.e.p<DeviceEntity, UiType> UI_TYPE =
            new d.a.e.b_2<DeviceEntity, UiType>("uiType", UiType.class)
                    .b(new y<DeviceEntity, UiType>() {
                        @Override
                        public UiType get(DeviceEntity entity) {

                            return entity.uiType;
                        }

                        @Override
                        public void set(DeviceEntity entity, UiType uiType) {
                            entity.uiType = uiType;
                        }
                    }).d("getUiType").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$uiType_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$uiType_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).a
                    (new UiTypeConverter()).K();

    public static final d.a.e.p<DeviceEntity, Device.LocateMode> LOCATE_MODE =
            new d.a.e.b_2<DeviceEntity, Device.LocateMode>("locateMode", Device.LocateMode.class)
                    .b(new y<DeviceEntity, Device.LocateMode>() {
                        @Override
                        public Device.LocateMode get(DeviceEntity entity) {
                            return entity.locateMode;
                        }

                        @Override
                        public void set(DeviceEntity entity, Device.LocateMode locateMode) {
                            entity.locateMode = locateMode;
                        }
                    }).d("getLocateMode").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$locateMode_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$locateMode_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).a(new LocateModeConverter()).K();

    /**
     * The int attribute has two accessor paths that write the same field: the boxed get/set and
     * the primitive getInt/setInt. Both must be kept in step when the field changes.
     */
    public static final d.a.e.p<DeviceEntity, Integer> RSSI =
            new d.a.e.b_2<DeviceEntity, Integer>("rssi", int.class)
                    .b(new p<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.rssi;
                        }

                        // A null Integer cannot be unboxed into the int field, so null leaves the
                        // current value untouched instead of throwing.
                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            if (value != null) {
                                entity.rssi = value;
                            }
                        }

                        // The primitive path avoids boxing and so has no null case.
                        @Override
                        public int getInt(DeviceEntity entity) {
                            return entity.rssi;
                        }

                        @Override
                        public void setInt(DeviceEntity entity, int value) {
                            entity.rssi = value;
                        }
                    }).d("getRssi").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$rssi_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$rssi_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("0").K();

    /**
     * The boolean attributes use d.a.f.a_2 accessors, which pair a boxed get/set with
     * getBoolean/setBoolean on the same field.
     */
    public static final d.a.e.p<DeviceEntity, Boolean> REGISTERED =
            new d.a.e.b_2<DeviceEntity, Boolean>("registered", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
                        @Override
                        public Boolean get(DeviceEntity entity) {
                            return entity.registered;
                        }

                        @Override
                        public void set(DeviceEntity entity, Boolean value) {
                            // A null Boolean is ignored; the field keeps its previous value.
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
                    }).d("isRegistered").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$registered_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$registered_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("false").K();

    /**
     * The only attribute given the literal "CURRENT_TIMESTAMP", an SQL keyword, where the other
     * numeric attributes carry numeric literals.
     */
    public static final d.a.e.p<DeviceEntity, Long> CREATE_TIME =
            new d.a.e.b_2<DeviceEntity, Long>("createTime", long.class)
                    .b(new q<DeviceEntity>() {
                        @Override
                        public Long get(DeviceEntity entity) {
                            return entity.createTime;
                        }

                        @Override
                        public void set(DeviceEntity entity, Long value) {
                            // A null Long is ignored, because the field is a primitive long.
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
                    }).d("getCreateTime").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$createTime_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$createTime_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("CURRENT_TIMESTAMP").K();

    /**
     * Carries the literal "100", where rssi and weight carry "0" and connectionInterval carries
     * "1".
     */
    public static final d.a.e.p<DeviceEntity, Integer> BATTERY_LEVEL =
            new d.a.e.b_2<DeviceEntity, Integer>("batteryLevel", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getBatteryLevel").c(new y<DeviceEntity, aa>() {
                @Override public aa get(DeviceEntity entity) {
                    return entity.$batteryLevel_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$batteryLevel_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("100").K();

    public static final d.a.e.p<DeviceEntity, Integer> CONNECTION_INTERVAL =
            new d.a.e.b_2<DeviceEntity, Integer>("connectionInterval", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getConnectionInterval").c(new y<DeviceEntity, aa>
                    () {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$connectionInterval_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$connectionInterval_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("1").K();

    public static final d.a.e.p<DeviceEntity, Boolean> RECONNECTING =
            new d.a.e.b_2<DeviceEntity, Boolean>("reconnecting", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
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
                    }).d("isReconnecting").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$reconnecting_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$reconnecting_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("false").K();

    public static final d.a.e.p<DeviceEntity, Boolean> OUT_OF_RANGE =
            new d.a.e.b_2<DeviceEntity, Boolean>("outOfRange", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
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
                    }).d("isOutOfRange").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$outOfRange_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$outOfRange_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("false").K();

    /**
     * antilostEnabled and ledOn carry "true"; every other boolean attribute carries "false".
     */
    public static final d.a.e.p<DeviceEntity, Boolean> ANTILOST_ENABLED =
            new d.a.e.b_2<DeviceEntity, Boolean>("antilostEnabled", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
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
                    }).d("isAntilostEnabled").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$antilostEnabled_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$antilostEnabled_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("true").K();

    /**
     * Carries the literal "20"; it is the only int attribute with that value.
     */
    public static final d.a.e.p<DeviceEntity, Integer> ANTILOSS_SENSITIVITY =
            new d.a.e.b_2<DeviceEntity, Integer>("antilossSensitivity", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getAntilossSensitivity").c(new y<DeviceEntity, aa>
                    () {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$antilossSensitivity_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$antilossSensitivity_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("20").K();

    public static final d.a.e.p<DeviceEntity, Integer> WEIGHT =
            new d.a.e.b_2<DeviceEntity, Integer>("weight", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getWeight").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$weight_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$weight_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("0").K();

    /**
     * step carries "-1" rather than "0", as simCardExpiryDate does among the long attributes.
     */
    public static final d.a.e.p<DeviceEntity, Integer> STEP =
            new d.a.e.b_2<DeviceEntity, Integer>("step", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getStep").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$step_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$step_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("-1").K();

    public static final d.a.e.p<DeviceEntity, Boolean> SOS_ENABLED =
            new d.a.e.b_2<DeviceEntity, Boolean>("sosEnabled", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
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
                    }).d("isSosEnabled").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$sosEnabled_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$sosEnabled_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("false").K();

    public static final d.a.e.p<DeviceEntity, Boolean> ARRIVAL_ENABLED =
            new d.a.e.b_2<DeviceEntity, Boolean>("arrivalEnabled", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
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
                    }).d("isArrivalEnabled").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$arrivalEnabled_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$arrivalEnabled_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("false").K();

    public static final d.a.e.p<DeviceEntity, Long> SIM_CARD_EXPIRY_DATE =
            new d.a.e.b_2<DeviceEntity, Long>("simCardExpiryDate", long.class)
                    .b(new q<DeviceEntity>() {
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
                    }).d("getSimCardExpiryDate").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$simCardExpiryDate_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$simCardExpiryDate_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("-1").K();

    public static final d.a.e.p<DeviceEntity, Boolean> BLE5 =
            new d.a.e.b_2<DeviceEntity, Boolean>("ble5", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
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
                    }).d("isBle5").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$ble5_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$ble5_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("false").K();

    public static final d.a.e.p<DeviceEntity, Boolean> LED_ON =
            new d.a.e.b_2<DeviceEntity, Boolean>("ledOn", boolean.class)
                    .b(new d.a.f.a_2<DeviceEntity>() {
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
                    }).d("isLedOn").c(new y<DeviceEntity, aa>() {
                @Override public aa get(DeviceEntity entity) {
                    return entity.$ledOn_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$ledOn_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).b("true").K();

    /**
     * The String and Integer attributes from here on give no literal in their chains, unlike the
     * primitive ones above.
     */
    public static final d.a.e.p<DeviceEntity, String> MODEL_NAME =
            new d.a.e.b_2<DeviceEntity, String>("modelName", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.modelName;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.modelName = value;
                        }
                    }).d("getModelName").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$modelName_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$modelName_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> NAME =
            new d.a.e.b_2<DeviceEntity, String>("name", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.name;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.name = value;
                        }
                    }).d("getName").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$name_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$name_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> BRAND =
            new d.a.e.b_2<DeviceEntity, String>("brand", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.brand;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.brand = value;
                        }
                    }).d("getBrand").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$brand_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$brand_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> LIST_NAME =
            new d.a.e.b_2<DeviceEntity, String>("listName", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override public String get(DeviceEntity entity) {
                            return entity.listName;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.listName = value;
                        }
                    }).d("getListName").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$listName_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$listName_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> ITEM_INFO =
            new d.a.e.b_2<DeviceEntity, String>("itemInfo", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.itemInfo;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.itemInfo = value;
                        }
                    }).d("getItemInfo").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$itemInfo_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$itemInfo_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> SERIES =
            new d.a.e.b_2<DeviceEntity, Integer>("series", Integer.class)
                    .b(new y<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.series;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.series = value;
                        }
                    }).d("getSeries").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$series_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$series_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> SERIES_STRING =
            new d.a.e.b_2<DeviceEntity, String>("seriesString", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override public String get(DeviceEntity entity) {
                            return entity.seriesString;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.seriesString = value;
                        }
                    }).d("getSeriesString").c(new y<DeviceEntity, aa>() {
                @Override public aa get(DeviceEntity entity) {
                    return entity.$seriesString_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$seriesString_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> MODEL =
            new d.a.e.b_2<DeviceEntity, Integer>("model", Integer.class)
                    .b(new y<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.model;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.model = value;
                        }
                    }).d("getModel").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$model_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$model_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> BATCH =
            new d.a.e.b_2<DeviceEntity, Integer>("batch", Integer.class)
                    .b(new y<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.batch;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.batch = value;
                        }
                    }).d("getBatch").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$batch_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$batch_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> HARDWARE =
            new d.a.e.b_2<DeviceEntity, Integer>("hardware", Integer.class)
                    .b(new y<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.hardware;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.hardware = value;
                        }
                    }).d("getHardware").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$hardware_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$hardware_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> FIRMWARE =
            new d.a.e.b_2<DeviceEntity, Integer>("firmware", Integer.class)
                    .b(new y<DeviceEntity, Integer>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.firmware;
                        }

                        @Override
                        public void set(DeviceEntity entity, Integer value) {
                            entity.firmware = value;
                        }
                    }).d("getFirmware").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$firmware_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$firmware_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> ICON =
            new d.a.e.b_2<DeviceEntity, String>("icon", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.icon;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.icon = value;
                        }
                    }).d("getIcon").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$icon_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$icon_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> BRAND_URL =
            new d.a.e.b_2<DeviceEntity, String>("brandUrl", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.brandUrl;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.brandUrl = value;
                        }
                    }).d("getBrandUrl").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$brandUrl_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$brandUrl_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> THEME_COLOR =
            new d.a.e.b_2<DeviceEntity, String>("themeColor", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.themeColor;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.themeColor = value;
                        }
                    }).d("getThemeColor").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$themeColor_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$themeColor_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> RESOURCE_URL =
            new d.a.e.b_2<DeviceEntity, String>("resourceUrl", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.resourceUrl;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.resourceUrl = value;
                        }
                    }).d("getResourceUrl").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$resourceUrl_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$resourceUrl_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> IMSI =
            new d.a.e.b_2<DeviceEntity, String>("imsi", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.imsi;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.imsi = value;
                        }
                    }).d("getImsi").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$imsi_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$imsi_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> IMEI =
            new d.a.e.b_2<DeviceEntity, String>("imei", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.imei;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.imei = value;
                        }
                    }).d("getImei").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$imei_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$imei_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    public static final d.a.e.p<DeviceEntity, String> IMSI_ACTIVATED =
            new d.a.e.b_2<DeviceEntity, String>("imsiActivated", String.class)
                    .b(new y<DeviceEntity, String>() {
                        @Override
                        public String get(DeviceEntity entity) {
                            return entity.imsiActivated;
                        }

                        @Override
                        public void set(DeviceEntity entity, String value) {
                            entity.imsiActivated = value;
                        }
                    }).d("getImsiActivated").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$imsiActivated_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$imsiActivated_state = value;
                }
            }).b(false).d(false).f(false).g(true).h(false).K();

    /**
     * Built like the other int attributes, but its chain ends with g(false), as do the other three
     * parameter attributes.
     */
    public static final d.a.e.p<DeviceEntity, Integer> PARAMETER_VERSION =
            new d.a.e.b_2<DeviceEntity, Integer>("parameterVersion", int.class)
                    .b(new p<DeviceEntity>() {
                        @Override
                        public Integer get(DeviceEntity entity) {
                            return entity.parameterVersion;
                        }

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
                    }).d("getParameterVersion").c(new y<DeviceEntity, aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$parameterVersion_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$parameterVersion_state = value;
                }
            }).b(false).d(false).f(false).g(false).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> PARAMETER_MIN_LOCATE_PERIOD =
            new d.a.e.b_2<DeviceEntity, Integer>("parameterMinLocatePeriod", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getParameterMinLocatePeriod").c(new y<DeviceEntity,
                    aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$parameterMinLocatePeriod_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$parameterMinLocatePeriod_state = value;
                }
            }).b(false).d(false).f(false).g(false).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> PARAMETER_MAX_LOCATE_PERIOD =
            new d.a.e.b_2<DeviceEntity, Integer>("parameterMaxLocatePeriod", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getParameterMaxLocatePeriod").c(new y<DeviceEntity,
                    aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$parameterMaxLocatePeriod_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$parameterMaxLocatePeriod_state = value;
                }
            }).b(false).d(false).f(false).g(false).h(false).K();

    public static final d.a.e.p<DeviceEntity, Integer> PARAMETER_FAULTY_LOCATE_PERIOD =
            new d.a.e.b_2<DeviceEntity, Integer>("parameterFaultyLocatePeriod", int.class)
                    .b(new p<DeviceEntity>() {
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
                    }).d("getParameterFaultyLocatePeriod").c(new y<DeviceEntity,
                    aa>() {
                @Override
                public aa get(DeviceEntity entity) {
                    return entity.$parameterFaultyLocatePeriod_state;
                }

                @Override
                public void set(DeviceEntity entity, aa value) {
                    entity.$parameterFaultyLocatePeriod_state = value;
                }
            }).b(false).d(false).f(false).g(false).h(false).K();

    // entity type descriptor registering every attribute above
    public static final t<DeviceEntity> $TYPE = new u<DeviceEntity>(DeviceEntity.class, "Device")
            .a(Device.class).a(true).b(false).c(false).d(false).e(false)
            .a(new d_2<DeviceEntity>() {
                // Called to create a fresh, empty DeviceEntity. It runs only when invoked, so it
                // does not see a half-built $TYPE.
                @Override
                public DeviceEntity get() {
                    return new DeviceEntity();
                }
            }).a(new d.a.l.a.b_2<DeviceEntity, i_2<DeviceEntity>>() {
                // Must return this entity's own $proxy. Handing back any other proxy would make
                // reads and writes target the wrong object.
                @Override
                public i_2<DeviceEntity> apply(DeviceEntity entity) {
                    return entity.$proxy;
                }
            }).a((d.a.e.a_2) SERIES_STRING).a((d.a.e.a_2) BLE5).a((d.a.e.a_2) ALARM)
            .a((d.a.e.a_2) SIM_CARD_EXPIRY_DATE).a((d.a.e.a_2) OUT_OF_RANGE)
            .a((d.a.e.a_2) BRAND_URL).a(GATT_CHARACTERISTIC).a((d.a.e.a_2) PARAMETER_VERSION)
            .a((d.a.e.a_2) RECONNECTING).a((d.a.e.a_2) IMSI_ACTIVATED).a((d.a.e.a_2) RESOURCE_URL)
            .a((d.a.e.a_2) IMSI).a((d.a.e.a_2) ALERT_MODE).a((d.a.e.a_2) BATCH)
            .a((d.a.e.a_2) CREATE_TIME).a((d.a.e.a_2) ICON).a((d.a.e.a_2) WEIGHT)
            .a((d.a.e.a_2) BATTERY_LEVEL).a((d.a.e.a_2) ANTILOSS_SENSITIVITY)
            .a(FUNTIONS).a((d.a.e.a_2) UI_TYPE).a((d.a.e.a_2) PARAMETER_MAX_LOCATE_PERIOD)
            .a((d.a.e.a_2) PARAMETER_FAULTY_LOCATE_PERIOD).a((d.a.e.a_2) DISTANCE)
            .a((d.a.e.a_2) CONNECTION_STATE).a((d.a.e.a_2) MODEL_NAME)
            .a((d.a.e.a_2) SERIES)
            .a((d.a.e.a_2) CONNECTION_INTERVAL).a((d.a.e.a_2) STEP).a((d.a.e.a_2) IMEI)
            .a((d.a.e.a_2) MODEL).a((d.a.e.a_2) ITEM_INFO)
            .a((d.a.e.a_2) ANTILOST_ENABLED).a((d.a.e.a_2) ARRIVAL_ENABLED).a((d.a.e.a_2) LIST_NAME)
            .a((d.a.e.a_2) LED_ON).a((d.a.e.a_2) NAME).a((d.a.e.a_2) BRAND)
            .a((d.a.e.a_2) RSSI)
            .a(GATT_SERVICE).a((d.a.e.a_2) PARAMETER_MIN_LOCATE_PERIOD).a((d.a.e.a_2) SOS_ENABLED)
            .a((d.a.e.a_2) THEME_COLOR).a((d.a.e.a_2) HARDWARE).a((d.a.e.a_2) ADDRESS)
            .a((d.a.e.a_2) REGISTERED).a((d.a.e.a_2) FIRMWARE).a((d.a.e.a_2) LOCATE_MODE).t();

    /**
     * Returns 0 because the parcel written below carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared after $TYPE because static fields initialise in textual order. Placed earlier, it
     * would be built while $TYPE was still null.
     */
    private static final c_2<DeviceEntity> PARCELER = new c_2<DeviceEntity>($TYPE);
    /**
     * Parcelable requires a public static field named exactly CREATOR. Reading goes through the
     * same PARCELER as writeToParcel, so both sides use the $TYPE attribute list.
     */
    public static final Parcelable.Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel source) {
            return PARCELER.a(source);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new DeviceEntity[size];
        }
    };

    /**
     * Writing is delegated to PARCELER so that it matches createFromParcel. A field handled here
     * by hand would be missing on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PARCELER.a(this, dest);
    }

    /**
     * One state field per attribute, each read and written only by that attribute's state accessor
     * above. A new attribute needs its own field here.
     */
    private aa $gattCharacteristic_state;
    private aa $gattService_state;
    private aa $funtions_state;
    private aa $address_state;

    private aa $distance_state;
    private aa $connectionState_state;
    private aa $alarm_state;
    private aa $alertMode_state;
    private aa $uiType_state;
    private aa $locateMode_state;
    private aa $rssi_state;
    private aa $registered_state;
    private aa $reconnecting_state;
    private aa $outOfRange_state;
    private aa $batteryLevel_state;
    private aa $antilostEnabled_state;
    private aa $antilossSensitivity_state;
    private aa $connectionInterval_state;
    private aa $weight_state;
    private aa $step_state;
    private aa $sosEnabled_state;
    private aa $arrivalEnabled_state;
    private aa $createTime_state;
    private aa $simCardExpiryDate_state;
    private aa $ble5_state;
    private aa $ledOn_state;
    private aa $modelName_state;
    private aa $name_state;
    private aa $brand_state;
    private aa $listName_state;
    private aa $itemInfo_state;
    private aa $series_state;
    private aa $model_state;
    private aa $batch_state;
    private aa $hardware_state;
    private aa $firmware_state;
    private aa $icon_state;
    private aa $seriesString_state;
    private aa $brandUrl_state;
    private aa $themeColor_state;
    private aa $resourceUrl_state;
    private aa $imsi_state;
    private aa $imei_state;
    private aa $imsiActivated_state;
    private aa $parameterVersion_state;
    private aa $parameterMinLocatePeriod_state;
    private aa $parameterMaxLocatePeriod_state;
    private aa $parameterFaultyLocatePeriod_state;
}
