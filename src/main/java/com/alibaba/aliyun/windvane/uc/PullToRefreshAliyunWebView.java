package com.alibaba.aliyun.windvane.uc;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;

/**
 * Defines a WebView which implements the Pull-To-Refresh functionality
 */
public class PullToRefreshAliyunWebView extends PullToRefreshBase<AliyunWVUCWebview> {

    /**
     * Constructor
     *
     * @param context The Context
     */
    public PullToRefreshAliyunWebView(Context context) {
        super(context);
        setupRefreshListener();
    }

    /**
     * Constructor
     *
     * @param context The Context
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PullToRefreshAliyunWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRefreshListener();
    }

    /**
     * Constructor
     *
     * @param context The Context
     * @param mode    The Mode that this View supports
     */
    public PullToRefreshAliyunWebView(Context context, Mode mode) {
        super(context, mode);
        setupRefreshListener();
    }

    /**
     * Constructor
     *
     * @param context   The Context
     * @param mode      The Mode that this View supports
     * @param animStyle The Animation Style to use when the user clicks the Header or Footer Loading Layouts
     */
    public PullToRefreshAliyunWebView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        setupRefreshListener();
    }

    /**
     * Final because every constructor calls it.
     */
    public final void setupRefreshListener() {
        setOnRefreshListener(new OnRefreshListener<AliyunWVUCWebview>() {
            @Override
            public void onRefresh(PullToRefreshBase<AliyunWVUCWebview> refreshView) {
                // Reloads the current URL. Completion is signalled right away, not when the page
                // finishes loading.
                mRefreshableView.loadUrl(mRefreshableView.getUrl());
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
        // Content height is scaled into view pixels. Example: 1000 × 2.5 = 2500, and with a view
        // height of 800 this is true once scrollY reaches 1700 or more.
        float exactContentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
    }

    @Override
    public boolean isReadyForPullStart() {
        // True only at exactly 0.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    public void restoreRefreshableViewState(Bundle savedInstanceState) {
        super.restoreRefreshableViewState(savedInstanceState);
        // Base state is restored first, then the webview's own history.
        mRefreshableView.restoreState(savedInstanceState);
    }

    @Override
    public void saveRefreshableViewState(Bundle bundle) {
        super.saveRefreshableViewState(bundle);
        mRefreshableView.saveState(bundle);
    }
    @Override
    public AliyunWVUCWebview createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is ignored, so the webview is built with defaults. The context must be an Activity
        // or the constructor throws.
        AliyunWVUCWebview webView = new AliyunWVUCWebview(context);
        return webView;
    }

}
