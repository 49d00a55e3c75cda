package com.ixrelio.view.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Puts images into ImageViews: urls and GIF or other drawable resources go through Glide, PNG
 * bytes are decoded here. Several methods are called from the data-binding classes.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Device list footer: the add icon follows the device count through its drawable level, so a
     * level-list drawable can show a different icon per count.
     */
    public static void bindCount(ImageView imageView, int count) {
        imageView.setImageLevel(count);
    }

    /**
     * A GIF resource plays animated; any other drawable shows still.
     */
    public static void loadDrawable(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    public static void loadGif(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).asGif().into(imageView);
    }

    public static void loadIcon(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * The placeholder shows while loading, and stays when the url is null or fails.
     */
    public static void loadImage(ImageView imageView, String url, Drawable placeholder) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(ImageView imageView, byte[] bytes) {
        Glide.with(imageView.getContext()).load(bytes).into(imageView);
    }

    /**
     * Decodes at once on the calling thread; bytes that do not decode clear the image.
     */
    public static void setImageBytes(ImageView imageView, byte[] bytes) {
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * Advertisement from a resource. 0 (no resource) leaves the image to setImageUrl, which the
     * binding calls next.
     */
    public static void setImageResource(ImageView imageView, int resId) {
        if (resId != 0) {
            Glide.clear(imageView);
            imageView.setImageResource(resId);
        }
    }

    /**
     * Advertisement from a url. Without a url, an image already set from a resource stays, and an
     * empty view gets the placeholder.
     */
    public static void setImageUrl(ImageView imageView, String url, Drawable placeholder) {
        if (url == null) {
            if (imageView.getDrawable() == null) {
                imageView.setImageDrawable(placeholder);
            }
            return;
        }
        loadImage(imageView, url, placeholder);
    }
}
