/*
 * Binds UserVerifyActivity's back, fingerprint and password buttons to onBackClick,
 * onFingerprintClick and onPasswordClick with debounced listeners, and detaches them in unbind.
 * Each view is looked up as required, so a layout missing any of the three ids fails during
 * binding.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class UserVerifyActivity_ViewBinding<T extends UserVerifyActivity> implements Unbinder {

    protected T target;
    private View backView;
    private View fingerprintView;
    private View passwordView;

    public UserVerifyActivity_ViewBinding(T target, View view) {
        this.target = target;

        backView = Utils.findRequiredView(view, R.id.back, "method 'onBackClick'");
        // The listener calls the target captured from the constructor parameter, not the field. It
        // therefore keeps working after unbind nulls the field, until the listener itself is
        // removed there.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });

        fingerprintView = Utils.findRequiredView(view, R.id.btn_fingerprint, "method 'onFingerprintClick'");
        fingerprintView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFingerprintClick();
            }
        });

        passwordView = Utils.findRequiredView(view, R.id.btn_password, "method 'onPasswordClick'");
        passwordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPasswordClick();
            }
        });
    }

    @Override
    public void unbind() {
        T e = this.target;
        // Calling unbind twice throws, because target marks whether the bindings are live.
        if (e == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        backView.setOnClickListener(null);
        backView = null;

        fingerprintView.setOnClickListener(null);
        fingerprintView = null;

        passwordView.setOnClickListener(null);
        passwordView = null;

        this.target = null;
    }

}
