package com.ixrelio.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root view of the device list card (item_device); its children are laid out as in a
 * RelativeLayout.
 */
public class DeviceItemLayout extends RelativeLayout {

    public DeviceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
