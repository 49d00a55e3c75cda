/*
 * Abstract binding type for activity_skytrek_detail that holds eight views, seven text rows and
 * the update row, found by the concrete binding for callers to read; it declares no variables.
 */
package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binding of activity_skytrek_detail (class name set in the layout). It has no variables; the
 * activity fills the device and plan rows and shows the update row.
 */
public abstract class SkytrekDetailBinding extends ViewDataBinding {
    public final TextView tvBattery;
    public final TextView tvDeviceName;
    public final TextView tvExpiryDate;
    public final TextView tvFirmwareVersion;
    public final TextView tvImei;
    public final TextView tvMacAddress;
    public final TextView tvSubscriptionStatus;
    public final LinearLayout updateLayout;

    /**
     * The concrete binding passes the views in this parameter order, matching its slots 1 to 8,
     * with a local field count of 0 since nothing is observed.
     */
    protected SkytrekDetailBinding(Object bindingComponent, View root_, int localFieldCount
        , TextView tvBattery
        , TextView tvDeviceName
        , TextView tvExpiryDate
        , TextView tvFirmwareVersion
        , TextView tvImei
        , TextView tvMacAddress
        , TextView tvSubscriptionStatus
        , LinearLayout updateLayout
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.tvBattery = tvBattery;
        this.tvDeviceName = tvDeviceName;
        this.tvExpiryDate = tvExpiryDate;
        this.tvFirmwareVersion = tvFirmwareVersion;
        this.tvImei = tvImei;
        this.tvMacAddress = tvMacAddress;
        this.tvSubscriptionStatus = tvSubscriptionStatus;
        this.updateLayout = updateLayout;
    }
}
