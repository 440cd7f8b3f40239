/*
 * Adapts a web view to the pull-to-refresh base. The two isReadyFor methods report whether the
 * page sits at its top or bottom edge. Each constructor installs a listener that reloads on a
 * pull, and saved state is handed on to the web view's own save and restore.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;

/**
 * A web view (the cchannel {@code CloudWebView}) with pull-to-refresh: pulling reloads the page.
 */
public class PullToRefreshWebView<T extends WebView> extends PullToRefreshBase<T> {

    public PullToRefreshWebView(Context context) {
        super(context);
        setupRefreshListener();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRefreshListener();
    }

    private void setupRefreshListener() {
        setOnRefreshListener(new OnRefreshListener<T>() {
            @Override
            public void onRefresh(PullToRefreshBase<T> refreshView) {
                // Reload only starts loading, and onRefreshComplete follows at once, so the
                // indicator closes without waiting for the page.
                mRefreshableView.reload();
                onRefreshComplete();
            }
        });
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // Content height is scaled by the zoom factor to screen pixels. E.g. 1000 at scale 1.5
        // gives 1500, and with a view height of 600 pulling from the end is allowed once scrollY
        // reaches 900.
        float contentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (contentHeight - mRefreshableView.getHeight());
    }

    @Override
    public boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    public void restoreRefreshableViewState(Bundle savedInstanceState) {
        super.restoreRefreshableViewState(savedInstanceState);
        mRefreshableView.restoreState(savedInstanceState);
    }

    @Override
    public void saveRefreshableViewState(Bundle bundle) {
        super.saveRefreshableViewState(bundle);
        mRefreshableView.saveState(bundle);
    }

    /** The cchannel web view (a plain web view to the screens that use it as one): the older screens type the view as it. */
    @Override
    @SuppressWarnings("unchecked")
    public T createRefreshableView(Context context, AttributeSet attrs) {
        return (T) new com.alibaba.cchannel.webview.CloudWebView(context, attrs);
    }
}
