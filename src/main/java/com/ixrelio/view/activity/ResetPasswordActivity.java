package com.ixrelio.view.activity;

/**
 * Sets a new app password once UserVerifyActivity, in reset mode, has verified the user (with the
 * old password or a fingerprint). It is the set-password screen: four digit wheels preset from the
 * stored password; confirm saves the new one. ButterKnife binds it with SetPasswordActivity's
 * bindings, found through the superclass.
 */
public class ResetPasswordActivity extends SetPasswordActivity {
}
