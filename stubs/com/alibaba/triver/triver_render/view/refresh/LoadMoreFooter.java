// Stand-in for the mini-app kit's load-more footer: a view that keeps its loading state and tells the layout's
// listener of each change.
package com.alibaba.triver.triver_render.view.refresh;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadMoreFooter extends FrameLayout {
    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    protected LoadMoreState mState = LoadMoreState.NONE;
    protected TriverSwipeRefreshLayout.OnPushLoadMoreListener mPushLoadMoreListener;

    public LoadMoreFooter(Context context) {
        super(context);
    }

    public void setPushLoadMoreListener(TriverSwipeRefreshLayout.OnPushLoadMoreListener listener) {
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
