/*
 * Puts a pull-to-refresh gesture around an inflated CoordinatorLayout, in the vertical direction,
 * from the top only. An AppBarStateChangeListener keeps the app bar's state and offset in fields.
 * isReadyForPullStart reads those fields, and the listener also turns the pull mode on or off. The
 * listener is attached the first time the readiness check runs, so until the first callback the
 * defaults apply: EXPANDED and an offset of 0.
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

public class PullToRefreshCoordinatorLayout extends PullToRefreshBase<CoordinatorLayout>  {
    public CoordinatorLayout mInnerLayout;

    public AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.EXPANDED;
    public int verticalOffset;

    public PullToRefreshCoordinatorLayout(Context context) {
        super(context);
    }

    public PullToRefreshCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshCoordinatorLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshCoordinatorLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    /**
     * Inflated with no parent. The instance is kept in mInnerLayout because isReadyForPullStart reads its scroll
     * position.
     */
    @Override
    public CoordinatorLayout createRefreshableView(Context context, AttributeSet attrs) {
        mInnerLayout = (CoordinatorLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_fragment_content, null, false);
        mInnerLayout.setId(R.id.coordinator_inner_refresh);
        return mInnerLayout;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // Pulling from the bottom is never offered.
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        // Only the first child is checked for an AppBarLayout. If it is something else, the state
        // stays at EXPANDED and offset 0.
        View child = mRefreshableView.getChildAt(0);
        if (child instanceof AppBarLayout) {
            ((AppBarLayout) child).addOnOffsetChangedListener(appBarListener);
        }
        // The pull may begin only when all three hold: the bar is fully expanded, the inner layout
        // is not scrolled and the offset is not negative.
        return appBarState == AppBarStateChangeListener.State.EXPANDED && mInnerLayout.getScrollY() == 0 && verticalOffset >= 0;
    }

    public AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffst) {
            appBarState = state;
            verticalOffset = verticalOffst;
            // The refresh gesture is turned off while the app bar is not fully expanded.
            setMode(appBarState == AppBarStateChangeListener.State.EXPANDED ? Mode.PULL_FROM_START : Mode.DISABLED);
            // The parent may intercept touches only while the bar is collapsed. In every other
            // state the request blocks it.
            requestDisallowInterceptTouchEvent(appBarState != AppBarStateChangeListener.State.COLLAPSED);
        }
    };
}
