/*
 * Typed binding for activity_download that keeps the three QR image views found by the concrete
 * binding and offers the usual static ways to create one. Each inflate or bind overload without a
 * component passes DataBindingUtil's default component. Each call ends in inflateInternal or bind
 * for this layout, and the result is cast to this type.
 */
package com.ixrelio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Exposes the three store QR-code images of activity_download (App Store, Google Play, QQ store),
 * which DownloadActivity fills. The layout has no bindable variables.
 */
public abstract class DownloadBinding extends ViewDataBinding {
    public final android.widget.ImageView googlePlayQrImage;
    public final android.widget.ImageView itunesQrImage;
    public final android.widget.ImageView qqQrImage;

    protected DownloadBinding(Object bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView googlePlayQrImage
        , android.widget.ImageView itunesQrImage
        , android.widget.ImageView qqQrImage
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.googlePlayQrImage = googlePlayQrImage;
        this.itunesQrImage = itunesQrImage;
        this.qqQrImage = qqQrImage;
    }

    public static DownloadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With a parent and attachToRoot false, the parent only supplies layout parameters; true
        // also adds the root to it.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DownloadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (DownloadBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.activity_download, root, attachToRoot, bindingComponent);
    }
    public static DownloadBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and unattached, so the caller must add the root view itself.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DownloadBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (DownloadBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.ixrelio.R.layout.activity_download, null, false, bindingComponent);
    }
    public static DownloadBinding bind(View view) {
        // Wraps a view already inflated from activity_download instead of inflating a new one.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DownloadBinding bind(View view, Object bindingComponent) {
        return (DownloadBinding)bind(bindingComponent, view, com.ixrelio.R.layout.activity_download);
    }


}
