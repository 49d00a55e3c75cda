package com.ixrelio.view.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page animation of RatioBanner: while pages scroll, the page moving out fades out and the page
 * moving in fades in.
 */
public class BannerAnimationListener implements ViewPager.PageTransformer {

    /**
     * position is 0 for the page in the centre, -1 and 1 for the pages just off screen.
     */
    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
