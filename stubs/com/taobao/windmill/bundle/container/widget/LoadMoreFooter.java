// Stand-in for the mini-app container's load-more footer (com.taobao.windmill.bundle.container.widget): a view that keeps its
// loading state and tells the listener of each change.
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadMoreFooter extends FrameLayout {
    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    protected LoadMoreState mState = LoadMoreState.NONE;
    protected WMLSwipeRefreshLayout.OnPushLoadMoreListener mPushLoadMoreListener;

    public LoadMoreFooter(Context context) {
        super(context);
    }

    public void setPushLoadMoreListener(WMLSwipeRefreshLayout.OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    public LoadMoreState getCurrentState() {
        return mState;
    }

    public void changeToState(LoadMoreState state) {
        if (state == mState) {
            return;
        }
        LoadMoreState old = mState;
        mState = state;
        if (mPushLoadMoreListener != null) {
            mPushLoadMoreListener.onLoadMoreStateChanged(old, state);
        }
    }
}
