/*
 * Stand-in for ViewPagerLayoutManager's ScaleLayoutManager (com.leochuan), which no registry here
 * serves. Lays items out as ViewPagerLayoutManager does and scales each from 1 (centred) down to
 * the min scale, and its alpha from the max alpha down to the min alpha, over one page of distance.
 */
package com.leochuan;

import android.content.Context;
import android.view.View;

public class ScaleLayoutManager extends ViewPagerLayoutManager {

    private int itemSpace;
    private float minScale = 0.8f;
    private float maxAlpha = 1f;
    private float minAlpha = 1f;

    public ScaleLayoutManager(Context context, int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        requestLayout();
    }

    public void setMaxAlpha(float maxAlpha) {
        this.maxAlpha = maxAlpha;
        requestLayout();
    }

    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
        requestLayout();
    }

    @Override
    protected int getItemSpace() {
        return itemSpace;
    }

    @Override
    protected void setItemViewProperty(View itemView, float fraction) {
        float scale = 1f - (1f - minScale) * fraction;
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
        itemView.setAlpha(maxAlpha - (maxAlpha - minAlpha) * fraction);
    }
}
