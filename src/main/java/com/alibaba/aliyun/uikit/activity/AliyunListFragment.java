/*
 * An abstract list screen that joins a pull-to-refresh ListView with paged loading, a flipper that
 * switches between content, empty and progress views, and a footer that switches between a loading
 * flipper and a tap-to-retry error view. onActivityCreated wires up the views and listeners.
 * Pulling down calls doRefresh and reaching the last item calls loadNextPage; each sets canLoad to
 * false and passes the request to the subclass's requestRefreshData or requestData. The subclass
 * then hands over a RefreshCallback or GetMoreCallback, whose handlers bind the data, pick the
 * footer state and call onLoadComplete to restore canLoad. The tags on footerFlipper and
 * errorLayout carry the footer state between these calls.
 */
package com.alibaba.aliyun.uikit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.listview.utils.Page;
import com.alibaba.aliyun.uikit.listview.utils.ScrollStateChangedListener;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * hideFooter()
 * showFooterLoading()
 * showErrorView()
 * 这三个方法用于控制footer的样式。默认显示showFooterLoading()，当加载成功到了最后一页的时候显示hideFooter()，即隐藏掉footer。
 * footerContainer 作为 footer 添加到 listView 中，showFooterLoading(), hideFooter()这两个方法内实现对footer的显示和隐藏。
 * showErrorView()显示的错误视图点击后调用retryLoad()重新加载数据。
 */

public abstract class AliyunListFragment<T extends ListAdapter> extends AliyunBaseFragment {
    public static final String TAG = "AbtractListFragment";
    /**
     * Rows requested per page; it is copied into each new Page, so a change through setPageSize
     * only takes effect when the next Page is created by a refresh, initList or getOffset.
     */
    public int pageSize = 20;
    public PullToRefreshListView pullToRefreshListView;
    public Page page;
    public long refreshCount = 0;             //下拉刷新的次数
    public boolean refreshRequested = true;  // 记录是否进行过刷新操作
    /**
     * Stops requests from overlapping: doRefresh and loadNextPage set it to false and return early
     * while it is false, and onLoadComplete sets it back to true.
     */
    public boolean canLoad = true;
    public Animation loadingAnimation;
    /**
     * Starts true; isFirstIn clears it on its first call and resetFirstIn sets it again.
     */
    public AtomicBoolean firstIn = new AtomicBoolean(true);
    public LinearLayout errorLayout;
    /**
     * Switches the main area: child 0 when the list has content rows, child 1 when it has none,
     * and child 2 at start-up, after a refresh-button tap and in showProcessBar.
     */
    public FixedViewFlipper viewFlipper;

    public TextView errorText;

    /**
     * Holds the footer loading views; its tag is a Boolean that tells isFooterEnabled whether
     * reaching the last item should load the next page.
     */
    public FixedViewFlipper footerFlipper;
    /**
     * Footer row added to the ListView once; footerFlipper and errorLayout are swapped in and out
     * of it, so the ListView's own footer set never changes.
     */
    public LinearLayout footerContainer;

    public ImageView refreshButton;
    public LinearLayout noResultLayout;
    public TextView noResultsText;
    public TextView noResultsDescText;
    public TextView actionButton;
    public RelativeLayout activityArea;
    public TextView activityTextView;
    public AliyunImageView activityIconView;

    public ListView listView;
    public String title;
    public ScrollStateChangedListener scrollStateListener;

    /**
     * Routes a click by adapter position: header rows first, then footer rows, else content.
     * Positions include headers, so with one header the first content row reaches
     * onContentItemClick as position 1.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isHeaderPosition(position)) {
                onHeaderItemClick(parent, view, position);
            } else if (isFooterPosition(position)) {
                onFooterItemClick(parent, view, position);
            } else {
                onContentItemClick(parent, view, position);
            }
        }
    };

    public View.OnClickListener backTopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            backToTop();
        }
    };

    /**
     * A null tag counts as enabled, which covers the time between initFooter and the first call to
     * hideFooter or showFooterLoading.
     */
    public boolean isFooterEnabled() {
        Object tag = footerFlipper.getTag();
        if (tag == null) {
            return true;
        }
        return (Boolean) tag;
    }

    public abstract void onContentItemClick(AdapterView<?> parent, View view, int position);

    public void onHeaderItemClick(AdapterView<?> parent, View view, int position) {

    }

    public void onFooterItemClick(AdapterView<?> parent, View view, int position) {

    }

    /**
     * Hook called from the scroll listener set in onActivityCreated on every onScroll callback.
     */
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Runs at the start of onActivityCreated, before any view lookup, so fields set here are ready
     * when getListViewId and getAdapter are called.
     */
    public abstract void initData();

    /**
     * Called once in onActivityCreated, after the footer container has been added to the list.
     */
    public abstract T getAdapter();

    public void setNoResultsDescText(String text) {
        noResultsDescText.setText(text);
    }

    public void setNoResultsText(String text) {
        noResultsText.setText(text);
    }

    /**
     * Content rows are the total count minus header and footer rows; for example, a count of 2
     * with 1 header and 1 footer gives 0 and shows the empty child. It then re-enables loading,
     * hides the footer and starts a fresh Page.
     */
    public void initList() {
        if (listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() > 0) {
            viewFlipper.setDisplayedChild(0);
        } else {
            viewFlipper.setDisplayedChild(1);
        }

        this.canLoad = true;

        hideFooter();

        listView.setOnItemClickListener(itemClickListener);
        page = new Page(pageSize);
    }

    //显示错误页
    public void showErrorView() {
        // errorLayout is null until initFooter has run, so nothing happens before then.
        if (errorLayout != null) {
            // The tag records whether errorLayout is currently inside footerContainer; checking it
            // keeps the same view from being added twice, which Android rejects once the view
            // already has a parent.
            Boolean errored = (Boolean) errorLayout.getTag();

            if (errored == null || !errored) {
                footerFlipper.setVisibility(View.GONE);
                footerContainer.removeView(footerFlipper);
                footerContainer.addView(errorLayout);
                errorLayout.setTag(true);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //隐藏 footer
    public void hideFooter() {
        footerFlipper.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        // A FALSE tag makes isFooterEnabled stop loadNextPage from running when the last item
        // becomes visible.
        footerFlipper.setTag(Boolean.FALSE);
    }

    //显示 footer
    public void showFooterLoading() {
        footerFlipper.setVisibility(View.VISIBLE);

        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

        // If the error view is showing, swap it back out for footerFlipper, undoing what
        // showErrorView did.
        if (errorLayout != null) {
            Boolean errored = (Boolean) errorLayout.getTag();

            if (errored != null && errored) {
                footerContainer.removeView(errorLayout);
                errorLayout.setVisibility(View.GONE);
                errorLayout.setTag(false);
                footerContainer.addView(footerFlipper);
            }
        }
        // Turns next-page loading back on for when the last item becomes visible.
        footerFlipper.setTag(Boolean.TRUE);
    }

    //加载完成，隐藏上拉加载，更新状态内容
    public void onLoadComplete() {
        // Uses the same content-row count as initList to choose between the list child and the
        // empty child, then reopens loading and ends the pull-to-refresh indicator.
        if (listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() > 0) {
            viewFlipper.setDisplayedChild(0);
        } else {
            viewFlipper.setDisplayedChild(1);
        }
        canLoad = true;
        pullToRefreshListView.onRefreshComplete();
    }

    public void backToTop() {
        listView.setSelection(0);
    }

    //刷新
    public void doRefresh() {
        // Ignored while a request is in flight; canLoad stays false until onLoadComplete runs.
        if (!canLoad) {
            return;
        }

        this.canLoad = false;

        // A refresh starts again from a new Page and counts towards refreshCount.
        this.page = new Page(pageSize);
        refreshCount++;

        requestRefreshData();
    }

    //加载更多
    public void loadNextPage() {
        if (!canLoad) {
            return;
        }

        this.canLoad = false;

        // Moves on one page and derives the offset from it: with current page 2 and page size 20,
        // the page becomes 3 and the offset 60. With no Page yet, a new one is used as is, without
        // advancing.
        if (this.page != null) {
            this.page.setCurrentPage(this.page.getCurrentPage() + 1);
            this.page.setOffset(this.page.getCurrentPage() * this.page.getPageSize());

            requestData();
        } else {
            this.page = new Page(pageSize);

            requestData();
        }
    }

    /**
     * 请求数据
     */
    public abstract void requestData();

    /**
     * 刷新时请求数据
     */
    public abstract void requestRefreshData();


    /**
     * Footer的点击事件,重新加载数据
     */
    public void retryLoad() {
        // Restores the loading footer and its TRUE tag, then requests data with the page and
        // offset left unchanged, so the same page is fetched again.
        this.showFooterLoading();
        this.requestData();
    }

    /**
     * 返回适配器内容数量，默认为0
     */
    public int getAdapterContentCount() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();

        // The id comes from getListViewId, so a subclass can point to a different
        // PullToRefreshListView inside rootView.
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(getListViewId());
        listView = pullToRefreshListView.getRefreshableView();

        listView.setScrollingCacheEnabled(false);

        noResultLayout = (LinearLayout) rootView.findViewById(R.id.no_result_layout);
        noResultsText = (TextView) rootView.findViewById(R.id.no_results);
        noResultsDescText = (TextView) rootView.findViewById(R.id.no_results_desc);
        actionButton = (TextView) rootView.findViewById(R.id.actionText);
        activityArea = (RelativeLayout) rootView.findViewById(R.id.activityArea);
        activityTextView = (TextView) rootView.findViewById(R.id.activityText);
        activityIconView = (AliyunImageView) rootView.findViewById(R.id.activityIcon);

        // The container is created and added only once per fragment instance, and before
        // setAdapter, which older ListView versions require for footers. If onActivityCreated runs
        // again, the container is emptied and refilled by initFooter rather than added a second
        // time. Passing false makes the footer row unselectable.
        if (footerContainer == null) {
            footerContainer = new LinearLayout(this.hostActivity);
            footerContainer.setOrientation(LinearLayout.VERTICAL);
            listView.addFooterView(footerContainer, null, false);
        } else {
            footerContainer.removeAllViews();
        }

        // onFooterAdded runs after the container is attached but before initFooter fills it.
        onFooterAdded();

        initFooter();


        listView.setAdapter(getAdapter());

        // The next page loads when the last item shows, unless the footerFlipper tag has turned
        // this off.
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (isFooterEnabled()) {
                    loadNextPage();
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                refreshRequested = true;
                doRefresh();
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(view, scrollState);
                }
            }
        });

        // Shows child 2 until the first load completes; the lookup may return null, so it is
        // checked.
        viewFlipper = (FixedViewFlipper) rootView.findViewById(R.id.view_flipper);
        if (viewFlipper != null) {
            viewFlipper.setDisplayedChild(2);
        }

        refreshButton = (ImageView) rootView.findViewById(R.id.refreshButton);
        if (refreshButton != null) {
            // The default handler reloads and shows child 2; setOnRefreshButtonClickListener
            // replaces it.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doRefresh();
                    viewFlipper.setDisplayedChild(2);
                }
            });
        }

        // The same item listener is also set in initList and after each successful load.
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDetach() {
        // Stops both flippers and the footer animation before the fragment leaves its activity.
        if (viewFlipper != null) {
            viewFlipper.onDetachedFromWindow();
        }
        if (footerFlipper != null) {
            footerFlipper.onDetachedFromWindow();
        }
        if (this.loadingAnimation != null) {
            this.loadingAnimation.cancel();
        }

        super.onDetach();
    }

    public void initFooter() {
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        // The footer flipper is inflated fresh on each call and starts on child 0; the error
        // layout is inflated here but only attached later by showErrorView.
        this.footerFlipper = (FixedViewFlipper) inflater.inflate(R.layout.listview_footer, null);
        this.footerFlipper.setDisplayedChild(0);
        this.footerContainer.addView(this.footerFlipper);

        this.errorLayout = (LinearLayout) inflater.inflate(R.layout.list_view_error, null);

        this.errorText = (TextView) this.errorLayout.findViewById(R.id.error);
        this.errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    public void onFooterAdded() {

    }

    /**
     * Footer rows take the last getFooterViewsCount positions: with 10 content rows, 1 header and
     * 1 footer the count is 12, and only position 11 is a footer.
     */
    public final boolean isFooterPosition(int i) {
        return i >= listView.getCount() - listView.getFooterViewsCount();
    }

    public final boolean isHeaderPosition(int i) {
        return i < listView.getHeaderViewsCount();
    }

    @Deprecated
    public void setActionButton(boolean show, String text, View.OnClickListener onClickListener) {
        // When show is false, the text and listener are ignored and the old ones stay on the
        // hidden button.
        if (show) {
            this.actionButton.setVisibility(View.VISIBLE);
            this.actionButton.setText(text);
            this.actionButton.setOnClickListener(onClickListener);
        } else {
            this.actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each part is applied only when its string is non-empty, so a partly filled entity updates
     * just those views, and verify is not consulted. Non-empty activity text also makes both the
     * action button and the activity area visible. The click handlers read the entity's URL fields
     * at the moment of the click.
     */
    public void setBlankPageActivityData(final BlankPageActivityEntity entity) {
        if (entity == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.activityText)) {
            this.activityTextView.setText(entity.activityText);
            activityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onActivityTextClick(entity.activityUrl);
                }
            });
            this.actionButton.setVisibility(View.VISIBLE);
            this.activityArea.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(entity.activityIcon)) {
            this.activityIconView.setImageUrl(entity.activityIcon);
        }

        if (!TextUtils.isEmpty(entity.activityButtonText)) {
            this.actionButton.setText(entity.activityButtonText);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onActionTextClick(entity.activityButtonUrl);
                }
            });
            this.actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void onActionTextClick(String url) {
        // Opens the URL through the ARouter route "/h5/windvane" in group "h5", passing it under
        // the key "url_"; onActivityTextClick does the same, and a subclass can override either
        // one.
        ARouter.getInstance().build("/h5/windvane", "h5").withString("url_", url).navigation();
    }

    public void onActivityTextClick(String url) {
        ARouter.getInstance().build("/h5/windvane", "h5").withString("url_", url).navigation();
    }

    public void deleteAllItems() {
    }

    public void resetFirstIn() {
        this.firstIn.set(true);
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getListViewId() {
        return R.id.list_content;
    }

    public void setOnRefreshButtonClickListener(View.OnClickListener onRefreshButtonClickListener) {
        this.refreshButton.setOnClickListener(onRefreshButtonClickListener);
    }

    public ListView getContentListView() {
        return listView;
    }

    /**
     * Creates a Page lazily so the offset can be read before initList or a refresh has run.
     */
    public int getOffset() {
        if (this.page == null) {
            this.page = new Page(pageSize);
        }
        return this.page.getOffset();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setScrollStateChangedListener(ScrollStateChangedListener scrollStateChangedListener) {
        this.scrollStateListener = scrollStateChangedListener;
    }

    public boolean isFirstIn() {
        // Returns true only to the first caller after construction or resetFirstIn; the atomic
        // compare-and-set clears the flag in the same step, so two callers cannot both get true.
        // testFirstIn reads the flag without clearing it.
        return firstIn.compareAndSet(true, false);
    }

    public boolean testFirstIn() {
        return firstIn.get();
    }

    public void showProcessBar() {
        viewFlipper.setDisplayedChild(2);
    }

    /**
     * Callback for next-page requests: on success it binds the page, chooses the footer state from
     * isLastPage, ends the load and sets the item listener again.
     */
    public abstract class GetMoreCallback<T> extends GenericsCallback<T> {

        @Override
        public void onException(HandlerException exception) {
            // A failure ends the load and shows the error view in place of the footer. Scrolling
            // no longer loads the next page; tapping the error view retries the same offset.
            onLoadComplete();
            showErrorView();
            footerFlipper.setTag(Boolean.FALSE);
        }

        @Override
        public void onSuccess(T result) {
            // Data is bound before onLoadComplete so that its row count includes the new rows when
            // choosing between the list and empty children.
            bindAdapterData(result);

            if (isLastPage(result)) {
                hideFooter();
            } else {
                showFooterLoading();
            }
            onLoadComplete();

            canLoad = true;

            listView.setOnItemClickListener(itemClickListener);
        }

        /**
         * Only List results are tested: a page counts as last when it holds fewer than page size
         * minus 2 items, so with size 20 a list of 17 is last and a list of 18 is not. Any other
         * result type returns false.
         */
        public boolean isLastPage(T result) {
            if (result instanceof List) {
                List list = (List) result;
                if (list.size() < (page.getPageSize() - 2)) {
                    return true;
                }
            }
            return false;
        }

        public abstract void bindAdapterData(T result);
    }

    /**
     * Callback for refresh requests; success follows the same steps as GetMoreCallback. On failure
     * it only ends the load, so the footer keeps whatever state it had.
     */
    public abstract class RefreshCallback<T> extends GenericsCallback<T> {

        @Override
        public void onException(HandlerException exception) {
            onLoadComplete();
        }

        @Override
        public void onSuccess(T result) {
            bindAdapterData(result);

            if (isLastPage(result)) {
                hideFooter();
            } else {
                showFooterLoading();
            }
            onLoadComplete();

            canLoad = true;

            listView.setOnItemClickListener(itemClickListener);
        }

        /**
         * Uses the same page-size-minus-2 threshold as GetMoreCallback.isLastPage.
         */
        public boolean isLastPage(T result) {
            if (result instanceof List) {
                List list = (List) result;
                if (list.size() < (page.getPageSize() - 2)) {
                    return true;
                }
            }
            return false;
        }

        public abstract void bindAdapterData(T result);
    }

}
