/*
 * Base screen for paged lists with pull-to-refresh, load-more on scrolling to the end, and a view
 * flipper that switches between the list, an empty-result page and a progress view. Subclasses
 * supply the layout, adapter, title and two loaders, getRefreshResultList and getMoreResultList,
 * which doRefresh and doGetMore call after updating mPage. The loaders hand one of the nested
 * callback classes to their request; on success it binds data, shows or hides the load-more footer
 * by page size, and calls showResult. The shared canHandle flag lets only one load run at a time:
 * a refresh or load-more clears it and showResult or a success callback sets it again. The footer
 * slot holds either the loading footer or an error footer, and Boolean view tags record which one
 * is in place.
 */
package com.alibaba.aliyun.uikit.activity;

import android.content.Context;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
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
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 列表页基类
 */
public abstract class AliyunListActivity<T extends ListAdapter> extends AliyunBaseActivity {
    /**
     * Values for style; only STYLE_V2 changes anything, in initStyle.
     */
    protected static final int STYLE_DEFAULT = 0;
    protected static final int STYLE_V2 = 1;

    /**
     * Flag read and cleared by isFirstIn; resetFirstFlag swaps in a new object holding true.
     */
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    /**
     * Callback for a refresh request that has no progress handling of its own; it needs mPage to
     * be set, which doRefresh does before calling the loader.
     */
    public abstract class RefreshCallback<T2> extends GenericsCallback<T2> {

        /**
         * A List result counts as the last page when it holds fewer than pageSize - 2 items; with
         * a page size of 20, 17 items is the last page and 18 is not. Any result that is not a
         * List is never treated as the last page.
         */
        public boolean isLastPage(T2 data) {
            if (data instanceof List) {
                List list = (List) data;
                if (list.size() < mPage.getPageSize() - 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }


        /**
         * Data is bound before showResult runs, so the row count that showResult reads already
         * includes the new items. The item listener is set again so clicks work after the load.
         */
        @Override
        public void onSuccess(T2 data) {
            bindAdapterData(data);
            if (isLastPage(data)) {
                hideFooter();
            } else {
                showFooter();
            }
            showResult();
            canHandle = true;
            mContentListView.setOnItemClickListener(mOnItemClickListener);
        }

        /**
         * Failed refresh just leaves the loading state: showResult picks the list or empty page
         * from the rows already there and sets canHandle again.
         */
        @Override
        public void onException(HandlerException e) {
            showResult();
        }


        public abstract void bindAdapterData(T2 data);

    }


    /**
     * Callback for a load-more request; it works like RefreshCallback except when the request
     * fails.
     */
    public abstract class GetMoreCallback<T2> extends GenericsCallback<T2> {

        public boolean isLastPage(T2 data) {
            if (data instanceof List) {
                List list = (List) data;
                if (list.size() < mPage.getPageSize() - 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Same order as in RefreshCallback: bind, pick the footer by page size, then showResult,
         * which sets canHandle and ends the pull-to-refresh animation.
         */
        @Override
        public void onSuccess(T2 data) {
            bindAdapterData(data);
            if (isLastPage(data)) {
                hideFooter();
            } else {
                showFooter();
            }
            showResult();
            canHandle = true;
            mContentListView.setOnItemClickListener(mOnItemClickListener);
        }

        /**
         * Swaps the loading footer for the tappable error footer, whose click calls errorClick to
         * retry; showResult then lets new loads through.
         */
        @Override
        public void onException(HandlerException e) {
            hideFooter();
            showError();
            showResult();
        }


        public abstract void bindAdapterData(T2 data);

    }


    /**
     * Refresh callback built on DefaultCallback; the constructors only pass their arguments on to
     * it.
     */
    public abstract class DefaultRefreshCallback<T2> extends DefaultCallback<T2> {
        public DefaultRefreshCallback(Context context, String progressMessage) {
            super(context, progressMessage);
        }

        public DefaultRefreshCallback(Context context, String progressMessage, String loadingMessage) {
            super(context, progressMessage, loadingMessage);
        }

        public DefaultRefreshCallback(Context context) {
            super(context);
        }

        public boolean isLastPage(T2 data) {
            if (data instanceof List) {
                List list = (List) data;
                if (list.size() < mPage.getPageSize() - 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }


        /**
         * DefaultCallback's own success handling runs first, then the list is updated as in
         * RefreshCallback.
         */
        @Override
        public void onSuccess(T2 data) {
            super.onSuccess(data);
            bindAdapterData(data);
            if (isLastPage(data)) {
                hideFooter();
            } else {
                showFooter();
            }
            showResult();
            canHandle = true;
            mContentListView.setOnItemClickListener(mOnItemClickListener);
        }

        /**
         * Unlike GetMoreCallback, a failure here shows no error footer, only showResult after
         * DefaultCallback's own handling.
         */
        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            showResult();
        }


        public abstract void bindAdapterData(T2 data);
    }


    /**
     * Load-more counterpart of DefaultRefreshCallback, built on DefaultCallback.
     */
    public abstract class DefaultGetMoreCallback<T2> extends DefaultCallback<T2> {

        public DefaultGetMoreCallback(Context context, String progressMessage) {
            super(context, progressMessage);
        }

        public DefaultGetMoreCallback(Context context, String progressMessage, String loadingMessage) {
            super(context, progressMessage, loadingMessage);
        }

        public DefaultGetMoreCallback(Context context) {
            super(context);
        }

        public boolean isLastPage(T2 data) {
            if (data instanceof List) {
                List list = (List) data;
                if (list.size() < mPage.getPageSize() - 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Same order as the other success handlers, after DefaultCallback's own success handling.
         */
        @Override
        public void onSuccess(T2 data) {
            super.onSuccess(data);
            bindAdapterData(data);
            if (isLastPage(data)) {
                hideFooter();
            } else {
                showFooter();
            }
            showResult();
            canHandle = true;
            mContentListView.setOnItemClickListener(mOnItemClickListener);
        }

        /**
         * Failure neither hides the footer nor shows the error footer; only showResult runs after
         * DefaultCallback's own handling.
         */
        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            showResult();
        }

        public abstract void bindAdapterData(T2 data);
    }


    protected PullToRefreshListView mPullContentListView;
    protected ListView mContentListView;
    protected FixedViewFlipper mViewFlipper;
    protected ImageView mRefreshButton;
    protected FixedViewFlipper mListFooter;
    protected TextView mNoResult;
    protected TextView mNoResultDesc;
    protected TextView mBottomWarmTips;
    protected TextView actionText;
    protected TextView activityText;
    protected LinearLayout mNoResultLayout;
    /**
     * Paging state; it is replaced on each refresh, advanced on each load-more and created lazily
     * by getOffset.
     */
    protected Page mPage;
    /**
     * Page size passed to every new Page; change it before the first load so that the page math
     * and isLastPage agree.
     */
    protected int pageSize = 20;
    /**
     * Counts the refreshes that passed the canHandle check.
     */
    protected long doRefreshCount = 0;
    /**
     * False while a refresh or load-more is in flight; doRefresh and doGetMore return at once
     * while it is false.
     */
    protected boolean canHandle = true;
    private LinearLayout mErrorLayout;
    private TextView mErrorTextView;
    private TextView mExtraBottomBtn;
    protected int style = STYLE_DEFAULT;
    private ScrollStateChangedListener scrollStateChangedListener;

    /**
     * Filters out clicks on header and footer rows before passing them on. With 1 header, 10 data
     * rows and 1 footer the count is 12, so position 0 is skipped as a header and position 11 is
     * skipped because it is at least 12 - 1.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < mContentListView.getHeaderViewsCount()) {
                return;
            }
            // position >= actual listSize ---> footer
            if (position >= mContentListView.getCount() - mContentListView.getFooterViewsCount()) {
                return;
            }
            listItemClickListener(parent, view, position);
        }
    };

    /**
     * Scrolls the list back to its first row, headers included; subclasses can attach it to a
     * button.
     */
    protected View.OnClickListener backTop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mContentListView.setSelection(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before any findViewById below, and the views for the list,
        // the flipper, the ids from R and the optional refresh button must exist in it.
        setContentView(getLayoutId());
        setTitle();
        mPullContentListView = (PullToRefreshListView) findViewById(getListViewId());
        // All later work goes through the inner ListView, not the pull-to-refresh wrapper.
        mContentListView = mPullContentListView.getRefreshableView();
        mContentListView.setScrollingCacheEnabled(false);
        mContentListView.setOnItemClickListener(mOnItemClickListener);
        mNoResult = (TextView) findViewById(R.id.no_results);
        mNoResultDesc = (TextView) findViewById(R.id.no_results_desc);
        mBottomWarmTips = (TextView) findViewById(R.id.bottom_warm_tips);
        actionText = (TextView) findViewById(R.id.actionText);
        mExtraBottomBtn = (TextView) findViewById(R.id.extra_bottom_button);
        activityArea = (RelativeLayout) findViewById(R.id.activityArea);
        activityText = (TextView) findViewById(R.id.activityText);
        activityIcon = (AliyunImageView) findViewById(R.id.activityIcon);

        // Header and footer views are added before the adapter is set, because older ListView
        // versions only accept footer views added before setAdapter.
        initListViewHeader();
        initListViewFooter();
        if (null != getAdapter()) {
            mContentListView.setAdapter(getAdapter());
        }
        // Reaching the end triggers a load-more only while the loading footer is marked as shown,
        // so hiding the footer on the last page stops further requests.
        mPullContentListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isShowFooter()) {
                    doGetMore();
                }
            }
        });
        mPullContentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                doRefresh();
            }
        });
        mPullContentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollListenter(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The listener is read on each state change, so setting it after onCreate still
                // takes effect.
                if (getScrollStateChangedListener(AliyunListActivity.this) != null) {
                    getScrollStateChangedListener(AliyunListActivity.this).onScrollStateChanged(view, scrollState);
                }
            }
        });
        mViewFlipper = (FixedViewFlipper) findViewById(R.id.view_flipper);
        // Child 2 is the progress view, shown until the first showResult; showResult uses 0 for
        // the list and 1 for the empty page.
        mViewFlipper.setDisplayedChild(2);
        mRefreshButton = (ImageView) findViewById(R.id.refreshButton);
        if (null != mRefreshButton) {
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manual refresh button shows progress at once; if a load is already
                    // running, doRefresh returns without doing anything and the progress view
                    // stays until that load ends.
                    mViewFlipper.setDisplayedChild(2);
                    doRefresh();
                }
            });
        }
        mNoResultLayout = (LinearLayout) findViewById(R.id.no_result_layout);
        // Runs last because it changes the layout params and outline of the list found above.
        initStyle();
    }

    /**
     * STYLE_V2 draws the list as a white card: 16dp margins at the sides, 12dp at top and bottom,
     * and corners of radius 8dp that clip the rows. It assumes the list wrapper sits in a
     * FrameLayout, since it casts the params to that type.
     */
    private void initStyle() {
        if (getStyle() == STYLE_V2) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPullContentListView.getLayoutParams();
            int margin = UiKitUtils.dp2px(this, 16);
            int margin2 = UiKitUtils.dp2px(this, 12);
            params.setMargins(margin, margin2, margin, margin2);

            mContentListView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            mContentListView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiKitUtils.dp2px(AliyunListActivity.this, 8));
                }
            });
            mContentListView.setClipToOutline(true);
        }

    }

    public abstract int getLayoutId();

    public abstract T getAdapter();

    public abstract void listItemClickListener(AdapterView<?> parent, View view, int position);

    public abstract void getMoreResultList();

    public abstract void getRefreshResultList();

    @Deprecated
    public abstract void setTitle();

    public ListView getContentListView() {
        return mContentListView;
    }

    /**
     * Hook called on every scroll event; the default does nothing.
     */
    public void onScrollListenter(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Do nothing
    }

    /**
     * First call creates a Page from pageSize; later calls advance it and set the offset to page
     * times page size, so page 1 with size 20 becomes page 2 with offset 40. The subclass loader
     * then reads the offset.
     */
    public void doGetMore() {
        if (!canHandle) {
            return;
        }
        canHandle = false;
        if (null != mPage) {
            mPage.setCurrentPage(mPage.getCurrentPage() + 1);
            mPage.setOffset(mPage.getCurrentPage() * mPage.getPageSize());
        } else {
            mPage = new Page(pageSize);
        }
        getMoreResultList();
    }

    /**
     * Each accepted refresh starts from a new Page built from pageSize, so later load-mores count
     * on from the first page again.
     */
    public void doRefresh() {
        if (!canHandle) {
            return;
        }
        canHandle = false;
        mPage = new Page(pageSize);
        doRefreshCount += 1;
        getRefreshResultList();
    }

    /**
     * Data rows are the list count minus header and footer views; with any left the list is shown,
     * else the empty page. This also re-enables loading and stops the pull-to-refresh animation.
     */
    public void showResult() {
        if (mContentListView.getCount() - mContentListView.getHeaderViewsCount() - mContentListView.getFooterViewsCount() > 0) {
            mViewFlipper.setDisplayedChild(0);
        } else {
            mViewFlipper.setDisplayedChild(1);
        }
        canHandle = true;
        mPullContentListView.onRefreshComplete();
        mPullContentListView.requestLayout();
    }

    public void showProcessBar() {
        mViewFlipper.setDisplayedChild(2);
    }

    public void hideNoResultLayout() {
        mNoResultLayout.setVisibility(View.GONE);
    }

    /**
     * Shows already cached data: picks list or empty page like showResult, hides the load-more
     * footer and resets paging. It neither sets canHandle nor ends the pull animation.
     */
    public void showCacheResult() {
        if (mContentListView.getCount() - mContentListView.getHeaderViewsCount() - mContentListView.getFooterViewsCount() > 0) {
            mViewFlipper.setDisplayedChild(0);
        } else {
            mViewFlipper.setDisplayedChild(1);
        }
        hideFooter();
        mContentListView.setOnItemClickListener(mOnItemClickListener);
        mPage = new Page(AliyunListActivity.this.pageSize);
        mPullContentListView.requestLayout();
    }

    @Deprecated
    public void isShowButton1(boolean isShow, String button, View.OnClickListener listener) {
        if (isShow) {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(button);
            actionText.setOnClickListener(listener);
        } else {
            actionText.setVisibility(View.GONE);
        }
    }

    /**
     * Both handlers open the given url through the router path that also takes the url_ extra;
     * subclasses can override them.
     */
    public void onActivityTextClick(String url) {
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .navigation();
    }
    public void onActionTextClick(String url) {
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .navigation();
    }




    // 获取每页展示的数据条数
    public int getPageSize() {
        return pageSize;
    }

    // 设置每页展示的数据条数
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置“没有数据”的提示信息
     * 每个调用setNoResultText的地方都是在修改“没有数据”界面
     * 该界面包含两行：提示标题&提示文案
     *
     * @see setNoResultDescText(String text)
     *
     * @param text 提示信息文本
     */
    public void setNoResultText(String text) {
        mNoResult.setText(text);
    }

    /**
     * 设置“没有数据”的提示信息的文案
     * 每个调用setNoResultDescText的地方都是在修改“没有数据”界面
     * 该界面包含两行：提示标题&提示文案
     *
     * @see setNoResultText(String text)
     *
     * @param text 提示文本
     */
    public void setNoResultDescText(String text) {
        mNoResultDesc.setText(text);
    }

    /**
     * 显示有结果界面的底部警告文本
     *
     * @param tips warm tips string
     */
    public void setBottomWarmTips(String tips) {
        mBottomWarmTips.setText(tips);
        mBottomWarmTips.setVisibility(View.VISIBLE);
    }

    /**
     * 设置刷新按钮样式（refreshButton）
     *
     * @param resourceId 样式文件ID
     */
    public void setRefreshButtonDrawable(int resourceId) {
        mRefreshButton.setImageResource(resourceId);
    }

    /**
     * 设置刷新按钮点击监听方法
     *
     * @param onClickListener 点击监听
     */
    public void setOnRefreshButtonClickListener(View.OnClickListener onClickListener) {
        mRefreshButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置下拉刷新的监听方法
     *
     * @param onRefreshListener 下拉刷新监听方法
     */
    public void setOnPullRefreshListener(PullToRefreshBase.OnRefreshListener onRefreshListener) {
        mPullContentListView.setOnRefreshListener(onRefreshListener);
    }


    public void setExtraBottomBtnClickListener(View.OnClickListener listener) {
        mExtraBottomBtn.setOnClickListener(listener);
    }

    /**
     * 设置额外的底部btn的文字
     * @param text 设置文案，如果为空字符串会隐藏此按钮
     */
    public void setExtraBottomText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mExtraBottomBtn.setText(text);
            mExtraBottomBtn.setVisibility(View.VISIBLE);
        } else {
            mExtraBottomBtn.setText("");
            mExtraBottomBtn.setVisibility(View.GONE);
        }
    }




    // 获取分页处理属性
    public int getOffset() {
        if (mPage == null) {
            mPage = new Page(pageSize);
        }
        return mPage.getOffset();
    }

    // 获取“getlistViewId”
    public int getListViewId() {
        return R.id.list_content;
    }

    // 获取listView的HeaderView
    public void initListViewHeader() {
    }

    private RelativeLayout activityArea;
    private AliyunImageView activityIcon;

    /**
     * Builds both footer views, but only the loading footer is attached; showError and showFooter
     * later swap the error view in and out of the same slot.
     */
    public void initListViewFooter() {
        mListFooter = (FixedViewFlipper) View.inflate(this, R.layout.listview_footer, null);
        mListFooter.setDisplayedChild(0);
        mContentListView.addFooterView(mListFooter, null, false);


        mErrorLayout = (LinearLayout) View.inflate(this, R.layout.list_view_error, null);
        mErrorTextView = (TextView) mErrorLayout.findViewById(R.id.error);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorClick();
            }
        });
    }

    /**
     * Retries by calling the loader directly instead of doGetMore, so the page is not advanced and
     * canHandle is not checked; the same offset is requested again.
     */
    public void errorClick() {
        showFooter();
        getMoreResultList();
    }

    public void resetFirstFlag() {
        isFirstInFlag = new AtomicBoolean(true);
    }

    /**
     * True only on the first call after creation or after resetFirstFlag, because compareAndSet
     * also clears the flag.
     */
    @Override
    public boolean isFirstIn() {
        return isFirstInFlag.compareAndSet(true, false);
    }

    public void removeFooter() {
        if (null != mListFooter) {
            mContentListView.removeFooterView(mListFooter);
        }
    }

    /**
     * Lets both flippers run their own detach handling before the activity's.
     */
    @Override
    public void onDetachedFromWindow() {
        if (null != mViewFlipper) {
            mViewFlipper.onDetachedFromWindow();
        }
        if (null != mListFooter) {
            mListFooter.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }

    // 隐藏ListView底部的更多loading
    public void hideFooter() {
        mListFooter.setVisibility(View.GONE);
        mListFooter.setTag(false);
    }

    // 显示ListView底部的更多loading
    public void showFooter() {
        if (null != mErrorLayout) {
            Boolean showError = (Boolean) mErrorLayout.getTag();
            if (showError != null && showError) {
                mContentListView.removeFooterView(mErrorLayout);
                mErrorLayout.setVisibility(View.GONE);
                mErrorLayout.setTag(false);
                mContentListView.addFooterView(mListFooter, null, false);
            }
        }
        mListFooter.setVisibility(View.VISIBLE);
        mListFooter.setTag(true);
    }

    /**
     * Does nothing when the error footer is already attached, so repeated failures never add it
     * twice.
     */
    public void showError() {
        if (null != mErrorLayout) {
            Boolean showError = (Boolean) mErrorLayout.getTag();
            if (showError == null || !showError) {
                mListFooter.setVisibility(View.GONE);
                mContentListView.removeFooterView(mListFooter);
                mContentListView.addFooterView(mErrorLayout, null, false);
                mErrorLayout.setTag(true);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 获取底部loading状态
    public boolean isShowFooter() {
        Object isShow = mListFooter.getTag();
        if (isShow == null) {
            return true;
        }
        return (Boolean) isShow;
    }

    public void setScrollStateChangedListener(ScrollStateChangedListener listener) {
        scrollStateChangedListener = listener;
    }

    /**
     * Static accessor used by the scroll listener set up in onCreate.
     */
    public static ScrollStateChangedListener getScrollStateChangedListener(AliyunListActivity activity) {
        return activity.scrollStateChangedListener;
    }

    public int getStyle() {
        return style;
    }

    /**
     * A null entity hides the activity area and action button. Otherwise each non-empty field sets
     * its view and handler, and non-empty activity text also makes the area and the action button
     * visible; empty fields leave their views as they were.
     */
    public void setBlankPageActivityData(final BlankPageActivityEntity entity) {
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.activityText)) {
                activityText.setText(entity.activityText);
                activityText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActivityTextClick(entity.activityUrl);
                    }
                });
                actionText.setVisibility(View.VISIBLE);
                activityArea.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(entity.activityIcon)) {
                activityIcon.setImageUrl(entity.activityIcon);
            }
            if (!TextUtils.isEmpty(entity.activityButtonText)) {
                actionText.setText(entity.activityButtonText);
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionTextClick(entity.activityButtonUrl);
                    }
                });
                actionText.setVisibility(View.VISIBLE);
            }
        } else {
            activityArea.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        }
    }
}
