/*
 * Assigns WebViewActivity's web view and title text view to mWebView and mTitle, and sends
 * debounced back clicks to onBackClick. unbind nulls both fields and the listener, and throws if
 * called again.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {

    protected T target;

    private View backView;

    public WebViewActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        // Both lookups are required, so a layout lacking the web view or the title fails here
        // rather than later in loadPage.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);

        backView = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        T e = this.target;

        if (e == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        e.mWebView = null;
        e.mTitle = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }

}
