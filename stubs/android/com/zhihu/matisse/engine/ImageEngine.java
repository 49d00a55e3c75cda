/*
 * Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine), which no registry here serves.
 * What the picker grid uses to load an image's thumbnail into a cell.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
