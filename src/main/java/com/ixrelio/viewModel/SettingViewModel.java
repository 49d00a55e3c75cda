package com.ixrelio.viewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.view.View;

import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.activity.SettingActivity;
import com.ixrelio.view.activity.UserVerifyActivity;

/**
 * View model of activity_setting. It shows the airplane-mode state and sends a change of the
 * luggage-authentication setting through UserVerifyActivity; SettingActivity flips the stored
 * flag when the verification returns OK for REQUEST_CODE_SETTING.
 */
public class SettingViewModel {

    /**
     * The airplane-mode state AppPreferences holds, updated by the airplane-mode broadcast.
     */
    public final ObservableBoolean airplaneMode = new ObservableBoolean();

    private final Context context;

    public SettingViewModel(Context context, AppPreferences appPreferences, BeaconDeviceManager beaconManager,
                            DataManager dataManager, UserManager userManager) {
        this.context = context;
        airplaneMode.set(appPreferences.isAirplaneMode());
    }

    public void onAirplaneModeChanged(boolean on) {
        airplaneMode.set(on);
    }

    /**
     * Without a secure lock screen the setting is forced on and cannot be changed, so nothing
     * opens.
     */
    public void onAuthenticationClick(View view) {
        if (!AndroidUtils.isKeyguardSecure(context)) {
            return;
        }
        ((Activity) context).startActivityForResult(new Intent(context, UserVerifyActivity.class),
                SettingActivity.REQUEST_CODE_SETTING);
    }
}
