/*
 * Stores the app's settings and session values in the default SharedPreferences of the application
 * context, with a getter and setter pair for most values. Most keys are string resources looked up
 * on every call, while the token, user id, SOS switch and SOS phone keys are literals. When a key
 * is absent, each read returns its own default. Most writes use apply, which returns before the
 * disk write; the airplane-mode flag and saveAppPassword use commit, which blocks until written. A
 * few methods go beyond one value: setInAirport can switch off airplane mode, and the
 * failed-address methods keep a comma-separated list in one string.
 */
package com.ixrelio.data.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrelio.R;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.util.AppLocales;
import com.ixrelio.view.utils.StatusBarUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppPreferences {
    /**
     * Literal keys, unlike the resource-based keys below; their getters return null, not an empty
     * string, when unset.
     */
    private final static String ACCESS_TOKEN_KEY = "PREF_KEY_ACCESS_TOKEN";
    private final static String USER_ID_KEY = "PREF_KEY_USER_ID";

    private final Context context;
    private final Gson gson;
    private final SharedPreferences prefs;



    @Inject
    public AppPreferences(@ForApplication Context context) {
        this.context = context;
        // This is the default preferences file of the injected context, so its storage is shared
        // with any other code that uses the default preferences.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz").create();
    }


    public void clearAll(){
        // Removes every key in the file, including the per-case keys and values written by other
        // code into the same file; apply updates the in-memory copy at once and writes to disk
        // later.
        this.prefs.edit().clear().apply();
    }

    public void setAccessToken(String accessToken) {
        prefs.edit().putString(ACCESS_TOKEN_KEY, accessToken).apply();
    }

    public String getAccessToken() {
        return prefs.getString(ACCESS_TOKEN_KEY, null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString(USER_ID_KEY, userId).apply();
    }

    public String getUserId() {
        return prefs.getString(USER_ID_KEY, null);
    }

    public boolean isSafetyZoneEnabled() {
        // Defaults to true, so the safety zone counts as on until it is explicitly turned off.
        return prefs.getBoolean(context.getString(R.string.pref_key_enable_safety_zone), true);
    }
    
    public void setSafetyZoneEnabled(boolean enabled) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_enable_safety_zone), enabled).apply();
    }

    /**
     * This class has no matching setter; returns an empty string when the key is absent.
     */
    public String getRemoteSession() {		return prefs.getString(context.getString(R.string.pref_key_remote_session), "");	}



    /* 震动模式**/
    public Boolean isVibrationOnly() {
        // Declared as a boxed Boolean, but the value comes from getBoolean and so is never null;
        // false when unset.
        return prefs.getBoolean(context.getString(R.string.pref_key_vibration_only), false);
    }
    public void setVibrationOnly(boolean value) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_vibration_only), value).apply();
    }

    /**是否是第一次启动App*/
    public void setFirstLaunch(boolean isFirst) {
        prefs.edit().putBoolean(context.getString(R.string.pref_is_first_launch), isFirst).apply();
    }
	public boolean isFirstLaunch() {
        // False when the key is absent, so until setFirstLaunch(true) is stored this reports not
        // first launch.
        return prefs.getBoolean(context.getString(R.string.pref_is_first_launch), false);
    }


    /**
     * 当RG电量正常时候，仅仅震动模式。默认开启此选项。
     */
    public void setVibrationOnlyWhenNormalBattery(boolean enabled) {
        prefs.edit().putBoolean(context.getString(R.string.pref_key_is_vibration_only_when_normal_battery), enabled).apply();
	}
    public boolean isVibrationOnlyWhenNormalBattery() {
        // Defaults to true when nothing has been stored.
        return prefs.getBoolean(context.getString(R.string.pref_key_is_vibration_only_when_normal_battery), true);
	}



	public void setPhoneBatteryLevel(int level) {
        prefs.edit().putInt(context.getString(R.string.pref_key_phone_battery_level), level).apply();
	}
    public int getPhoneBatteryLevel() {
        // Returns 100 when no level has been stored.
        return prefs.getInt(context.getString(R.string.pref_key_phone_battery_level), 100);
    }


    public void setBaiduPushToken(String token) {
        prefs.edit().putString(context.getString(R.string.pref_baidu_push_token), token).apply();
    }
    public String getBaiduPushToken() {
        // Both push tokens read as an empty string, not null, until stored.
        return prefs.getString(context.getString(R.string.pref_baidu_push_token), "");
    }
    public void setFirebaseMessagingToken(String token) {
        prefs.edit().putString(context.getString(R.string.pref_firebase_messaging_token), token).apply();
    }
	public String getFirebaseMessagingToken() {
        return prefs.getString(context.getString(R.string.pref_firebase_messaging_token), "");
    }


    public String getGoodCustom() {
        return prefs.getString(context.getString(R.string.pref_good_custom), "");
    }
    public void setGoodCustom(String custom) {
        prefs.edit().putString(context.getString(R.string.pref_good_custom), custom).apply();
    }

    /**
     * 保存app密码，阻塞写入。
     */
   public void saveAppPassword(String password) {
       // commit writes synchronously on the calling thread and its boolean result is ignored;
       // setAppPassword below writes the same key asynchronously with apply.
       prefs.edit().putString(context.getString(R.string.pref_app_password), password).commit();
   }
    public void setAppPassword(String password) {
        prefs.edit().putString(context.getString(R.string.pref_app_password), password).apply();
    }
    public String getAppPassword() {
        // Falls back to a built-in default when no password has been stored, so an unset key never
        // yields null or an empty string.
        return prefs.getString(context.getString(R.string.pref_app_password), "1111");
    }


    /**是否在中国*/
    public void setInChina(boolean inChina) {
        prefs.edit().putBoolean(context.getString(R.string.pref_is_in_china), inChina).apply();
    }
    public boolean isInChina() {
        return prefs.getBoolean(context.getString(R.string.pref_is_in_china), false);
    }


    /** 按case显示case  view。*/
    public boolean isCaseViewShown(long caseId) {
        // There is one key per case, the resource prefix followed by the id. For example, id 42
        // gives prefix + "42". Only clearAll removes these keys.
        return prefs.getBoolean(context.getString(R.string.pref_show_case_view) + caseId, false);
    }
    public void setCaseViewShown(long caseId) {
        // Only ever writes true; no method here sets a single case back to false.
        prefs.edit().putBoolean(context.getString(R.string.pref_show_case_view) + caseId, true).apply();
    }



    /**是否需要解锁才能取消警报**/
    public void setUnlockToCancelAlarm(boolean enable) {
        prefs.edit().putBoolean(context.getString(R.string.pref_unlock_to_cancel_alarm), enable).apply();
    }
    public boolean isUnlockToCancelAlarm() {
        // Defaults to true, like luggage authentication, notification controls and the charge hint
        // below.
        return prefs.getBoolean(context.getString(R.string.pref_unlock_to_cancel_alarm), true);
    }



    /**开启行李认证*/
    public void setLuggageAuthentication(boolean lock) {
        prefs.edit().putBoolean(context.getString(R.string.pref_luggage_authentication), lock).apply();
    }
    public boolean isLuggageAuthentication() {
        return prefs.getBoolean(context.getString(R.string.pref_luggage_authentication), true);
    }



    /**是否在通知栏显示控制块*/
    public void setShowControlInNotification(boolean show) {
        prefs.edit().putBoolean(context.getString(R.string.pref_show_control_in_notification), show).apply();
    }
    public boolean isShowControlInNotification() {
        return prefs.getBoolean(context.getString(R.string.pref_show_control_in_notification), true);
    }

    /**上次清理图片缓存时间*/
    public void setClearImgCacheTime(long time) {
        prefs.edit().putLong(context.getString(R.string.pref_clear_img_cache_time), time).apply();
    }
    public long getClearImgCacheTime() {
        // Returns 0 when no time has been stored.
        return prefs.getLong(context.getString(R.string.pref_clear_img_cache_time), 0);
    }

    /**是不是在飞机上，如果不是，则关闭飞行模式*/
    public void setInAirport(boolean in) {
        // When leaving, airplane mode is committed off before the airport flag is applied, so any
        // reader that sees the airport flag false also finds airplane mode off. Passing true
        // leaves airplane mode unchanged.
        if (!in) {//如果不是，则关闭飞行模式
            setAirplaneMode(false);
        }
        prefs.edit().putBoolean(context.getString(R.string.pref_is_in_airport), in).apply();
    }
    public boolean isInAirport() {
        return prefs.getBoolean(context.getString(R.string.pref_is_in_airport), false);
    }

    /**是否显示行李箱对应的充电提示
     * 默认true
     */
    public void setShowChargePhoneWithLuggage(boolean show) {
        prefs.edit().putBoolean(context.getString(R.string.pref_should_show_charge_phone_with_luggage), show).apply();
    }
    public boolean isShowChargePhoneWithLuggage() {
        return prefs.getBoolean(context.getString(R.string.pref_should_show_charge_phone_with_luggage), true);
    }

    /**通过{@link #initNotificationBarDark(Context)}进行初始化*/
    public boolean isNotificationBarDark() {
        // False until initNotificationBarDark stores the key.
        return prefs.getBoolean(context.getString(R.string.pref_is_notification_bar_dark), false);
    }

    /**通知栏是否为暗色，仅在尚未保存时初始化*/
    public void initNotificationBarDark(Context context) {
        // Does work only while the key is absent; after the first call stores it, later calls do
        // nothing until clearAll removes it.
        if (!prefs.contains(this.context.getString(R.string.pref_is_notification_bar_dark))) {
            boolean isDark = false;
            // The bar is probed through StatusBarUtils, with the caller's context, only below
            // Android N; on N and later false is stored without a probe.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                try {
                    isDark = StatusBarUtils.isNotificationBarDark(context);
                } catch (Exception e) {
                    // A failed probe is printed and leaves isDark false, which is still stored, so
                    // the probe is not retried.
                    e.printStackTrace();
                }
            }
            prefs.edit().putBoolean(this.context.getString(R.string.pref_is_notification_bar_dark), isDark).apply();
        }
    }

    /**是否开启飞行模式*/
    public void setAirplaneMode(boolean on) {
        //阻塞写入，而不是apply
        prefs.edit().putBoolean(context.getString(R.string.pref_airplane_mode), on).commit();
    }
    public boolean isAirplaneMode() {
        // False when the flag has never been stored.
        return prefs.getBoolean(context.getString(R.string.pref_airplane_mode), false);
    }

    /*sos紧急情况联系人的userid*/
    public void setSosUserId(String id) {
        prefs.edit().putString(context.getString(R.string.pref_sos_user_id), id).apply();
    }
    public String getSosUserId() {
        return prefs.getString(context.getString(R.string.pref_sos_user_id), "");
    }

    /*是否开启推送*/
    public void setPushEnabled(boolean enable) {
        prefs.edit().putBoolean(context.getString(R.string.pref_push_enable), enable).apply();
    }
    public boolean isPushEnabled() {
        return prefs.getBoolean(context.getString(R.string.pref_push_enable), false);
    }

    /*是否为测试用户*/
    public void setBetaUser(boolean beta) {
        prefs.edit().putBoolean(context.getString(R.string.pref_beta_user), beta).apply();
    }
    public boolean isBetaUser() {
        return prefs.getBoolean(context.getString(R.string.pref_beta_user), false);
    }

    /*失败的arcboot地址，以逗号分隔*/
    public void addFailedArcbootAddress(String address) {
        // Appends to the comma-separated string: stored "a" plus "b" gives "a,b", and an empty
        // store plus "b" gives "b". An empty or null address leaves the string unchanged, but it
        // is still written back. Duplicates are not checked, so adding "a" twice gives "a,a".
        String addresses = getFailedArcbootAddresses();
        if (!TextUtils.isEmpty(addresses)) {//如果记录不是空
            //如果新纪录不是空，则加入
            if (!TextUtils.isEmpty(address)) {
                addresses = addresses + "," + address;
            }
        } else {
            //如果记录是空，则加入
            if (!TextUtils.isEmpty(address)) {
                addresses = address;
            }
        }
        prefs.edit().putString(context.getString(R.string.pref_failed_arcboot_addresses), addresses).apply();
    }

    public void removeFailedArcbootAddress(String address) {
        String addresses = getFailedArcbootAddresses();
        // When nothing is stored the method returns without writing.
        if (!TextUtils.isEmpty(addresses)) {
            // The list is rebuilt without any entry equal to address, so every copy goes; for
            // example "a,b,a" minus "a" gives "b".
            String[] eachAddress = addresses.split(",");
            String newRecord = "";
            for (String record: eachAddress) {
                if (!record.equals(address)) {
                    // The first kept entry gets no leading comma, so the result keeps the
                    // comma-joined format that addFailedArcbootAddress produces.
                    if (TextUtils.isEmpty(newRecord)) {
                        newRecord += record;
                    } else {
                        newRecord += "," + record;
                    }
                }
            }
            prefs.edit().putString(context.getString(R.string.pref_failed_arcboot_addresses), newRecord).apply();
        }
    }

    public void clearFailedArcbootAddresses() {
        // Stores an empty string rather than removing the key; the getter returns an empty string
        // in both cases.
        prefs.edit().putString(context.getString(R.string.pref_failed_arcboot_addresses), "").apply();
    }

    public String getFailedArcbootAddresses() {
        return prefs.getString(context.getString(R.string.pref_failed_arcboot_addresses), "");
    }

    /** Whether the address is on the failed "arcboot" list (a tag left in its boot loader). */
    public boolean isFailedArcbootAddress(String address) {
        // Exact, case-sensitive match against whole entries, so "a" does not match "ab"; a null
        // address matches nothing.
        return Arrays.asList(getFailedArcbootAddresses().split(",")).contains(address);
    }

    /*RG语言选择*/
    public void setRgLocale(AppLocales.AppLocale locale) {
        // Stores the enum constant's name, which getRgLocale returns as a plain string. A null
        // locale throws NullPointerException before anything is written.
        prefs.edit().putString(context.getString(R.string.pref_rg_locale), locale.name()).apply();
    }
    public String getRgLocale() {
        return prefs.getString(context.getString(R.string.pref_rg_locale), "");
    }

    /** 屏幕高度**/
    public void setScreenHeight(int height) {
        prefs.edit().putInt(context.getString(R.string.pref_screen_height), height).apply();
    }
    public int getScreenHeight() {
        // Returns 0 when no height has been stored.
        return prefs.getInt(context.getString(R.string.pref_screen_height), 0);
    }

    /**是否已显示隐私政策*/
    public void setPrivacyShowed(boolean shown) {
        prefs.edit().putBoolean(context.getString(R.string.pref_privacy_showed), shown).apply();
    }
    public boolean isPrivacyShowed() {
        return prefs.getBoolean(context.getString(R.string.pref_privacy_showed), false);
    }

    /**是否开启SOS功能*/
    public void setSosEnabled(boolean enable) {
        // Uses a literal key rather than a string resource, as does the SOS phone below; the SOS
        // user id above uses a resource key.
        prefs.edit().putBoolean("pref_sos_enable", enable).apply();
    }
    public boolean isSosEnabled() {
        return prefs.getBoolean("pref_sos_enable", false);
    }

    /*sos紧急情况联系人的电话号码*/
    public void setSosPhone(String phone) {
        prefs.edit().putString("pref_sos_phone", phone).apply();
    }
    public String getSosPhone() {
        return prefs.getString("pref_sos_phone", "");
    }

}
