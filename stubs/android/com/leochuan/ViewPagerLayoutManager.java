/*
 * Stand-in for ViewPagerLayoutManager (com.leochuan), which no registry here serves. A horizontal
 * RecyclerView.LayoutManager that lays the items out in a row like pages, the current page centred;
 * pages are itemWidth + itemSpace apart. Subclasses style each item by its distance from the
 * centre. With setInfinite(true) the row repeats the adapter's items without end. The listener
 * hears each scroll-state change and, once scrolling stops (or after scrollToPosition), each change
 * of the centred page. CenterSnapHelper and ScrollHelper scroll through it.
 */
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int CENTRED = Integer.MIN_VALUE;

    private boolean infinite;
    private int distanceToBottom = CENTRED;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Horizontal scroll in px: page p is centred when offset == p * interval(). In infinite mode p
     * runs past both ends of the adapter.
     */
    private int offset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int itemWidth;
    private int itemHeight;
    private int lastSelected;

    /**
     * Space in px between two neighbouring items (before scaling).
     */
    protected abstract int getItemSpace();

    /**
     * Styles an item; fraction is 0 for the centred item and 1 at one page from the centre or
     * farther.
     */
    protected abstract void setItemViewProperty(View itemView, float fraction);

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        requestLayout();
    }

    /**
     * Puts the items' bottom edge this many px above the bottom padding; by default items are
     * centred vertically.
     */
    public void setDistanceToBottom(int distanceToBottom) {
        this.distanceToBottom = distanceToBottom;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * The adapter position of the centred item (of the one scrollToPosition asked for, until the
     * next layout).
     */
    public int getCurrentPosition() {
        if (getItemCount() == 0) {
            return 0;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            return wrap(pendingPosition);
        }
        return wrap(Math.round((float) offset / interval()));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        int oldInterval = interval();
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureChildWithMargins(probe, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(probe);
        itemHeight = getDecoratedMeasuredHeight(probe);
        detachAndScrapView(probe, recycler);
        if (interval() != oldInterval) {
            // Keeps the same place in the row when the item size or space changed.
            offset = Math.round((float) offset * interval() / oldInterval);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = nearestPage(pendingPosition) * interval();
            pendingPosition = RecyclerView.NO_POSITION;
        }
        if (!infinite) {
            offset = Math.max(0, Math.min(offset, (state.getItemCount() - 1) * interval()));
        }
        layoutItems(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || getItemCount() == 0 || dx == 0) {
            return 0;
        }
        int target = offset + dx;
        if (!infinite) {
            target = Math.max(0, Math.min(target, (getItemCount() - 1) * interval()));
        }
        int consumed = target - offset;
        offset = target;
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
        if (getItemCount() > 0) {
            notifyPageSelected(wrap(position));
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(nearestPage(position) * interval() - offset, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
        if (state == RecyclerView.SCROLL_STATE_IDLE && getItemCount() > 0) {
            notifyPageSelected(getCurrentPosition());
        }
    }

    /**
     * Scroll in px that centres the nearest page.
     */
    int getOffsetToCenter() {
        return Math.round((float) offset / interval()) * interval() - offset;
    }

    /**
     * Scroll in px that centres the page the given child shows.
     */
    int getOffsetToView(View child) {
        int distance = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - centreX();
        int pages = Math.round((float) distance / interval());
        return getOffsetToCenter() + pages * interval();
    }

    private void notifyPageSelected(int position) {
        if (position != lastSelected) {
            lastSelected = position;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    private int interval() {
        return Math.max(1, itemWidth + getItemSpace());
    }

    private int centreX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    private int wrap(int page) {
        int count = getItemCount();
        if (infinite) {
            return ((page % count) + count) % count;
        }
        return Math.max(0, Math.min(page, count - 1));
    }

    /**
     * The page showing that adapter position; in infinite mode the one nearest the centre.
     */
    private int nearestPage(int position) {
        int count = getItemCount();
        if (!infinite || count == 0) {
            return wrap(position);
        }
        int current = Math.round((float) offset / interval());
        int page = current - wrap(current) + wrap(position);
        if (page - current > count / 2) {
            page -= count;
        } else if (current - page > count / 2) {
            page += count;
        }
        return page;
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        int count = getItemCount();
        final int interval = interval();
        int current = Math.round((float) offset / interval);
        int reach = (getWidth() / 2 + itemWidth) / interval + 1;
        int first = current - reach;
        int last = current + reach;
        if (!infinite) {
            first = Math.max(first, 0);
            last = Math.min(last, count - 1);
        } else if (last - first + 1 > count) {
            // Each adapter position is shown once at most.
            first = current - (count - 1) / 2;
            last = first + count - 1;
        }
        List<Integer> pages = new ArrayList<>();
        for (int page = first; page <= last; page++) {
            pages.add(page);
        }
        // Farthest first, so that nearer items are drawn over them.
        Collections.sort(pages, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(Math.abs(b * interval - offset), Math.abs(a * interval - offset));
            }
        });
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int page : pages) {
            View view = recycler.getViewForPosition(wrap(page));
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int distance = page * interval - offset;
            int left = centreX() + distance - width / 2;
            int top = distanceToBottom == CENTRED
                    ? getPaddingTop() + (availableHeight - height) / 2
                    : getHeight() - getPaddingBottom() - distanceToBottom - height;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            setItemViewProperty(view, Math.min(1f, Math.abs(distance) / (float) interval));
        }
    }
}
