package com.ixrelio.view.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrelio.view.utils.BannerAnimationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one page per image (url strings or drawable ids, loaded with Glide), turning to
 * the next page every delay time after start, back to the first after the last. Unless the
 * layout fixes its height, the banner is half as high as it is wide.
 */
public class RatioBanner extends ViewPager {
    private static final float HEIGHT_RATIO = 0.5f;

    private final List<Object> images = new ArrayList<>();
    private int delayTime = 3000;
    private final Runnable nextPage = this::showNextPage;

    public RatioBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates the pages while they scroll.
     */
    public void setBannerListener(BannerAnimationListener listener) {
        setPageTransformer(false, listener);
    }

    /**
     * Milliseconds each page stays; read by start.
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Takes effect on the next start.
     */
    public void setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    /**
     * Shows the images from the first one and starts turning pages when there are two or more.
     */
    public void start() {
        removeCallbacks(nextPage);
        setAdapter(new ImageAdapter(new ArrayList<>(images)));
        if (images.size() > 1) {
            postDelayed(nextPage, delayTime);
        }
    }

    private void showNextPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
        postDelayed(nextPage, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * HEIGHT_RATIO);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static class ImageAdapter extends PagerAdapter {
        private final List<Object> images;

        ImageAdapter(List<Object> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            Glide.with(container.getContext()).load(images.get(position)).centerCrop().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
