package com.ixrelio.model;

import android.content.Context;
import android.databinding.Observable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrelio.R;
import com.ixrelio.model.deviceFunction.UiType;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The device model. DeviceEntity is its generated requery entity (table Device, key address).
 * Screens hand a device to the next one as a Parcelable extra; the device list card observes it
 * (data binding), as DeviceEntity is observable.
 */
public interface Device extends Parcelable, Observable {

    String getAddress();
    Set<DeviceGattCharacteristicEntity> getGattCharacteristic();
    Set<DeviceGattServiceEntity> getGattService();
    Device.Distance getDistance();
    ConnectionState getConnectionState();
    Alarm getAlarm();
    AlertMode getAlertMode();
    UiType getUiType();
    List<Function> getFuntions();
    LocateMode getLocateMode();
    int getRssi();
    boolean isRegistered();
    boolean isReconnecting();
    boolean isOutOfRange();
    int getBatteryLevel();
    boolean isAntilostEnabled();
    int getAntilossSensitivity();
    int getConnectionInterval();
    int getWeight();
    int getStep();
    boolean isSosEnabled();
    boolean isArrivalEnabled();
    long getCreateTime();
    long getSimCardExpiryDate();
    boolean isBle5();
    boolean isLedOn();
    String getModelName();
    String getName();
    String getBrand();
    String getListName();
    String getItemInfo();
    Integer getSeries();
    String getSeriesString();
    Integer getModel();
    Integer getBatch();
    Integer getHardware();
    Integer getFirmware();
    String getIcon();
    String getBrandUrl();
    String getThemeColor();
    String getResourceUrl();
    String getImsi();
    String getImei();
    String getImsiActivated();
    int getParameterVersion();
    int getParameterMinLocatePeriod();
    int getParameterMaxLocatePeriod();
    int getParameterFaultyLocatePeriod();
    /**
     * True when the device has no SIM card (no IMSI), in which case a message is shown and the
     * caller stops.
     */
    static boolean isNoSimCard(Context context, DeviceEntity device) {
        if (TextUtils.isEmpty(device.getImsi())) {
            Toast.makeText(context, R.string.device_no_sim_card, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * True when the data plan of the SIM card has run out.
     */
    static boolean isSimCardExpired(DeviceEntity device) {
        return device.getSimCardExpiryDate() < System.currentTimeMillis();
    }

    enum Alarm {
        SILENCE, WARNING, EMERGENCY
    }

    enum AlertMode {
        DISABLED, STATIC, TRANSIT
    }

    enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    enum Distance {
        NONE, PASSIVE, SHORT, MIDDLE, LONG
    }

    enum LocateMode {
        onLocationChange, maxFrequency
    }

    /**
     * Known brands. A device belongs to a brand when its name starts with the brand name, case
     * ignored.
     */
    enum Brand {
        RGTrace, SwissDigital, Skytrek, iTag;

        public static boolean isBrand(String deviceName, Brand brand) {
            return deviceName != null
                    && deviceName.toLowerCase(Locale.ROOT).startsWith(brand.name().toLowerCase(Locale.ROOT));
        }

        /**
         * The brand of a device name, or null when it is none of them.
         */
        public static Brand nameOf(String deviceName) {
            for (Brand brand : values()) {
                if (isBrand(deviceName, brand)) {
                    return brand;
                }
            }
            return null;
        }

        public static boolean isITag(DeviceEntity device) {
            return isBrand(device.getName(), iTag);
        }
    }
}
