package com.ixrelio.view.activity;

/**
 * Base of the AMap screens and the Skytrek function screen. They take the common activity
 * services (per-activity component, no-network dialog, locale wrapping, foreground flag) from
 * ConfigPersistentActivity and reach only lifecycle methods through this class.
 */
public abstract class BaseActivity extends ConfigPersistentActivity {
}
