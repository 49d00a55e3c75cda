/*
 * Gives each bindable name a fixed int id; DataBinderMapperImpl.convertBrIdToString reads these
 * public static fields by reflection to map an id back to its field name, so the names here are
 * also the strings it returns.
 */
package com.ixrelio;

/**
 * Ids of the data-binding variables and bindable properties. Several binding Impl classes and
 * DeviceEntity pass these numbers as int literals (setVariable, notifyPropertyChanged,
 * onFieldChange), so a value here must never change. 0 means all properties.
 */
public class BR {
    /**
     * convertBrIdToString(0) returns "_all", the field name exactly as written, underscore
     * included.
     */
    public static final int _all = 0;
    /**
     * Every id below is distinct, and a new one must be too: convertBrIdToString keys its table by
     * the id, so two fields sharing a number would leave only one of their names.
     */
    public static final int advertisement = 44;
    public static final int alarm = 45;
    public static final int alertMode = 41;
    public static final int antilossSensitivity = 21;
    public static final int antilostEnabled = 43;
    public static final int arrivalEnabled = 42;
    /**
     * 65 is the highest id in use; some smaller numbers, such as 1, 3, 6, 7 and 11, belong to no
     * field, and convertBrIdToString returns null for them.
     */
    public static final int backgroundRes = 65;
    public static final int batch = 22;
    public static final int batteryLevel = 48;
    public static final int ble5 = 10;
    public static final int brand = 15;
    public static final int brandUrl = 8;
    public static final int connectionInterval = 46;
    public static final int connectionState = 20;
    public static final int content = 53;
    public static final int device = 31;
    public static final int distance = 33;
    public static final int emailData = 62;
    public static final int firmware = 47;
    public static final int hardware = 17;
    public static final int imei = 58;
    public static final int imsi = 38;
    public static final int imsiActivated = 24;
    public static final int itemInfo = 37;
    public static final int ledOn = 52;
    public static final int listName = 60;
    public static final int locateMode = 5;
    public static final int loginState = 61;
    public static final int model = 13;
    public static final int modelName = 55;
    public static final int name = 29;
    public static final int outOfRange = 4;
    /**
     * primaryFunction (63) and secondaryFunction (64) sit outside alphabetical order; only the
     * number matters, not where the line stands.
     */
    public static final int primaryFunction = 63;
    public static final int parameterFaultyLocatePeriod = 54;
    public static final int parameterMaxLocatePeriod = 39;
    public static final int parameterMinLocatePeriod = 51;
    public static final int parameterVersion = 12;
    public static final int reconnecting = 25;
    public static final int registered = 2;
    public static final int resourceUrl = 9;
    public static final int rssi = 49;
    public static final int secondaryFunction = 64;
    public static final int series = 56;
    public static final int seriesString = 19;
    public static final int simCardExpiryDate = 32;
    public static final int sosEnabled = 27;
    public static final int step = 59;
    public static final int themeColor = 28;
    public static final int title = 40;
    public static final int uiType = 57;
    public static final int viewModel = 30;
    public static final int weight = 23;
}
