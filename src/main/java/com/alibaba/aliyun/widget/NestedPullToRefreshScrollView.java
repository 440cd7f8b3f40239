/*
 * Puts a NestedScrollView inside PullToRefreshBase as its refreshable view and fixes the pull
 * direction to vertical. createRefreshableView builds the inner view, and isReadyForPullStart and
 * isReadyForPullEnd read that view's scroll position through mRefreshableView to say when a pull
 * may begin at the top or bottom. On API 9 and above the inner view also passes every over-scroll
 * to OverscrollHelper, along with this outer view and its own scroll range.
 */
package com.alibaba.aliyun.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.OverscrollHelper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;

/**
 * 可以下拉刷新的ScrollView
 */
public class NestedPullToRefreshScrollView extends PullToRefreshBase<NestedScrollView> {

    public NestedPullToRefreshScrollView(Context context) {
        super(context);
    }

    public NestedPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedPullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public NestedPullToRefreshScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        NestedScrollView scrollView;
        // API 9 (GINGERBREAD) is where View.overScrollBy first exists, so only from there can the
        // subclass hook over-scrolling; older devices get a plain NestedScrollView with no
        // over-scroll reporting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new InternalScrollViewSDK9(context, attrs);
        } else {
            scrollView = new NestedScrollView(context, attrs);
        }

        // Gives the built view a fixed id whichever class was chosen.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only when the content is scrolled fully to the top.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // With no child there is nothing to scroll past, so a pull from the end is never allowed.
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Compares against this outer view's height: with a 2000 px child and an 800 px outer
            // view, a pull from the end is allowed once scrollY reaches 1200.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class InternalScrollViewSDK9 extends NestedScrollView {

        public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The NestedScrollView behaviour runs first, so normal scrolling is unchanged and its
            // result is returned as it came.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Hands both deltas, the current offsets and the vertical range from getScrollRange to
            // the helper, with the outer view as the target.
            OverscrollHelper.overScrollBy(NestedPullToRefreshScrollView.this, deltaX, scrollX,
                    deltaY, scrollY, getScrollRange(), isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // The range is the child height minus the inner visible height; for example, a
                // 1500 px child in a 600 px view with 20 px top and 30 px bottom padding gives
                // 1500 - 550 = 950, and a child shorter than the view gives 0 through Math.max.
                scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }
}
