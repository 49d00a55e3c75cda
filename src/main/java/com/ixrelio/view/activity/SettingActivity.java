/*
 * Shows the settings screen through a SettingViewModel and keeps the luggage authentication switch
 * in line with the device lock state. onCreate injects dependencies, builds the view model and
 * registers a receiver that forwards airplane mode change broadcasts to it. It also shows a
 * localized privacy link, only for Chinese locales. Every resume, and every successful return
 * under REQUEST_CODE_SETTING, refreshes the switch through checkNetwork, and onDestroy unregisters
 * the receiver.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.databinding.SettingBinding;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.viewModel.SettingViewModel;

import java.util.Locale;

import javax.inject.Inject;

public class SettingActivity extends ConfigPersistentActivity {
    /**
     * Matched in onActivityResult, where an OK result under this code flips the stored
     * authentication flag.
     */
    public static final int REQUEST_CODE_SETTING = 1001;
    @Inject
    AppPreferences dataStore;
    @Inject
    BeaconDeviceManager beaconManager;
    @Inject
    DataManager dataManager;
    @Inject
    UserManager userManager;
    private SettingBinding binding;
    private SettingViewModel viewModel;
    BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored; a missing on/off extra counts as false.
            if (action.equals("com.ixrelio.antiloss.BroadcastReceiver.airplane_mode_change")) {
                boolean monitorOnOff = intent.getBooleanExtra("com.ixrelio.antiloss.BroadcastReceiver.airplane_mode_change_onoff", false);
                viewModel.onAirplaneModeChanged(monitorOnOff);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(SettingActivity.this, R.layout.activity_setting);
        // Injection has to come before the view model is built, since the constructor takes the
        // injected fields.
        AntilossApplication.getInstance(this).getComponent().inject(this);
        ButterKnife.bind(this);
        viewModel = new SettingViewModel(this, dataStore, beaconManager, dataManager, userManager);
        binding.setViewModel(viewModel);
        // Registered after viewModel is assigned, so the receiver never finds the view model null.
        registerReceiver(airplaneModeReceiver, new IntentFilter("com.ixrelio.antiloss.BroadcastReceiver.airplane_mode_change"));

        Locale aLocale = this.getResources().getConfiguration().locale;
        String language = aLocale.getLanguage();
        String country = aLocale.getCountry();
        // Language and country are joined without a separator, so zh and TW give zhTW. zhTW and
        // zhHK get the traditional-character link, zhCN gets the simplified one, and anything
        // else, such as enUS, hides the text.
        String languageAndCountry = language + country;

        if (languageAndCountry.equals("zhTW") || languageAndCountry.equals("zhHK")) {
            binding.privacyPolicyText.setVisibility(View.VISIBLE);
            binding.privacyPolicyText.setText(Html.fromHtml("<font color=\"#1f437c\"><a href='http://api-cn.tagwatch.example'>隱私政策</a></font>"));
            // LinkMovementMethod makes the anchor in the HTML text respond to taps.
            binding.privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (languageAndCountry.equals("zhCN")) {
            binding.privacyPolicyText.setVisibility(View.VISIBLE);
            binding.privacyPolicyText.setText(Html.fromHtml("<font color=\"#1f437c\"><a href='http://api-cn.tagwatch.example'>隐私政策</a></font>"));
            binding.privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            binding.privacyPolicyText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a lock screen added or removed in system settings shows up when
        // the user returns.
        checkNetwork();
        binding.chinaRegionItem.setVisibility(AndroidUtils.isChinaRegion(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        AndroidUtils.unregisterReceiverSafely(this, airplaneModeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SETTING) {
            // The confirmed change is applied by toggling the stored flag, and the switch is then
            // redrawn from it.
            dataStore.setLuggageAuthentication(!dataStore.isLuggageAuthentication());
            checkNetwork();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without a secure keyguard, authentication is forced on and the switch is locked in the
     * checked state. With a secure keyguard, the switch is enabled and shows the stored flag.
     */
    private void checkNetwork() {
        if (!AndroidUtils.isKeyguardSecure(SettingActivity.this)) {
            dataStore.setLuggageAuthentication(true);
            binding.authenticationSwitch.setChecked(true);
            binding.authenticationSwitch.setEnabled(false);
            binding.authenticationItem.setClickable(false);
        } else {
            binding.authenticationSwitch.setEnabled(true);
            binding.authenticationItem.setClickable(true);
            binding.authenticationSwitch.setChecked(dataStore.isLuggageAuthentication());
        }
    }
}
