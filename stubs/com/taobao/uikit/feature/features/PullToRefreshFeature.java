// Stand-in for the UI kit's pull-to-refresh feature (com.taobao.uikit.feature.features.PullToRefreshFeature): asks for more rows when the list is scrolled to its end.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshFeature extends AbsFeature<ListView> {
    public interface OnPullToRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final Context context;
    private OnPullToRefreshListener listener;
    private boolean pullDownEnabled;
    private boolean pullUpEnabled;
    private boolean pullUpAuto;
    private boolean refreshing;
    private String[] pullDownTips;
    private String[] pullUpTips;

    public PullToRefreshFeature(Context context) {
        this.context = context;
    }

    /**
     * The indicator and hideTips are ignored, so no pull-down header shows, unlike the UI kit's
     * feature; a pull down comes only through pullDown.
     */
    public void enablePullDownToRefresh(boolean enable, View indicator, boolean hideTips) {
        pullDownEnabled = enable;
    }

    public void enablePullUpToRefresh(boolean enable) {
        pullUpEnabled = enable;
    }

    public void setPullUpToRefreshAuto(boolean auto) {
        pullUpAuto = auto;
    }

    /**
     * Tips are kept but never shown here, unlike the UI kit's feature.
     */
    public void setPullDownRefreshTips(String[] tips) {
        pullDownTips = tips;
    }

    public void setPullUpRefreshTips(String[] tips) {
        pullUpTips = tips;
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener l) {
        listener = l;
    }

    public boolean isPullUpEnabled() {
        return pullUpEnabled;
    }

    public boolean isPullDownEnabled() {
        return pullDownEnabled;
    }

    public void onPullRefreshComplete() {
        refreshing = false;
    }

    /** A pull down on the list's top: refresh from the start. */
    public void pullDown() {
        if (pullDownEnabled && !refreshing && listener != null) {
            refreshing = true;
            listener.onPullDownToRefresh();
        }
    }

    @Override
    public void setHost(ListView host) {
        super.setHost(host);
        host.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (pullUpEnabled && pullUpAuto && !refreshing && listener != null
                        && total > 0 && first + visible >= total) {
                    refreshing = true;
                    listener.onPullUpToRefresh();
                }
            }
        });
    }
}
