/*
 * Connects LoginActivity's view and string fields to the layout and resources. The constructor
 * looks up the three containers and reads six strings, and unbind clears the view references
 * again.
 */
package com.ixrelio.view.activity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws when an id is missing or has another view type, so binding fails
   * at once instead of leaving the containers null.
   */
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Bind to field
    target.mContainer = Utils.findRequiredViewAsType(source,
        R.id.main_container, "field 'mContainer'", ViewGroup.class);
    target.loginContainer = Utils.findRequiredViewAsType(source,
        R.id.login_container, "field 'loginContainer'", FrameLayout.class);
    target.registerContainer = Utils.findRequiredViewAsType(source,
        R.id.register_container, "field 'registerContainer'", FrameLayout.class);

    // The strings come from the source view's resources; for example, loggingHolder is read from
    // R.string.logging_holder.
    Resources res = source.getResources();
    target.facebookAppId = res.getString(R.string.facebook_app_id);
    target.googleApiKey = res.getString(R.string.google_app_id);
    target.gettingData = res.getString(R.string.getting_data);
    target.loggingHolder = res.getString(R.string.logging_holder);
    target.loadingHolder = res.getString(R.string.loading_holder);
    target.gettingVerifyCode = res.getString(R.string.get_auth_code);
  }

  @Override
  public void unbind() {
    // A second unbind throws because target has already been cleared. The string fields are left
    // set.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;
    target.loginContainer = null;
    target.registerContainer = null;

    this.target = null;
  }
}
