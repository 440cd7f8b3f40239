/*
 * Adds vertical pull-to-refresh, from the top only, around a CoordinatorLayout inflated from
 * view_fragment_community. Whether a pull may start depends on the app bar state and offset that
 * appBarListener stores. The listener is registered from isReadyForPullStart, so until the first
 * callback the state defaults to EXPANDED with offset 0.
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

public class PullToRefreshLayout extends PullToRefreshBase<CoordinatorLayout>  {
    public CoordinatorLayout mInnerLayout;

    public AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.EXPANDED;
    public int verticalOffset;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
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
        mInnerLayout = (CoordinatorLayout) LayoutInflater.from(context).inflate(R.layout.view_fragment_community, null, false);
        mInnerLayout.setId(R.id.layout_inner_refresh);
        return mInnerLayout;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // Refresh by pulling from the bottom is not supported.
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        // Only an AppBarLayout in the first slot gets the listener. Without one, the stored state
        // stays at its defaults.
        View child = mRefreshableView.getChildAt(0);
        if (child instanceof AppBarLayout) {
            ((AppBarLayout)child).addOnOffsetChangedListener(appBarListener);
        }
        // Ready only if the bar is expanded, the inner layout's scrollY is 0 and the last offset
        // is zero or more.
        return appBarState == AppBarStateChangeListener.State.EXPANDED && mInnerLayout.getScrollY() == 0 && verticalOffset >= 0;
    }

    public AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffst) {
            appBarState = state;
            verticalOffset = verticalOffst;
            // Once the app bar leaves EXPANDED, the mode is DISABLED, so the refresh header cannot
            // be pulled while content sits under a partly collapsed bar.
            setMode(appBarState == AppBarStateChangeListener.State.EXPANDED ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
            // Parent interception is blocked in every state except COLLAPSED.
            requestDisallowInterceptTouchEvent(appBarState != AppBarStateChangeListener.State.COLLAPSED);
        }
    };
}
