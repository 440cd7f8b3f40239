/*
 * Takes the inner view's over-scroll values; the public entry picks the pull axis and passes a
 * zero margin and a scale of 1 to the worker. The worker compares the would-be scroll position
 * with the view's range and drives the container's state and header scroll through
 * PullToRefreshBase.
 */
package com.alibaba.aliyun.uikit.listview;

import android.view.View;

/**
 * Turns an inner view's over-scroll (a fling past its start or end) into a short show of the
 * pull-to-refresh header or footer.
 */
public final class OverscrollHelper {
    static final float DEFAULT_OVERSCROLL_SCALE = 1f;

    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        final boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        final int delta = vertical ? deltaY : deltaX;
        final int scroll = vertical ? scrollY : scrollX;
        overScrollBy(view, delta, scroll, scrollRange, 0, DEFAULT_OVERSCROLL_SCALE, isTouchEvent);
    }

    static void overScrollBy(PullToRefreshBase<?> view, int delta, int scrollValue, int scrollRange, int fuzzy,
                             float scaleFactor, boolean isTouchEvent) {
        // Only over-scroll that does not come from a touch, i.e. a fling, counts, and none counts
        // while a refresh runs.
        if (!view.isPullToRefreshEnabled() || isTouchEvent || view.isRefreshing()) {
            return;
        }
        final int newScroll = delta + scrollValue;
        final PullToRefreshBase.Mode mode = view.getMode();
        // Example: delta -30 at scroll 0 gives -30, so the header moves 30 px into view; with a
        // range of 1000, delta 40 at scroll 990 gives 1030 and the footer moves 30 px.
        if (newScroll < -fuzzy && (mode == PullToRefreshBase.Mode.PULL_FROM_START || mode == PullToRefreshBase.Mode.BOTH)) {
            view.setState(PullToRefreshBase.State.OVERSCROLLING);
            view.setHeaderScroll((int) (scaleFactor * newScroll));
        } else if (newScroll > scrollRange + fuzzy
                && (mode == PullToRefreshBase.Mode.PULL_FROM_END || mode == PullToRefreshBase.Mode.BOTH)) {
            view.setState(PullToRefreshBase.State.OVERSCROLLING);
            view.setHeaderScroll((int) (scaleFactor * (newScroll - scrollRange)));
        } else if (view.getState() == PullToRefreshBase.State.OVERSCROLLING
                && (Math.abs(newScroll) <= fuzzy || Math.abs(newScroll - scrollRange) <= fuzzy)) {
            // RESET also scrolls the container back to 0 through setState.
            view.setState(PullToRefreshBase.State.RESET);
        }
    }
}
