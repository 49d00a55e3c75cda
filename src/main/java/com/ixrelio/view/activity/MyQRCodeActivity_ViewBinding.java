/*
 * Connects the back and scan buttons of a MyQRCodeActivity layout to onBackClick and onScanQrcode
 * through debouncing click listeners. It keeps each view so that unbind can detach its listener.
 * It assigns none of the activity's fields; the activity reaches its image view through its own
 * data binding. unbind throws IllegalStateException if the bindings were already cleared.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class MyQRCodeActivity_ViewBinding<T extends MyQRCodeActivity> implements Unbinder {
    protected T target;

    private View viewBack;
    private View viewScanQrcode;

    public MyQRCodeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        // Both views are required, so a layout without R.id.scan_qrcode fails at bind time, and
        // the error names onScanQrcode.
        view = Utils.findRequiredView(source, R.id.scan_qrcode, "method 'onScanQrcode'");
        viewScanQrcode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanQrcode();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewBack.setOnClickListener(null);
        viewBack = null;

        viewScanQrcode.setOnClickListener(null);
        viewScanQrcode = null;

    }
}
