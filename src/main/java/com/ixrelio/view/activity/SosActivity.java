/*
 * Lets the user turn SOS on or off and store an emergency phone number, both kept in
 * AppPreferences. The switch can only stay on while a number is stored, and entering a number
 * whose length is not 11 clears the number, disables SOS and unchecks the switch.
 * SosActivity_ViewBinding assigns the views and click handlers, so ButterKnife.bind must run
 * before the fields are used.
 */
package com.ixrelio.view.activity;

import android.databinding.DataBindingUtil;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.beacon.BeaconDeviceManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.ToastUtils;

import javax.inject.Inject;

public class SosActivity extends ConfigPersistentActivity {

  @Inject
  DataManager dataManager;
  @Inject
  WifiManager wifiManager;
  @Inject
  BeaconDeviceManager beaconManager;
  @Inject
  AppPreferences sosSettings;

  /**
   * Assigned by SosActivity_ViewBinding during ButterKnife.bind.
   */
  SwitchCompat swSos;

  TextView tvPhone;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DataBindingUtil.setContentView(this, R.layout.activity_sos);
    AntilossApplication.getInstance(this).getComponent().inject(this);
    ButterKnife.bind(this);
    // The saved state is applied before the listener is attached, so restoring it does not run the
    // checks below.
    swSos.setChecked(sosSettings.isSosEnabled());
    tvPhone.setText(TextUtils.isEmpty(sosSettings.getSosPhone()) ? "未设置" : sosSettings.getSosPhone());
    swSos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on with no stored number reverts the switch; setChecked(false) calls this
        // listener again, which takes the off branch and saves disabled once more.
        if (isChecked){
          if (!TextUtils.isEmpty(sosSettings.getSosPhone())){
            sosSettings.setSosEnabled(true);
          }else{
            sosSettings.setSosEnabled(false);
            swSos.setChecked(false);
            ToastUtils.showText(SosActivity.this, "请设置紧急联系人手机号");
          }
        }else{
          sosSettings.setSosEnabled(false);
        }
      }
    });

  }

  /**
   * Bound to the rl_item row; the text the user enters goes to onPhoneNumberEntered.
   */
  public void onClick(View view) {
    DialogUtils.showInputDialog(this,
        "设置手机号",
        "取消",
        "确定",
        "请输入中国大陆11位手机号",
        (DialogUtils.DialogInputCallback) this::onPhoneNumberEntered);
  }

  private void onPhoneNumberEntered(String phoneNumber) {
    // Only the length is checked, so any 11 characters are accepted; a 10-character entry, for
    // example, clears the stored number and turns SOS off.
    if (phoneNumber.length() == 11) {
      sosSettings.setSosPhone(phoneNumber);
      tvPhone.setText(phoneNumber);
    } else {
      ToastUtils.showText(this, "请输入中国大陆11位手机号");
      sosSettings.setSosPhone("");
      tvPhone.setText("未设置");
      sosSettings.setSosEnabled(false);
      swSos.setChecked(false);
    }
  }

  public void backPressed() {
    onBackPressed();
  }
}
