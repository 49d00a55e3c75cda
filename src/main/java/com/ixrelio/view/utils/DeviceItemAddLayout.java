package com.ixrelio.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root view of the device list footer (item_device_footer) with the add and scan buttons; its
 * children are laid out as in a RelativeLayout.
 */
public class DeviceItemAddLayout extends RelativeLayout {

    public DeviceItemAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
