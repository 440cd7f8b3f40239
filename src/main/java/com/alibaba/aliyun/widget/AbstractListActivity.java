/*
 * Base screen for a pull-to-refresh paged list, where subclasses supply the layout, the adapter
 * and the two fetch methods, and this class wires up the list, its footer and a state flipper. A
 * pull, the refresh button or reaching the last item calls doRefresh or doGetMore. These reset or
 * advance mPage, clear canHandle so no second request starts, and call the subclass fetch. The
 * fetch reports through PagedResultCallback or ResultCallback, which binds the data, picks the
 * footer state with isLastPage, and calls showResult to flip to the list or the empty view and
 * re-enable requests. The loading footer and an error row take turns in the list's footer slot.
 */
package com.alibaba.aliyun.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.cdk.ui.listview.utils.Pagination;
import com.alibaba.aliyun.uikit.listview.utils.ScrollStateChangedListener;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T is the adapter type that getAdapter returns and that is set on the inner ListView.
 */
public abstract class AbstractListActivity<T extends ListAdapter> extends BaseActivity {

    private TextView mButton1;
    public ListView mContentListView;
    protected FixedViewFlipper mListFooter;
    private TextView mNoResultDesc;
    public Pagination mPage;
    public PullToRefreshListView mPullContentListView;
    protected ImageView mRefreshButton;
    public FixedViewFlipper mViewFlipper;
    ScrollStateChangedListener scrollStateChangedListener;

    private LinearLayout mErrorLayout;
    private TextView mErrorTextView;
    private TextView mNoResult;
    private TextView mExtraBottomBtn;

    /**
     * Used only when a new Pagination is built (doRefresh, showCacheResult, or when mPage is
     * null), so a change takes effect at the next refresh.
     */
    public int pageSize = 20;

    /**
     * Incremented only when doRefresh passes the canHandle guard, so ignored refresh attempts are
     * not counted.
     */
    protected long doRefreshCount = 0L;
    /**
     * Request gate: doRefresh and doGetMore clear it and do nothing while it is false; showResult
     * and the callbacks' onSuccess set it back to true.
     */
    protected boolean canHandle = true;
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    public int getOffset() {
        // Lazily creates the pagination so callers can ask for an offset before any refresh has
        // run.
        if (this.mPage == null) {
            this.mPage = new Pagination(this.pageSize);
        }
        return this.mPage.getOffset();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    @Override
    public boolean isFirstIn() {
        // Returns true only once: the first call swaps true for false, and every later call sees
        // false until resetFirstFlag runs.
        return isFirstInFlag.compareAndSet(true, false);
    }

    public void resetFirstFlag() {
        // Replaces the flag instead of setting it, so the next isFirstIn call returns true again.
        isFirstInFlag = new AtomicBoolean(true);
    }

    protected abstract T getAdapter();

    protected abstract int getLayoutId();

    protected abstract void getMoreResultList();

    protected abstract void getRefreshResultList();

    protected abstract void listItemClickListener(AdapterView<?> parent, View view, int position);

    protected abstract void setTitle();

    protected AdapterView.OnItemClickListener mOnItemClickListener = (new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignore clicks on header and footer views
            if ((position < AbstractListActivity.this.mContentListView
                    .getHeaderViewsCount())
                    || (position >= AbstractListActivity.this.mContentListView
                    .getCount()
                    - AbstractListActivity.this.mContentListView
                    .getFooterViewsCount())) {
                return;
            }
            AbstractListActivity.this.listItemClickListener(parent, view, position);
        }
    });

    protected View.OnClickListener backTop = new BackTopClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife binding and the findViewById lookups
        // below, or they find nothing.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setTitle();

        // The id comes from getListViewId, so a subclass layout can use a different
        // pull-to-refresh list.
        this.mPullContentListView = ((PullToRefreshListView) findViewById(getListViewId()));
        this.mContentListView = this.mPullContentListView.getRefreshableView();
        this.mContentListView.setScrollingCacheEnabled(false);
        this.mContentListView.setOnItemClickListener(this.mOnItemClickListener);

        mNoResult = (TextView) findViewById(R.id.no_results);
        mNoResultDesc = (TextView) findViewById(R.id.no_results_desc);
        mButton1 = (TextView) findViewById(R.id.tv_button1);
        mExtraBottomBtn = (TextView) findViewById(R.id.extra_bottom_button);

        // Header and footer views are added before the adapter; older Android versions only accept
        // footer views added before setAdapter.
        initListViewHeader();
        initListViewFooter();
        // When getAdapter returns null, no adapter is attached here.
        if (getAdapter() != null) {
            this.mContentListView.setAdapter(getAdapter());
        }
        // Load-more fires only while the footer is marked shown (see isShowFooter), so it stops
        // after the last page.
        this.mPullContentListView.setOnLastItemVisibleListener(this::onLoadMore);
        this.mPullContentListView.setOnRefreshListener(this::onPullRefresh);

        // Scroll state changes go to the optional external listener, and scroll positions go to
        // the overridable onScrollListenter hook.
        this.mPullContentListView.setOnScrollListener((new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                if (AbstractListActivity.this.scrollStateChangedListener != null) {
                    AbstractListActivity.this.scrollStateChangedListener
                            .onScrollStateChanged(view, scrollState);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                AbstractListActivity.this.onScrollListenter(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }));

        this.mViewFlipper = ((FixedViewFlipper) findViewById(R.id.view_flipper));
        // Starts on flipper child 2; showResult later switches to child 0 when there are rows and
        // to child 1 when the list is empty.
        this.mViewFlipper.setDisplayedChild(2);

        this.mRefreshButton = (ImageView) findViewById(R.id.refreshButton);
        if (mRefreshButton != null) {
            this.mRefreshButton.setOnClickListener(this::onRefreshButtonClick);
        }
    }

    final void onLoadMore() {
        if (isShowFooter())
            AbstractListActivity.this.doGetMore();
    }

    final void onPullRefresh(PullToRefreshBase pullToRefreshBase) {
        AbstractListActivity.this.doRefresh();
    }

    final void onRefreshButtonClick(View view) {
        // Goes back to child 2 before refreshing, the same state the screen starts in.
        AbstractListActivity.this.mViewFlipper.setDisplayedChild(2);
        AbstractListActivity.this.doRefresh();
    }

    public void showProcessBar() {
        this.mViewFlipper.setDisplayedChild(2);
    }

    public void setOnRefreshButtonClickListener(View.OnClickListener clickListener){
        mRefreshButton.setOnClickListener(clickListener);
    }

    public void setRefreshButtonDrawable(int resId){
        mRefreshButton.setImageResource(resId);
    }

    public void setOnPullRefreshListener(final PullToRefreshBase.OnRefreshListener onRefreshListener){
        this.mPullContentListView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void onDetachedFromWindow() {
        if (this.mViewFlipper != null) {
            this.mViewFlipper.onDetachedFromWindow();
        }
        if (this.mListFooter != null) {
            this.mListFooter.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }

    protected void initListViewHeader() {
    }


    protected void initListViewFooter() {
        // The loading footer is attached at once, while the error row is only inflated here and is
        // attached later by showError.
        this.mListFooter = ((FixedViewFlipper) View.inflate(this,R.layout.listview_footer, null));
        this.mListFooter.setDisplayedChild(0);
        this.mContentListView.addFooterView(this.mListFooter, null, false);

        mErrorLayout = (LinearLayout) View.inflate(this,
                R.layout.list_view_error, null);
        mErrorTextView = (TextView) mErrorLayout.findViewById(R.id.error);
        // Tapping the error row goes through errorClick, which by default restores the footer and
        // asks for more results again.
        mErrorLayout.setOnClickListener(this::onErrorLayoutClick);
    }

    final void onErrorLayoutClick(View view) {
        this.errorClick();
    }

    protected void hideFooter() {
        this.mListFooter.setVisibility(View.GONE);
        // The tag, not the visibility, is what isShowFooter reads to allow load-more.
        this.mListFooter.setTag(false);
    }

    protected boolean isShowFooter() {
        Object v = this.mListFooter.getTag();
        // An untagged footer counts as shown, so load-more works before any result has been
        // handled.
        if (v == null) {
            return true;
        }
        return (Boolean) v;
    }

    protected void showFooter() {
        if (this.mErrorLayout != null) {
            Boolean v = (Boolean) this.mErrorLayout.getTag();
            // The error row's tag marks whether it is attached; only then is it removed and the
            // loading footer put back, so the footer is never added twice.
            if ((v != null) && v) {
                this.mContentListView.removeFooterView(this.mErrorLayout);
                this.mErrorLayout.setVisibility(View.GONE);
                this.mErrorLayout.setTag(false);
                this.mContentListView.addFooterView(this.mListFooter, null, false);
            }
        }
        this.mListFooter.setVisibility(View.VISIBLE);
        this.mListFooter.setTag(true);
    }

    protected void showError() {
        if (this.mErrorLayout != null) {
            Boolean v = (Boolean) this.mErrorLayout.getTag();
            // Swaps the loading footer out for the error row only once; repeated calls while the
            // error row is showing do nothing.
            if ((v == null) || !v) {
                this.mListFooter.setVisibility(View.GONE);
                this.mContentListView.removeFooterView(this.mListFooter);
                this.mContentListView.addFooterView(this.mErrorLayout, null, false);
                this.mErrorLayout.setTag(true);
                this.mErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showResult() {
        // Counts only adapter rows by subtracting header and footer views, so an empty list shows
        // child 1 even though the footer exists.
        if (this.mContentListView.getCount() - this.mContentListView.getHeaderViewsCount() - this.mContentListView.getFooterViewsCount() > 0) {
            this.mViewFlipper.setDisplayedChild(0);
        } else {
            this.mViewFlipper.setDisplayedChild(1);
        }
        // Re-opens the request gate and ends any pull-refresh animation, including after a
        // failure.
        this.canHandle = true;
        this.mPullContentListView.onRefreshComplete();
    }

    /**
     * Unlike showResult, this neither re-opens canHandle nor ends the pull animation; it hides the
     * footer so cached data cannot trigger load-more, and it resets paging.
     */
    protected void showCacheResult() {
        if (this.mContentListView.getCount() - this.mContentListView.getHeaderViewsCount() - this.mContentListView.getFooterViewsCount() > 0) {
            this.mViewFlipper.setDisplayedChild(0);
        } else {
            this.mViewFlipper.setDisplayedChild(1);
        }
        hideFooter();
        this.mContentListView.setOnItemClickListener(this.mOnItemClickListener);
        this.mPage = new Pagination(this.pageSize);
    }

    /**
     * A refresh always starts from a fresh Pagination, so the subclass fetch reads a reset page.
     */
    public void doRefresh() {
        if (this.canHandle) {
            this.canHandle = false;
            this.mPage = new Pagination(this.pageSize);
            this.doRefreshCount += 1L;
            getRefreshResultList();
        }
    }

    protected void doGetMore() {
        if (this.canHandle) {
            this.canHandle = false;
            if (this.mPage != null) {
                // Advances the page and recomputes the offset as page times size; for example,
                // page 2 with size 20 gives offset 40.
                this.mPage.setCurrentPage(this.mPage.getCurrentPage() + 1);
                this.mPage.setOffset(this.mPage.getCurrentPage() * this.mPage.getPageSize());
            } else {
                // With no pagination yet, the first load-more behaves like a fresh first page
                // instead of advancing.
                this.mPage = new Pagination(this.pageSize);
            }
            getMoreResultList();
        }
    }

    public void setScrollStateChangedListener(
            ScrollStateChangedListener scrollStateChangedListener) {
        this.scrollStateChangedListener = scrollStateChangedListener;
    }

    protected void onScrollListenter(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
    }

    protected void errorClick() {
        // Calls getMoreResultList directly, skipping doGetMore, so the page is not advanced again
        // and canHandle is not checked.
        showFooter();
        getMoreResultList();
    }

    protected int getListViewId() {
        return R.id.list_content;
    }

    public ListView getContentListView() {
        return this.mContentListView;
    }

    protected void setNoResultText(String text) {
        this.mNoResult.setText(text);
    }

    protected void setNoResultDescText(String desc) {
        this.mNoResultDesc.setText(desc);
    }

    protected void isShowButton1(boolean isShowButton1, String button1Text,
                                 View.OnClickListener button1Listener) {
        if (isShowButton1) {
            this.mButton1.setVisibility(View.VISIBLE);
            this.mButton1.setText(button1Text);
            this.mButton1.setOnClickListener(button1Listener);
        } else {
            this.mButton1.setVisibility(View.GONE);
        }
    }

    protected void setExtraBottomText(String text){
        // Empty or null text hides the bottom button and clears it; otherwise the text is set and
        // the button shown.
        if(!(TextUtils.isEmpty(text))) {
            mExtraBottomBtn.setText(text);
            mExtraBottomBtn.setVisibility(View.VISIBLE);
        } else {
            mExtraBottomBtn.setText("");
            mExtraBottomBtn.setVisibility(View.GONE);
        }
    }

    protected void setExtraBottomBtnClickListener(View.OnClickListener listener) {
        mExtraBottomBtn.setOnClickListener(listener);
    }

    public abstract class PagedResultCallback<T2> extends RequestCallback<T2> {

        public abstract void bindAdapterData(T2 data);

        public boolean isLastPage(T2 data) {
            // Treats a list shorter than page size minus 2 as the final page. With size 20, 17
            // items is the last page and 18 is not. Non-list data is never last. mPage must
            // already be set, which doRefresh and doGetMore ensure.
            if ((data instanceof List)
                    && (((List) data).size() < AbstractListActivity.this.mPage
                    .getPageSize() - 2)) {
                return true;
            }
            return false;
        }

        /**
         * On failure the footer state is left as is; showResult still re-enables requests. A
         * failed load-more steps the page back so the same page is requested again.
         */
        @Override
        public void onException(HandlerException exception) {
            Pagination page = AbstractListActivity.this.mPage;
            // A positive offset means a load-more failed, so the page steps back one and the
            // offset is recomputed. For example, page 2 at offset 40 returns to page 1 at offset
            // 20, and the next doGetMore asks for offset 40 again.
            if (page != null && page.getOffset() > 0) {
                page.setCurrentPage(page.getCurrentPage() - 1);
                page.setOffset(page.getCurrentPage() * page.getPageSize());
            }
            AbstractListActivity.this.showResult();
        }

        @Override
        public void onSuccess(T2 data) {
            // The data is bound before the footer decision and showResult, so the empty check in
            // showResult sees the new rows.
            bindAdapterData(data);
            if (isLastPage(data)) {
                AbstractListActivity.this.hideFooter();
            } else {
                AbstractListActivity.this.showFooter();
            }
            AbstractListActivity.this.showResult();

            AbstractListActivity.this.canHandle = true;
            // Re-sets the item click listener after the rows change, the same listener onCreate
            // installed.
            AbstractListActivity.this.mContentListView
                    .setOnItemClickListener(AbstractListActivity.this.mOnItemClickListener);
        }
    }

    public abstract class ResultCallback<T2> extends RequestCallback<T2> {

        public abstract void bindAdapterData(T2 data);

        /**
         * Same last-page rule as PagedResultCallback: fewer than page size minus 2 items ends
         * paging.
         */
        public boolean isLastPage(T2 data) {
            if ((data instanceof List<?>)
                    && (((List<?>) data).size() < AbstractListActivity.this.mPage.getPageSize() - 2)) {
                return true;
            }
            return false;
        }

        @Override
        public void onException(HandlerException exception) {
            // Unlike PagedResultCallback, a failure keeps the advanced page, so the next load-more
            // skips past the failed page.
            AbstractListActivity.this.showResult();
        }

        @Override
        public void onSuccess(T2 data) {
            bindAdapterData(data);
            if (isLastPage(data)) {
                AbstractListActivity.this.hideFooter();
            } else {
                AbstractListActivity.this.showFooter();
            }
            AbstractListActivity.this.showResult();

            AbstractListActivity.this.canHandle = true;
            AbstractListActivity.this.mContentListView
                    .setOnItemClickListener(AbstractListActivity.this.mOnItemClickListener);
        }
    }
}
