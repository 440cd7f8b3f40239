/*
 * Adds vertical pull-to-refresh, from the top only, around a HomeRecentUseLayout built in code.
 * The decision on when a pull may start is left entirely to that layout.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;

public class PullToRefreshRecentView extends PullToRefreshBase<HomeRecentUseLayout> {

    public PullToRefreshRecentView(Context context) {
        super(context);
    }

    public PullToRefreshRecentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecentView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecentView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public HomeRecentUseLayout createRefreshableView(Context context, AttributeSet attrs) {
        // The view is built directly, so attributes from the wrapper's XML are not passed on to
        // it.
        HomeRecentUseLayout view = new HomeRecentUseLayout(context);
        return view;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // The bottom edge never starts a refresh.
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        // The inner layout decides when it is at its top.
        return mRefreshableView.isReadyForPullStart();
    }
}
