/*
 * Drives a paged, pull-to-refresh list screen through bound properties. On view creation it shows
 * the progress child and calls doRefresh, which resets paging and asks the subclass to fetch.
 * Pull-down, the refresh button and reaching the last visible item (only while the footer shows)
 * lead to doRefresh or doGetMore. The canHandle flag blocks a second load until a callback or
 * showResult clears it. The nested callbacks bind data, show or hide the footer with a page-size
 * rule, and pick the ViewFlipper child: 0 content, 1 empty, 2 progress.
 */
package com.alibaba.aliyun.uikit.databinding.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.databinding.RefreshView;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.listview.utils.Page;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.DataCallback;

import java.util.List;

import org.robobinding.annotation.DependsOnStateOf;

/**
 * 基础FragmentModel：<br>
 * 1、可自行完成页面展示，所有显示数据需要在bindAdapterData方法中绑定<br>
 * 2、内置上拉分页、下拉刷新、 点击加载更多等模式，同时支持单独刷新<br>
 *
 */
public abstract class AbstractListFragmentModel extends AbstractFragmentModel implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Incremented once for each refresh that passes the canHandle guard, and not for calls that
     * are blocked.
     */
    protected long doRefreshCount = 0;
    /**
     * Page state for the next request; replaced on every refresh and after a cached result, and
     * created lazily by getOffset or doGetMore.
     */
    private Page mPage;
    private BlankPageActivityEntity mBlankPageActivityEntity;
    /**
     * Guards against overlapping loads. doRefresh and doGetMore clear it before requesting, and it
     * is set back in showResult, a successful callback or a failed cache callback.
     */
    private boolean canHandle = true;

    // 显示进度条
    private int mViewFlipperDisplayedChild = 2;

    private RefreshView mView;

    /**
     * mView must not be null, because most methods dereference it without a check.
     */
    public AbstractListFragmentModel(RefreshView mView) {
        this.mView = mView;
    }

    /**
     * 刷新获取数据
     */
    protected abstract void getRefreshResultList();

    /**
     * 获取更多数据
     */
    protected abstract void getMoreResultList();

    /**
     * 点击content内部Item.
     */
    protected abstract void listItemClickListener(AdapterView<?> parent, View view, int position);

    /**
     * Creates the Page lazily, so a subclass can read the offset before any refresh has run.
     */
    public int getOffset() {
        if (mPage == null) {
            mPage = new Page(getPageSize());
        }
        return mPage.getOffset();
    }

    public int getPageSize() {
        // 默认值
        return 10;
    }

    /**
     * Has no null check, so mPage must already exist; doRefresh, doGetMore or getOffset create it.
     */
    public int getCurrentPage() {
        return mPage.getCurrentPage();
    }

    /**
     * Starts at 2, so the progress child is shown until the first showResult or showCacheResult.
     */
    public int getViewFlipperDisplayedChild() {
        return mViewFlipperDisplayedChild;
    }

    /**
     * [RoboBinding方法] 无数据时提示文字
     */
    public CharSequence getNoResultText() {
        return mView.getContext().getString(R.string.no_content);
    }

    /**
     * [RoboBinding方法] 无数据时提示图标
     */
    public int getNoResultPic() {
        return R.drawable.no_result_pic;
    }

    /**
     * [RoboBinding方法] 无数据时提示描述文字
     */
    public CharSequence getNoResultDescText() {
        return "";
    }

    /**
     * [RoboBinding方法] 无数据时 底部按钮文字
     */
    public CharSequence getExtraBottomBtnText() {
        return "";
    }

    /**
     * [RoboBinding方法]是否显示底部按钮
     */
    @DependsOnStateOf("extraBottomBtnText")
    public int getExtraBottomBtnVis() {
        // Because of the dependency above, refreshing extraBottomBtnText re-evaluates this value;
        // an empty text hides the button.
        return TextUtils.isEmpty(getExtraBottomBtnText()) ? View.GONE : View.VISIBLE;
    }

    /**
     * [RoboBinding方法]底部按钮点击事件
     */
    public void onExtraBottomBtnClick() {

    }

    /**
     * A null argument is ignored and the previous entity is kept; refreshing hasActivityData
     * re-evaluates every property annotated to depend on it.
     */
    public void setBlankPageActivityData(BlankPageActivityEntity mData) {
        if (mData != null) {
            mBlankPageActivityEntity = mData;
            refreshProperty("hasActivityData");
        }
    }

    /**
     * [恶心的动态属性] 活动按钮text
     */
    @DependsOnStateOf("hasActivityData")
    public CharSequence getExtraBtnText() {
        return mBlankPageActivityEntity == null ? "" : mBlankPageActivityEntity.activityText;
    }

    /**
     * [恶心的动态属性] 是否显示活动按钮
     */
    @DependsOnStateOf("hasActivityData")
    public int getExtraBtnVis() {
        return TextUtils.isEmpty(getExtraBtnText()) ? View.GONE : View.VISIBLE;
    }

    /**
     * [RoboBinding方法] 活动按钮点击监听
     */
    public void onExtraBtnClick() {
        // Navigates only when an entity exists and its button URL is non-empty, and otherwise does
        // nothing.
        if (mBlankPageActivityEntity != null && !TextUtils.isEmpty(mBlankPageActivityEntity.activityButtonUrl)) {
            ARouter.getInstance()
                   .build("/h5/windvane", "h5")
                   .withString("url_", mBlankPageActivityEntity.activityButtonUrl)
                   .navigation();
        }
    }

    /**
     * [RoboBinding方法] 活动信息提示icon
     */
    @DependsOnStateOf("hasActivityData")
    public Uri getActivityIconUrl() {
        // Returns null instead of parsing a missing or empty icon string.
        return mBlankPageActivityEntity != null && !TextUtils.isEmpty(mBlankPageActivityEntity.activityIcon)
               ? Uri.parse(mBlankPageActivityEntity.activityIcon)
               : null;
    }

    /**
     * [RoboBinding方法] 活动信息提示text
     */
    @DependsOnStateOf("hasActivityData")
    public String getActivityText() {
        return mBlankPageActivityEntity == null ? "" : mBlankPageActivityEntity.activityText;
    }

    /**
     * [RoboBinding方法] 活动信息点击监听
     */
    public void onActivityClick() {
        if (mBlankPageActivityEntity != null && !TextUtils.isEmpty(mBlankPageActivityEntity.activityUrl)) {
            ARouter.getInstance()
                   .build("/h5/windvane", "h5")
                   .withString("url_", mBlankPageActivityEntity.activityUrl)
                   .navigation();
        }
    }

    /**
     * [恶心的动态属性] 是否有活动数据
     */
    public boolean isHasActivityData() {
        return mBlankPageActivityEntity != null;
    }

    /**
     * [恶心的动态属性] 用于隐藏列表布局
     */
    public int getListLayoutVis() {
        return View.VISIBLE; // 默认展示
    }

    /**
     * 刷新显示加载进度
     */
    public void showProcessBar() {
        // Selecting child 2 only takes effect in the view once the property change is published.
        mViewFlipperDisplayedChild = 2;
        refreshProperty("viewFlipperDisplayedChild");
    }

    /**
     * 展示数据时，更新UI调用
     */
    protected void showResult() {
        // Counts real list rows, so the adapter must already hold the new data; the callbacks call
        // bindAdapterData before showResult for this reason.
        if (hasContentData()) {
            // 有数据
            mViewFlipperDisplayedChild = 0;
        } else {
            // 无数据
            mViewFlipperDisplayedChild = 1;
        }
        refreshProperty("viewFlipperDisplayedChild");
        canHandle = true; // 可以刷新
        // 完成下拉刷新
        mView.onRefreshComplete();
    }

    /**
     * 需要显示缓存，无网络异常提示场景使用
     */
    protected void showCacheResult() {
        // Leaves canHandle and the pull-to-refresh state alone; CacheListCallback.onException
        // resets those right after calling this.
        if (hasContentData()) {
            // 有缓存
            mViewFlipperDisplayedChild = 0;
        } else {
            // 无数据
            mViewFlipperDisplayedChild = 1;
        }
        refreshProperty("viewFlipperDisplayedChild");
        // 无网络缓存时隐藏上拉加载更多
        mView.hideFooter();
        // 重置page
        mPage = new Page(this.getPageSize());
    }

    /**
     * The flag is cleared before fetching, so a second trigger during getRefreshResultList is
     * ignored, and a fresh Page makes the refresh start from the first page state.
     */
    public void doRefresh() {
        if (canHandle) {
            canHandle = false;
            mPage = new Page(this.getPageSize());
            doRefreshCount++;
            getRefreshResultList();
        }
    }

    /**
     * Shows progress first, so the flipper leaves the empty view even if the refresh is then
     * blocked by canHandle.
     */
    public void onRefreshBtnClick() {
        showProcessBar();
        doRefresh();
    }

    @Override
    public void onLastItemVisible() {
        // The footer is hidden once isLastPage is true, so after the last page reaching the end
        // loads nothing more.
        if (mView.isShowFooter()) {
            // 触发上拉更多时，需要判断当前footer是否展示
            doGetMore();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        doRefresh();
    }

    protected void doGetMore() {
        if (canHandle) {
            canHandle = false;
            if (mPage != null) {
                // Moves to the next page and derives its offset; for example, page 1 with page
                // size 10 becomes page 2 with offset 2 * 10 = 20.
                mPage.setCurrentPage(mPage.getCurrentPage() + 1);
                mPage.setOffset(mPage.getCurrentPage() * mPage.getPageSize());
            } else {
                // With no page yet, a fresh Page is used without advancing it.
                mPage = new Page(this.getPageSize());
            }
            getMoreResultList();
        }
    }

    @Override
    public void onItemClick(AdapterView view, View itemView, int position, long id) {
        // Checks header, then footer, then content; the position passed on is the raw ListView
        // position, so it still counts header rows.
        if (isHeaderView(position)) {
            listHeaderItemClick(view, itemView, position);
        } else if (isFooterView(position)) {
            listFooterItemClick(view, itemView, position);
        } else if (isPositionInContent(position)) {
            listItemClickListener(view, itemView, position);
        }
    }

    /**
     * 点击FooterView的回调
     */
    protected void listFooterItemClick(AdapterView view, View itemView, int position) {

    }

    /**
     * 点击headerView的回调
     */
    protected void listHeaderItemClick(AdapterView view, View itemView, int position) {

    }

    /**
     * 是否footerView位置。
     */
    private boolean isFooterView(int position) {
        // Footer rows are the last positions; for example, a count of 13 with 2 footers makes
        // positions 11 and 12 footers. With no list view this returns false.
        ListView mListView = mView.getContentListView();
        if (mListView != null) {
            int actualCount = mListView.getCount();
            int listViewFooterViewsCount = mListView.getFooterViewsCount();
            int contentBottom = actualCount - listViewFooterViewsCount;
            boolean bool = position >= contentBottom;
            return bool;
        }
        return false;

    }

    /**
     * 是否HeaderView位置。
     */
    private boolean isHeaderView(int position) {
        ListView mListView = mView.getContentListView();
        if (mListView != null) {
            int contentTop = mListView.getHeaderViewsCount();

            return position < contentTop;
        }
        return false;

    }

    /**
     * 是否有真实内容数据
     */
    public boolean hasContentData() {

        ListView mListView = mView.getContentListView();
        if (mListView != null) {
            int actualCount = mListView.getCount();
            int listViewHeaderViewsCount = mListView.getHeaderViewsCount();
            int listViewFooterViewsCount = mListView.getFooterViewsCount();

            // For example, a count of 12 with 1 header and 1 footer leaves 10 content rows, so the
            // list has data.
            int realCount = actualCount - listViewHeaderViewsCount - listViewFooterViewsCount;
            return realCount > 0;
        }

        return false;
    }

    /**
     * 判断点击的位置是否内容
     */
    public boolean isPositionInContent(int position) {
        ListView mListView = mView.getContentListView();
        if (mListView != null) {
            int contentTop = mListView.getHeaderViewsCount();
            int actualCount = mListView.getCount();
            int listViewFooterViewsCount = mListView.getFooterViewsCount();
            int contentBottom = actualCount - listViewFooterViewsCount;
            // Content occupies the half-open range from the header count up to the count minus the
            // footers.
            return position >= contentTop && position < contentBottom;
        }
        return false;

    }

    protected void onScrollListenter(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 监听当前Scroll状态
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwards every scroll event to the overridable hook, which does nothing by default.
        onScrollListenter(view, firstVisibleItem, visibleItemCount, totalItemCount);

    }

    @Override
    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        // canHandle starts true, so this first refresh always proceeds.
        super.onFragmentViewCreated(view, savedInstanceState);
        showProcessBar();
        doRefresh();
    }

    /**
     * 网络数据回调（带缓存处理）<br>
     */
    protected abstract class CacheListCallback<T2> extends DataCallback<T2> {

        @Override
        public void onSuccess(T2 result) {
            // Binds before showResult so the row count it checks includes the new data; showResult
            // also resets canHandle.
            bindAdapterData(result);
            if (isLastPage(result)) {
                mView.hideFooter();
            } else {
                mView.showFooter();
            }
            showResult();
            canHandle = true; // 可以刷新
        }

        @Override
        public void onException(HandlerException e) {
            // On failure, cached rows stay visible, the footer is hidden, paging resets, and the
            // pull-down spinner is stopped.
            showCacheResult();
            canHandle = true;
            mView.onRefreshComplete();
        }

        /**
         * Only List results can end paging: with the default size 10, 7 or fewer items count as
         * the last page, while 8 or more keep the footer. Non-List results always show the footer.
         */
        public boolean isLastPage(T2 result) {
            return (result instanceof List)
                   && (((List) result).size() < mPage.getPageSize() - 2); // 如果返回的数据大小是少于pageSize-2，则没有更多可加载了。
        }

        /**
         * Subclasses put the result into the list adapter here; showResult relies on that to count
         * rows.
         */
        public abstract void bindAdapterData(T2 result);
    }

    /**
     * 网络数据回调（无缓存）<br>
     */
    protected abstract class ListCallback<T2> extends DataCallback<T2> {

        @Override
        public void onSuccess(T2 result) {
            bindAdapterData(result);
            if (isLastPage(result)) {
                mView.hideFooter();
            } else {
                mView.showFooter();
            }
            showResult();
            canHandle = true; // 可以刷新
        }

        @Override
        public void onException(HandlerException e) {
            // Picks the content or empty child, resets canHandle and ends the refresh, but leaves
            // the footer and page unchanged.
            showResult();
        }

        public boolean isLastPage(T2 result) {
            return (result instanceof List)
                   && (((List) result).size() < mPage.getPageSize() - 2); // 如果返回的数据大小是少于pageSize-2，则没有更多可加载了。
        }

        public abstract void bindAdapterData(T2 result);
    }
}
