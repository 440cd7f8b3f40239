/*
 * Wraps the layout inflated from view_linearlayout in a vertical pull-to-refresh that can only be
 * pulled from the top. An app bar listener stores the bar's state and offset. That listener is
 * attached lazily in isReadyForPullStart, which then reads those values. Each callback also
 * switches the pull mode and changes whether the parent may intercept touches. Unlike its sibling
 * classes, only the two plain constructors are offered.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Pull-to-refresh wrapper around view_linearlayout. The root of that layout must be a
 * CoordinatorLayout, or the cast in createRefreshableView fails.
 */
public class PullToRefreshLinearLayout extends PullToRefreshBase<CoordinatorLayout>  {
    public CoordinatorLayout mInnerLayout;

    public AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.EXPANDED;
    public int verticalOffset;

    public PullToRefreshLinearLayout(Context context) {
        super(context);
    }

    public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    /**
     * Uses the same id, coordinator_inner_refresh, as PullToRefreshCoordinatorLayout. mInnerLayout
     * is kept because isReadyForPullStart reads its scroll position.
     */
    @Override
    public CoordinatorLayout createRefreshableView(Context context, AttributeSet attrs) {
        mInnerLayout = (CoordinatorLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_linearlayout, null, false);
        mInnerLayout.setId(R.id.coordinator_inner_refresh);
        return mInnerLayout;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // No refresh from the bottom edge.
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        // The listener goes only on an AppBarLayout that is the first child. Until it fires, the
        // defaults EXPANDED and 0 count as ready.
        View child = mRefreshableView.getChildAt(0);
        if (child instanceof AppBarLayout) {
            ((AppBarLayout) child).addOnOffsetChangedListener(appBarListener);
        }
        // All three conditions must hold: expanded bar, zero scrollY on the inner layout and an
        // offset that is not negative.
        return appBarState == AppBarStateChangeListener.State.EXPANDED && mInnerLayout.getScrollY() == 0 && verticalOffset >= 0;
    }

    public AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffst) {
            appBarState = state;
            verticalOffset = verticalOffst;
            // Pulling is possible in the EXPANDED state only. Any other state sets DISABLED.
            setMode(appBarState == AppBarStateChangeListener.State.EXPANDED ? Mode.PULL_FROM_START : Mode.DISABLED);
            // Touch interception by the parent is blocked unless the bar is COLLAPSED.
            requestDisallowInterceptTouchEvent(appBarState != AppBarStateChangeListener.State.COLLAPSED);
        }
    };
}
