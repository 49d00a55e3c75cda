/*
 * Stand-in for ViewPagerLayoutManager's ScrollHelper (com.leochuan), which no registry here serves.
 * smoothScrollToTargetView smooth-scrolls a RecyclerView laid out by a ViewPagerLayoutManager until
 * the page the given child shows is centred.
 */
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ScrollHelper {

    private ScrollHelper() {
    }

    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof ViewPagerLayoutManager) {
            recyclerView.smoothScrollBy(((ViewPagerLayoutManager) layoutManager).getOffsetToView(targetView), 0);
        }
    }
}
