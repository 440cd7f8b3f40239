/*
 * Wraps a RecyclerView in a vertical pull-to-refresh that starts only from the top. Readiness is
 * worked out from the position of the list's first laid-out child.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;

public class PullToRefreshRecyclerview extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerview(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerview(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerview(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The attribute set passed to the wrapper is also given to the inner RecyclerView.
        RecyclerView view = new RecyclerView(context, attrs);
        // The inner list gets a fixed id, recyclerview_inner_refresh.
        view.setId(R.id.recyclerview_inner_refresh);
        return view;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // Refresh by pulling up from the bottom is never offered.
        return false;
    }

    /**
     * Ready when the list has no children, or when its first laid-out child is the first item and its top is exactly 0.
     * Any padding above that child makes this false.
     */
    @Override
    public boolean isReadyForPullStart() {
        if (mRefreshableView.getChildCount() == 0) {
            return true;
        }

        // The first laid-out child is not always adapter item 0 once the list has scrolled, so its
        // top and its adapter position are both checked.
        if (mRefreshableView.getChildCount() > 0 && mRefreshableView.getChildAt(0).getTop() == 0
                && mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0)) == 0) {
            return true;
        }

        return false;
    }
}
