// Stand-in for the mini-app kit's pull-to-refresh header (as the container's own, stubs com.taobao.windmill...widget):
// a view that keeps its refresh state and tells the layout's listener of each change.
package com.alibaba.triver.triver_render.view.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class RefreshHeader extends FrameLayout {
    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, PREPARE_TO_SECOND_FLOOR, SECOND_FLOOR_START, SECOND_FLOOR_END
    }

    protected RefreshState mState = RefreshState.NONE;
    protected TriverSwipeRefreshLayout.OnPullRefreshListener mPullRefreshListener;

    public RefreshHeader(Context context) {
        super(context);
    }

    public void setPullRefreshListener(TriverSwipeRefreshLayout.OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public RefreshState getCurrentState() {
        return mState;
    }

    public void changeToState(RefreshState state) {
        if (state == mState) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onRefreshStateChanged(old, state);
        }
    }

    /** How far the header is pulled, 0 to 1. */
    public abstract void setProgress(float progress);

    public abstract View getSecondFloorView();
}
