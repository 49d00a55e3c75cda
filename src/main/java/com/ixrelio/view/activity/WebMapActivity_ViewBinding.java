/*
 * Attaches WebMapActivity's web view to its mWebView field. Clicks on the record and back views go
 * to onLostRecordClick and onBackPressed(View) through debounced listeners. unbind clears the
 * field, both listeners and the target, and refuses to run twice.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class WebMapActivity_ViewBinding<T extends WebMapActivity> implements Unbinder {

    protected T target;

    private View lostRecordView;
    private View backView;

    public WebMapActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);

        lostRecordView = Utils.findRequiredView(source, R.id.tv_record, "method 'onLostRecordClick'");
        lostRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLostRecordClick();
            }
        });

        backView = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on to match the one-argument onBackPressed, which
                // only calls the platform's back handling.
                target.onBackPressed(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T e = this.target;

        if (e == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling mWebView does not destroy the web view; it only drops the activity's reference.
        e.mWebView = null;

        lostRecordView.setOnClickListener(null);
        lostRecordView = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }

}
