/*
 * Copies seven ready-made dependencies into the fields of one LoginActivity instance. It has no
 * state of its own and does no checks, so the activity holds exactly what the caller passed.
 */
package com.ixrelio.view.activity;

import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.login.service.CustomLoginService;
import com.ixrelio.login.service.FacebookLoginService;
import com.ixrelio.login.service.LoginSession;
import com.ixrelio.login.service.WechatLoginService;
import com.ixrelio.wxapi.WechatApiHelper;

/**
 * Sets LoginActivity's package-private @Inject fields for the application component, which lives
 * in another package.
 */
public final class LoginActivity_MembersInjector {

  /**
   * No instances: the class is only a holder for the static injector.
   */
  private LoginActivity_MembersInjector() {
  }

  /**
   * Each call overwrites all seven fields, and a null argument is stored as is.
   */
  public static void injectMembers(LoginActivity instance, FacebookLoginService facebookLoginService,
      CustomLoginService customLoginService, WechatLoginService wechatLoginService, LoginSession loginSession,
      DataManager thirdPartyLoginRepository, WechatApiHelper wechatApiHelper, AppPreferences appPreferences) {
    instance.facebookLoginService = facebookLoginService;
    instance.customLoginService = customLoginService;
    instance.wechatLoginService = wechatLoginService;
    instance.loginSession = loginSession;
    // The DataManager argument is kept under the name thirdPartyLoginRepository.
    instance.thirdPartyLoginRepository = thirdPartyLoginRepository;
    instance.wechatApiHelper = wechatApiHelper;
    instance.appPreferences = appPreferences;
  }
}
