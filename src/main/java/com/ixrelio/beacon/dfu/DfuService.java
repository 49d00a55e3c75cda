package com.ixrelio.beacon.dfu;

import android.app.Activity;

import com.ixrelio.view.activity.DFUActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that writes a firmware zip to a BLE 5 tag; DFUActivity starts it, and
 * its progress notification leads back there.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DFUActivity.class;
    }
}
