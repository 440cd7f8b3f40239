// Stand-in for LRecyclerView (a RecyclerView with pull-to-refresh and load-more): scrolling to the last row asks the
// load-more listener for the next page with the footer showing "loading"; refreshComplete and setNoMore set the footer
// back or to "no more"; the scroll listener hears the scroll state and direction.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * No touch pull is handled here, so a refresh starts only from refresh(), and the refresh header
 * is never added as a row, only told when a refresh starts and ends. The footer appears only when
 * the adapter is an LRecyclerViewAdapter.
 */
public class LRecyclerView extends RecyclerView {
    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingData;
    private boolean noMore;
    private boolean refreshing;
    private ILoadMoreFooter loadMoreFooter;
    private IRefreshHeader refreshHeader;
    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private LScrollListener lScrollListener;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        attachFooter();
    }

    private void attachFooter() {
        if (getAdapter() instanceof LRecyclerViewAdapter && loadMoreFooter != null && loadMoreEnabled) {
            ((LRecyclerViewAdapter) getAdapter()).setFooterView(loadMoreFooter.getFootView());
        }
    }

    public void setLoadMoreFooter(ILoadMoreFooter footer, boolean isCustom) {
        this.loadMoreFooter = footer;
        attachFooter();
    }

    public void setRefreshHeader(IRefreshHeader header) {
        this.refreshHeader = header;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (!enabled && getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setFooterView(null);
        } else {
            attachFooter();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        this.netWorkErrorListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        this.lScrollListener = listener;
    }

    /** Starts a refresh as a pull would: the header shows refreshing and the refresh listener runs. */
    public void refresh() {
        if (!pullRefreshEnabled || refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        noMore = false;
        if (refreshHeader != null) {
            refreshHeader.onRefreshing();
        }
        refreshListener.onRefresh();
    }

    /** The page asked for has come, with pageSize rows. */
    public void refreshComplete(int pageSize) {
        loadingData = false;
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.refreshComplete();
            }
        }
        if (loadMoreFooter != null && !noMore) {
            loadMoreFooter.onComplete();
        }
    }

    public void setNoMore(boolean noMore) {
        this.loadingData = false;
        this.noMore = noMore;
        if (loadMoreFooter != null) {
            if (noMore) {
                loadMoreFooter.onNoMore();
            } else {
                loadMoreFooter.onComplete();
            }
        }
    }

    public boolean isNoMore() {
        return noMore;
    }

    /** A page failed: the footer's retry calls this listener. */
    public void retryAfterNetWorkError() {
        if (netWorkErrorListener != null) {
            netWorkErrorListener.reload();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (lScrollListener != null) {
            if (dy > 0) {
                lScrollListener.onScrollUp();
            } else if (dy < 0) {
                lScrollListener.onScrollDown();
            }
            lScrollListener.onScrolled(dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (lScrollListener != null) {
            lScrollListener.onScrollStateChanged(state);
        }
        // Load-more is checked only for LinearLayoutManager and its subclasses, such as
        // GridLayoutManager, not for staggered grids as the library also does.
        if (state == SCROLL_STATE_IDLE && loadMoreListener != null && loadMoreEnabled && !loadingData && !noMore
                && !refreshing && getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            if (last >= getAdapter().getItemCount() - 1) {
                loadingData = true;
                if (loadMoreFooter != null) {
                    loadMoreFooter.onLoading();
                }
                loadMoreListener.onLoadMore();
            }
        }
    }
}
