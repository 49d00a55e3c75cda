/*
 * Stand-in for ViewPagerLayoutManager's CenterSnapHelper (com.leochuan), which no registry here
 * serves. Once the RecyclerView stops scrolling it smooth-scrolls the nearest page of its
 * ViewPagerLayoutManager to the centre.
 */
package com.leochuan;

import android.support.v7.widget.RecyclerView;

public class CenterSnapHelper {

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && view.getLayoutManager() instanceof ViewPagerLayoutManager) {
                    int dx = ((ViewPagerLayoutManager) view.getLayoutManager()).getOffsetToCenter();
                    if (dx != 0) {
                        view.smoothScrollBy(dx, 0);
                    }
                }
            }
        });
    }
}
