package com.ixrelio.view.activity;

import com.ixrelio.data.DataManager;

/**
 * Sets WebViewActivity's package-private @Inject field for the application component, which lives
 * in another package.
 */
public final class WebViewActivity_MembersInjector {

  private WebViewActivity_MembersInjector() {
  }

  public static void injectDataManager(WebViewActivity instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
