// Stand-in for the Weex engine's looping slider pager: a pager whose real page count is its adapter's, that can
// be locked, and that turns the page every interval while auto-scrolling.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import androidx.viewpager.widget.ViewPager;

public class WXCircleViewPager extends ViewPager {
    private boolean circle = true;
    private boolean scrollable = true;
    private boolean autoScroll;
    private long intervalTime = 3000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getRealCount();
            if (autoScroll && count > 1) {
                int next = getCurrentItem() + 1;
                // With circle set, the turn after the last page jumps back to the first (count 3:
                // item 2 gives 3 % 3 = 0), with no looping copy pages as in Weex's pager.
                setCurrentItem(circle ? next % count : Math.min(next, count - 1));
                postDelayed(this, intervalTime);
            }
        }
    };

    public WXCircleViewPager(Context context) {
        super(context);
    }

    public int getRealCount() {
        if (getAdapter() instanceof WXCirclePageAdapter) {
            return ((WXCirclePageAdapter) getAdapter()).getRealCount();
        }
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public int superGetCurrentItem() {
        return super.getCurrentItem();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(turn);
        postDelayed(turn, intervalTime);
    }

    public void pauseAutoScroll() {
        removeCallbacks(turn);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(turn);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void destory() {
        stopAutoScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
