// Stand-in for the mini-app container's pull-to-refresh header (com.taobao.windmill.bundle.container.widget): a view that keeps
// its refresh state and tells the listener of each change.
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class RefreshHeader extends FrameLayout {
    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, PREPARE_TO_SECOND_FLOOR, SECOND_FLOOR_START, SECOND_FLOOR_END
    }

    protected RefreshState mState = RefreshState.NONE;
    protected WMLSwipeRefreshLayout.OnPullRefreshListener mPullRefreshListener;

    public RefreshHeader(Context context) {
        super(context);
    }

    public void setPullRefreshListener(WMLSwipeRefreshLayout.OnPullRefreshListener listener) {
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

    /** The header's light or dark look; the plain header draws nothing of either. */
    public enum RefreshHeaderStyle { NORMAL, DARK }

    public void switchStyle(RefreshHeaderStyle style) {}
}
