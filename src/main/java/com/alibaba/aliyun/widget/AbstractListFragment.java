/*
 * Provides a base for list screens with pull-down refresh, pull-up or scroll-to-end paging, an
 * empty-state view, and a footer that swaps between a loading row and an error row.
 * onActivityCreated wires the list's gestures to doRefresh and doGetMore. Those methods advance
 * the shared Pagination and call the subclass's abstract fetch methods. The canHandle flag is
 * cleared when a fetch starts and set again by showResult, showCacheResult or the callback
 * classes, so only one fetch runs at a time. The two callback base classes bind the fetched data,
 * use its size to show or hide the footer, and switch the flipper between the content and empty
 * views.
 */
package com.alibaba.aliyun.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.android.cdk.ui.listview.IXListViewLastItemVisibleListener;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.cdk.ui.listview.utils.Pagination;
import com.alibaba.aliyun.uikit.listview.utils.ScrollStateChangedListener;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持上拉加载更多和下拉刷新的列表类,使所有列表提供统一的体验
 * 1.onActivityCreated 中调用 initListViewFooter, initListViewHeader
 * 2.实现加载更多按钮在ListView尾部
 * 3.实现下拉刷新
 * 4.实现ListView的空白页视图
 * 5.实现是否加载更多
 * 6.统一Pagination的处理, 和统一的Exception的处理
 */
public abstract class AbstractListFragment<T extends ListAdapter> extends
        FragmentBase {

    protected ProgressBar rectangleProgressBar;

    /**
     * The pull-to-refresh wrapper, while mContentListView is the ListView it wraps. Both are set
     * in onActivityCreated, so any method that touches them must not run before it.
     */
    public PullToRefreshListView mPullContentListView;
    // 列表提供者
    public ListView mContentListView;

    /**
     * Child 0 is shown when the list has data rows and child 1 when it has none. Child 2 is shown
     * at start-up and when the refresh button is pressed.
     */
    public FixedViewFlipper mViewFlipper;

    private TextView mNoResult;
    private TextView mNoResultDesc;
    private TextView mButton1;
    protected ImageView mRefreshButton;
    /**
     * Stays attached to the list even when hidden; showError replaces it with mErrorLayout and
     * showFooter puts it back.
     */
    protected FixedViewFlipper mListFooter;
    /**
     * Its tag records whether it is attached as a footer in place of mListFooter; a null tag
     * counts as not attached.
     */
    private LinearLayout mErrorLayout;
    private TextView mErrorTextView;

    protected boolean canHandle= true; // 是否拦截操作,如果请求的过程中则拦截下拉刷新和上拉加载更多的操作
    /**
     * Created lazily by getOffset or doGetMore, and replaced with a fresh one on every refresh and
     * every cached result.
     */
    protected Pagination mPage;
    private static final String TAG = "AbtractListFragment";
    public int pageSize = 20;

    public String regionId;

    /**
     * Counts only refreshes that actually started; calls ignored because canHandle was false are
     * not counted.
     */
    protected long doRefreshCount = 0;

    protected boolean isRefresh = true;

    /**
     * Starts true, so the first isFirstIn call after creation or after resetFirstIn reports true.
     */
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    public boolean isFirstIn() {
        // compareAndSet flips the flag to false in one step, so only the first caller gets true
        // until resetFirstIn is called; testFirstIn reads the flag without consuming it.
        return isFirstInFlag.compareAndSet(true, false);
    }

    public void resetFirstIn(){
        isFirstInFlag.set(true);
    }

    public boolean testFirstIn() {
        return isFirstInFlag.get();
    }

    public void showProcessBar() {
        mViewFlipper.setDisplayedChild(2);
    }

    public void setOnRefreshButtonClickListener(View.OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }

    /**
     * Creates the page on first use, so callers can read an offset before any refresh or paging
     * has happened.
     */
    public int getOffset() {
        if (mPage == null) {
            mPage = new Pagination(pageSize);
        }
        return mPage.getOffset();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle();
        // mView is the fragment's root view; the id comes from getListViewId so subclasses can
        // point at a different list.
        mPullContentListView = (PullToRefreshListView) mView.findViewById(getListViewId());

        mContentListView = mPullContentListView.getRefreshableView();

        mContentListView.setScrollingCacheEnabled(false);

        mNoResult = (TextView) mView.findViewById(R.id.no_results);
        mNoResultDesc = (TextView) mView.findViewById(R.id.no_results_desc);
        mButton1 = (TextView) mView.findViewById(R.id.tv_button1);


        // Header and footer views are added before setAdapter, which older ListView versions
        // require for footers to appear.
        initListViewHeader();
        initListViewFooter();
        // set adapter
        mContentListView.setAdapter(getAdapter());
        // 设置到底了
        mPullContentListView
                .setOnLastItemVisibleListener(new IXListViewLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        doGetMore();
                    }
                });
        // Both reaching the last item and pulling up call doGetMore; canHandle turns the second of
        // these into a no-op while the first fetch is running.
        mPullContentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                doRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                doGetMore();
            }
        });

        // Scroll state changes go to the optional listener from setScrollStateChangedListener, and
        // position changes go to the overridable onScrollListenter hook.
        mPullContentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollStateChangedListener != null) {
                    scrollStateChangedListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                onScrollListenter(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mViewFlipper = (FixedViewFlipper) mView.findViewById(R.id.view_flipper);
        // The flipper starts on child 2 and stays there until a result arrives.
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(2);
        }

        mRefreshButton = (ImageView) mView.findViewById(R.id.refreshButton);
        if (mRefreshButton != null) {
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a fetch is already running, doRefresh ignores this call and the flipper
                    // stays on child 2 until that fetch ends with showResult.
                    mViewFlipper.setDisplayedChild(2);
                    doRefresh();
                }
            });
        }

        // The listener is set here and set again after every successful load and every cached
        // result.
        mContentListView.setOnItemClickListener(mOnItemClickListener);
    }

    protected int getListViewId() {
        return R.id.list_content;
    }

    @Override
    public void onDetach() {
        if (mViewFlipper != null) {
            mViewFlipper.onDetachedFromWindow();
        }

        if (mListFooter != null) {
            mListFooter.onDetachedFromWindow();
        }
        super.onDetach();
    }

    protected void initListViewHeader() {
        // OVERRIDE
    }

    protected void initListViewFooter() {
        // The footer is a flipper that starts on child 0; it is added with isSelectable false, so
        // it is not treated as a selectable row.
        mListFooter = (FixedViewFlipper) View.inflate(getActivity(), R.layout.listview_footer, null);
        mListFooter.setDisplayedChild(0);
        mContentListView.addFooterView(mListFooter, null, false);

        // error layout
        mErrorLayout = (LinearLayout) View.inflate(getActivity(), R.layout.list_view_error, null);
        mErrorTextView = (TextView) mErrorLayout.findViewById(R.id.error);

        // set click listener
        mErrorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the error row goes through errorClick, which swaps the loading footer
                // back and fetches again.
                errorClick();
            }
        });
    }

    protected void hideFooter() {
        // Hides the footer without removing it, so it still counts in getFooterViewsCount; the
        // false tag is what isShowFooter reports.
        mListFooter.setVisibility(View.GONE);
        mListFooter.setTag(false);
    }

    protected boolean isShowFooter() {
        Object tag = mListFooter.getTag();

        // A footer that was never shown or hidden counts as shown.
        if (tag == null) {
            return true;
        } else {
            return (Boolean) tag;
        }
    }

    protected void showFooter() {
        mListFooter.setVisibility(View.VISIBLE);

        if (mErrorLayout != null) {
            Boolean isError = (Boolean) mErrorLayout.getTag();
            // The error row is swapped out and the loading footer re-added only when the error row
            // is attached; otherwise only visibility and the tag change.
            if (isError != null && isError) {
                mContentListView.removeFooterView(mErrorLayout);
                mErrorLayout.setVisibility(View.GONE);
                mErrorLayout.setTag(false);
                mContentListView.addFooterView(mListFooter, null, false);
            }
        }
        mListFooter.setTag(true);
    }

    protected void showError() {
        if (mErrorLayout != null) {
            Boolean isError = (Boolean) mErrorLayout.getTag();
            // The tag check stops repeated calls from adding the error row twice; mListFooter is
            // removed here and re-added later by showFooter.
            if (isError == null || !isError) {
                mListFooter.setVisibility(View.GONE);
                mContentListView.removeFooterView(mListFooter);
                mContentListView.addFooterView(mErrorLayout, null, false);
                mErrorLayout.setTag(true);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    final boolean isFooterView(int position) {
        // ListView.getCount includes header and footer views, so with 25 positions and 2 footers,
        // positions 23 and 24 are footers.
        return (position >= mContentListView.getCount()
                - mContentListView.getFooterViewsCount());
    }

    final boolean isHeaderView(int position) {
        return (position < mContentListView.getHeaderViewsCount());
    }

    public void showResult() {
        // Data rows are the total count minus headers and footers, and a hidden footer is still
        // attached and still subtracted. For example, a count of 2 with 1 header and 1 footer
        // gives 0 rows, so child 1 is shown.
        if (mContentListView.getCount() - mContentListView.getHeaderViewsCount() - mContentListView.getFooterViewsCount() > 0) {
            mViewFlipper.setDisplayedChild(0);
        } else {
            mViewFlipper.setDisplayedChild(1);
        }

        canHandle = true;
        // canHandle is restored before the pull animation ends, so the next gesture can start a
        // fetch.
        mPullContentListView.onRefreshComplete();
    }

    /**
     * Unlike showResult, it hides the footer, resets paging to a fresh Pagination, and does not
     * end the pull-to-refresh animation.
     */
    public void showCacheResult() {
        if (mContentListView.getCount() - mContentListView.getHeaderViewsCount() - mContentListView.getFooterViewsCount() > 0) {
            mViewFlipper.setDisplayedChild(0);
        } else {
            mViewFlipper.setDisplayedChild(1);
        }
        canHandle = true;
        hideFooter();
        mContentListView.setOnItemClickListener(mOnItemClickListener);
        mPage = new Pagination(pageSize);
    }

    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Headers are checked first, then footers, then data rows; the position passed to
            // listItemClickListener still counts the header rows.
            if (isHeaderView(position)) {
                listHeaderItemClick(parent, view, position);
            } else if (isFooterView(position)) {
                listFooterItemClick(parent, view, position);
            } else {

                listItemClickListener(parent, view, position);
            }
        }
    };

    /**
     * 下拉刷新处理方法
     */
    public void doRefresh() {
        // Refresh throws away the current page by creating a new Pagination, so paging restarts
        // from its initial page.
        if (canHandle) {
            canHandle = false;
            mPage = new Pagination(pageSize);
            doRefreshCount++;
            getRefreshResultList();
        }
    }

    protected void doGetMore() {
        if (canHandle) {
            canHandle = false;
            if (mPage != null) {
                // Advances the page and derives the offset from it: with page size 20 and current
                // page 1, the page becomes 2 and the offset 40. When mPage is null, no advance
                // happens and a fresh page is used.
                mPage.setCurrentPage(mPage.getCurrentPage() + 1);
                mPage.setOffset(mPage.getCurrentPage() * mPage.getPageSize());
            } else {
                mPage = new Pagination(pageSize);
            }
            getMoreResultList();
        }
    }

    public void backToTop() {
        mContentListView.setSelection(0);
    }

    protected void listHeaderItemClick(AdapterView<?> parent, View view,
                                       int position) {
        // OVERRIDE
    }

    protected void listFooterItemClick(AdapterView<?> parent, View view,
                                       int position) {
        // OVERRIDE
    }

    /**
     * 处理刷新的事件
     */
    protected abstract void getRefreshResultList();

    /**
     * 处理加载更多的事件
     */
    protected abstract void getMoreResultList();

    protected abstract void setTitle();

    protected abstract T getAdapter();

    protected abstract void listItemClickListener(AdapterView<?> parent,
                                                  View view, int position);

    /**
     * This hook and getAdapterContentCount do nothing, and return 0, unless a subclass overrides
     * them.
     */
    public void deleteAllItems() {

    }

    public int getAdapterContentCount() {
        return 0;
    }

    public ListView getContentListView() {
        return mContentListView;
    }

    protected void setNoResultText(String title) {
        mNoResult.setText(title);
    }

    protected void setNoResultDescText(String desc) {
        mNoResultDesc.setText(desc);
    }

    /**
     * Only the shown case changes the button; hiding leaves its text and listener in place.
     */
    protected void isShowButton1(boolean isShow, String buttonText, View.OnClickListener onClickListener) {
        if (isShow) {
            mButton1.setVisibility(View.VISIBLE);
            mButton1.setText(buttonText);
            mButton1.setOnClickListener(onClickListener);
        } else {
            mButton1.setVisibility(View.GONE);
        }
    }

    public void setScrollStateChangedListener(ScrollStateChangedListener listener) {
        this.scrollStateChangedListener = listener;
    }

    /**
     * Package-private and null until set; while it is null, scroll state changes are dropped.
     */
    ScrollStateChangedListener scrollStateChangedListener;

    protected void onScrollListenter(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

    }

    public View.OnClickListener backTopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            backToTop();
        }
    };

    /**
     * Showing the footer first swaps out the error row. The current page is then fetched again
     * without advancing it and without checking canHandle.
     */
    protected void errorClick() {
        showFooter();  // HIDE ERROR
        getMoreResultList();
    }

    public abstract class PagedResultCallback<T2> extends FacadeCallback<T2> {
        /**
         * 结果为列表且数量少于 pageSize - 2 时视为最后一页
         */
        public boolean isLastPage(T2 result) {
            // The last-page test leaves a margin of 2: with page size 20, a list of 17 items is
            // the last page, while 18 or more is not. A result that is not a list is never treated
            // as a last page.
            if (result instanceof List) {
                return ((List) result).size() < mPage.getPageSize() - 2;
            } else {
                return false;
            }
        }

        @Override
        public void onSuccess(final T2 vo) {
            // Data is bound before the footer decision and showResult, so the row count in
            // showResult can include the new rows.
            bindAdapterData(vo);
            if (isLastPage(vo)) {
                hideFooter();
            } else {
                showFooter();
            }

            showResult();
            // showResult has already set canHandle to true; this line repeats it.
            canHandle = true;
            mContentListView.setOnItemClickListener(mOnItemClickListener);
        }

        @Override
        public void onException(HandlerException exception) {
            // A failed load-more steps the page back so the same page is requested again.
            if (mPage != null && mPage.getOffset() > 0) {
                // With page 2 and size 20, offset 40 steps back to page 1 and offset 20.
                // showResult then re-enables fetching, and the footer is left as it was.
                mPage.setCurrentPage(mPage.getCurrentPage() - 1);
                mPage.setOffset(mPage.getCurrentPage() * mPage.getPageSize());
            }
            showResult();
        }

        public abstract void bindAdapterData(T2 result);
    }

    public abstract class ResultCallback<T2> extends FacadeCallback<T2> {
        /**
         * Uses the same last-page rule as PagedResultCallback.
         */
        public boolean isLastPage(T2 result) {
            if (result instanceof List) {
                return ((List) result).size() < mPage.getPageSize() - 2;
            } else {
                return false;
            }
        }

        @Override
        public void onSuccess(final T2 vo) {
            bindAdapterData(vo);
            if (isLastPage(vo)) {
                hideFooter();
            } else {
                showFooter();
            }

            showResult();
            canHandle = true;
            mContentListView.setOnItemClickListener(mOnItemClickListener);
        }

        @Override
        public void onException(HandlerException exception) {
            // Unlike PagedResultCallback, a failure here leaves the page and offset advanced; it
            // only restores the views and canHandle.
            showResult();
        }

        public abstract void bindAdapterData(T2 result);
    }
}
