/*
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse), which no registry here serves.
 * Collects the picker settings and, in forResult, starts MatisseActivity with them for a result.
 */
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private boolean countable;
    private int maxSelectable = 1;
    private int orientation = -1;
    private float thumbnailScale = 0.5f;
    private ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Picked images show their pick order instead of a check mark.
     */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * An ActivityInfo.SCREEN_ORIENTATION_* value for the picker; -1 leaves it unspecified.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Thumbnails are loaded at this share of a grid cell's width.
     */
    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        String[] typeNames = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            typeNames[i++] = type.mimeTypeName;
        }
        MatisseActivity.imageEngine = imageEngine;
        Intent intent = new Intent(matisse.getActivity(), MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_MIME_TYPES, typeNames)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_COUNTABLE, countable)
                .putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation)
                .putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, thumbnailScale);
        matisse.getActivity().startActivityForResult(intent, requestCode);
    }
}
