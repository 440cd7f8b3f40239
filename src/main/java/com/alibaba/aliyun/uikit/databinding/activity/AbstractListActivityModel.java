/*
 * View model for a pull-to-refresh list screen that switches a view flipper among a progress child
 * (2), a content child (0) and an empty child (1), and tracks paging in a Page object. doRefresh
 * starts a new Page and doGetMore advances it; each then calls the subclass's abstract fetch
 * method. A canHandle flag keeps either of them from starting while a request is pending. The
 * inner callbacks bind each result, show or hide the load-more footer based on the result size,
 * then call showResult, which reopens the flag and ends the refresh animation. Blank-page data
 * passed to setBlankPageActivityData feeds the bound extra-button and icon properties.
 */
package com.alibaba.aliyun.uikit.databinding.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.aliyun.uikit.UikitResources;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.databinding.RefreshView;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.listview.utils.Page;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.DataCallback;

import java.util.List;

import org.robobinding.annotation.DependsOnStateOf;

public abstract class AbstractListActivityModel extends ActivityViewModel
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Set in onActivityCreate; until then getNoResultText returns its literal fallback.
     */
    private Activity mActivity;
    private BlankPageActivityEntity mBlankPageActivityEntity;
    /**
     * Null until getOffset, doRefresh, doGetMore or showCacheResult creates it; getCurrentPage and
     * the callbacks' isLastPage expect it to be set.
     */
    private Page mPage;
    /**
     * Counts only refreshes that actually started a request, because doRefresh increments it after
     * passing the canHandle check.
     */
    protected long doRefreshCount = 0L;
    /**
     * Set to false when doRefresh or doGetMore starts a request. Set back to true only by
     * showResult or the page load callbacks.
     */
    private boolean canHandle = true;
    /**
     * Starts on 2, the same child showProcessBar selects, so the screen opens on progress.
     */
    private int mViewFlipperDisplayedChild = 2;
    /**
     * Supplies the content ListView, the footer controls and the refresh animation that the paging
     * and click logic act on.
     */
    private RefreshView mView;

    public AbstractListActivityModel(RefreshView view) {
        mView = view;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        this.mActivity = activity;
        // Selects the progress child as soon as the activity exists, before any request is made.
        showProcessBar();
    }

    protected abstract void getRefreshResultList();

    protected abstract void getMoreResultList();

    /**
     * 设置列表点击事件
     *
     * @param parent
     * @param view
     * @param position
     */
    protected abstract void listItemClickListener(AdapterView<?> parent, View view, int position);

    /**
     * Creates the Page lazily, so a subclass can read the offset before the first doRefresh.
     */
    public int getOffset() {
        if (mPage == null) {
            mPage = new Page(getPageSize());
        }
        return mPage.getOffset();
    }

    /**
     * Has no null check, so it must not be called before mPage has been created.
     */
    public int getCurrentPage() {
        return mPage.getCurrentPage();
    }

    /**
     * Every new Page uses this size. Subclasses override it to change the page length and the
     * last-page threshold in the callbacks.
     */
    public int getPageSize() {
        return 10;
    }

    public int getViewFlipperDisplayedChild() {
        return mViewFlipperDisplayedChild;
    }

    public CharSequence getNoResultText() {
        if (mActivity != null) {
            return mActivity.getText(UikitResources.string.no_content);
        }
        return "暂无数据";
    }
    public int getNoResultPic() {
        return UikitResources.drawable.no_result_pic;
    }
    public CharSequence getNoResultDescText(){
        return "";
    }

    public CharSequence getExtraBottomBtnText() {
        return "";
    }

    /**
     * The binding re-reads this whenever extraBottomBtnText changes; empty or null text gives
     * GONE.
     */
    @DependsOnStateOf("extraBottomBtnText")
    public int getExtraBottomBtnVis() {
        return TextUtils.isEmpty(getExtraBottomBtnText()) ? View.GONE : View.VISIBLE;
    }

    public void onExtraBottomBtnClick() {

    }

    /**
     * A null argument is ignored and keeps earlier data. Otherwise the hasActivityData
     * notification makes every getter that depends on it be re-read.
     */
    public void setBlankPageActivityData(BlankPageActivityEntity data) {
        if (data != null) {
            mBlankPageActivityEntity = data;
            refreshProperty("hasActivityData");
        }
    }

    @DependsOnStateOf("hasActivityData")
    public CharSequence getExtraBtnText() {
        return mBlankPageActivityEntity == null ? "" : mBlankPageActivityEntity.activityText;
    }

    @DependsOnStateOf("hasActivityData")
    public int getExtraBtnVis() {
        return TextUtils.isEmpty(getExtraBtnText()) ? View.GONE : View.VISIBLE;
    }

    /**
     * Navigates only when both the entity and its button URL are non-empty. The URL goes to the
     * "/h5/windvane" route as the "url_" extra.
     */
    public void onExtraBtnClick() {
        if (mBlankPageActivityEntity != null && !TextUtils.isEmpty(mBlankPageActivityEntity.activityButtonUrl)) {
            ARouter.getInstance()
                    .build("/h5/windvane", "h5")
                    .withString("url_", mBlankPageActivityEntity.activityButtonUrl)
                    .navigation();
        }
    }

    @DependsOnStateOf("hasActivityData")
    public Uri getActivityIconUrl() {
        // Returns null when there is no entity or its icon string is empty.
        return mBlankPageActivityEntity != null && !TextUtils.isEmpty(mBlankPageActivityEntity.activityIcon) ? Uri.parse(mBlankPageActivityEntity.activityIcon) : null;
    }

    @DependsOnStateOf("hasActivityData")
    public String getActivityText() {
        return mBlankPageActivityEntity == null ? "" : mBlankPageActivityEntity.activityText;
    }

    public void onActivityClick() {
        if (mBlankPageActivityEntity != null && !TextUtils.isEmpty(mBlankPageActivityEntity.activityUrl)) {
            ARouter.getInstance()
                    .build("/h5/windvane", "h5")
                    .withString("url_", mBlankPageActivityEntity.activityUrl)
                    .navigation();
        }
    }

    public boolean isHasActivityData() {
        return mBlankPageActivityEntity != null;
    }

    public int getListLayoutVis() {
        return View.VISIBLE;
    }

    /**
     * Changes only the flipper child; it does not touch canHandle or the page.
     */
    public void showProcessBar() {
        mViewFlipperDisplayedChild = 2;
        refreshProperty("viewFlipperDisplayedChild");
    }

    /**
     * Chooses the content child or the empty child from the rows now in the list, then clears the
     * request gate and ends the pull animation.
     */
    protected void showResult() {
        if (hasContentData()) {
            mViewFlipperDisplayedChild = 0;
        } else {
            mViewFlipperDisplayedChild = 1;
        }
        refreshProperty("viewFlipperDisplayedChild");
        canHandle = true;
        mView.onRefreshComplete();
    }

    /**
     * Hides the footer so scrolling to the end loads nothing more, and resets paging to a fresh
     * Page. canHandle and the refresh animation are left as they are.
     */
    protected void showCacheResult() {
        if (hasContentData()) {
            mViewFlipperDisplayedChild = 0;
        } else {
            mViewFlipperDisplayedChild = 1;
        }
        refreshProperty("viewFlipperDisplayedChild");
        mView.hideFooter();
        mPage = new Page(getPageSize());
    }

    /**
     * Ignored while a request is pending. Otherwise the gate is closed and a fresh Page of
     * getPageSize() replaces any advanced one before the subclass fetch runs.
     */
    public void doRefresh() {
        if (canHandle) {
            canHandle = false;
            mPage = new Page(getPageSize());
            doRefreshCount++;
            getRefreshResultList();
        }
    }

    /**
     * The progress child is shown even when doRefresh ignores the call because a request is still
     * pending.
     */
    public void onRefreshBtnClick() {
        showProcessBar();
        doRefresh();
    }

    @Override
    public void onLastItemVisible() {
        // After hideFooter marks the last page, reaching the end of the list requests nothing.
        if (mView.isShowFooter()) {
            doGetMore();
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        doRefresh();
    }

    /**
     * Starting from current page 1 with page size 10, the page becomes 2 and the offset becomes 2
     * * 10 = 20. If no Page exists yet, a new one is created without advancing.
     */
    protected void doGetMore() {
        if (canHandle) {
            canHandle = false;
            if (mPage != null) {
                mPage.setCurrentPage(mPage.getCurrentPage() + 1);
                mPage.setOffset(mPage.getCurrentPage() * mPage.getPageSize());
            } else {
                mPage = new Page(getPageSize());
            }
            getMoreResultList();
        }
    }

    /**
     * Inner, not static, so it reads and sets the enclosing model's mPage, mView and canHandle.
     */
    public abstract class PageLoadCallback<T2> extends DataCallback<T2> {
        protected PageLoadCallback() {
        }

        public abstract void bindAdapterData(T2 t2);

        public boolean isLastPage(final T2 result) {
            //请求结果为列表时，按条数判断是否为最后一页
            if (result instanceof List) {
                // With page size 10 the threshold is 8: a list of 7 or fewer items is treated as
                // the last page, and 8 or more keeps the footer. A result that is not a List is
                // never the last page.
                return ((List) result).size() < mPage.getPageSize() - 2;
            }
            return false;
        }

        @Override
        public void onSuccess(T2 result) {
            // Binding runs first so that showResult's hasContentData counts the new rows.
            bindAdapterData(result);
            if (isLastPage(result)) {
                mView.hideFooter();
            } else {
                mView.showFooter();
            }
            showResult();
            canHandle = true;
        }

        @Override
        public void onException(HandlerException arg) {
            // On failure the footer and the page are left as they were; showResult still clears
            // the gate and stops the animation.
            showResult();
        }
    }

    /**
     * Same as PageLoadCallback on success; it differs only in how a failure is handled.
     */
    public abstract class CachedPageLoadCallback<T2> extends DataCallback<T2> {
        protected CachedPageLoadCallback() {
        }

        public abstract void bindAdapterData(T2 t2);

        public boolean isLastPage(final T2 result) {
            //请求结果为列表时，按条数判断是否为最后一页
            if (result instanceof List) {
                return ((List) result).size() < mPage.getPageSize() - 2;
            }
            return false;
        }

        @Override
        public void onSuccess(T2 result) {
            bindAdapterData(result);
            if (isLastPage(result)) {
                mView.hideFooter();
            } else {
                mView.showFooter();
            }
            showResult();
            canHandle = true;
        }

        @Override
        public void onException(HandlerException arg) {
            // showCacheResult hides the footer and resets the Page but leaves the gate and
            // animation alone, so both are handled here.
            showCacheResult();
            canHandle = true;
            mView.onRefreshComplete();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events go to an overridable hook; scroll-state changes are ignored.
        onScrollListenter(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    protected void onScrollListenter(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header rows are checked first, then footer rows, then content. Content clicks pass the
        // raw position, which still counts the header rows.
        if(isHeaderView(position)){
            listHeaderItemClick(parent, view, position);
        }else if(isFooterView(position)){
            listFooterItemClick(parent, view, position);
        }else if(isPositionInContent(position)){
            listItemClickListener(parent, view, position);
        }
    }
    protected void listFooterItemClick(AdapterView parent, View view, int position) {

    }
    protected void listHeaderItemClick(AdapterView parent, View view, int position) {

    }

    private boolean isFooterView(int position){
        ListView listView = mView.getContentListView();
        if(listView!=null){
            // For example, with a count of 12 and one footer, only position 11 is a footer.
            // Without a list, nothing is a footer.
            return position>=listView.getCount()-listView.getFooterViewsCount();
        }
        return  false;
    }

    private boolean isHeaderView(int position){
        ListView listView = mView.getContentListView();
        if(listView!=null){
            return position<listView.getHeaderViewsCount();
        }
        return  false;
    }

    /**
     * Only rows that are not headers or footers count. One header, one footer and no items give 2
     * - 1 - 1 = 0, which is false.
     */
    public boolean hasContentData(){
        ListView listView = mView.getContentListView();
            if(listView!=null){
                int count = listView.getCount();
                int headCount =listView.getHeaderViewsCount();
                int footerCount = listView.getFooterViewsCount();
                return (count-headCount-footerCount)>0;
            }
        return  false;
    }


    /**
     * 判断当前position在对应的ListView中，同 listItemClickListener 中position同意义
     * @param position
     * @return
     */
    public boolean isPositionInContent(int position){
        ListView listView = mView.getContentListView();
        if(listView!=null){
            // Positions from the header count up to, but not including, count minus footers. With
            // 1 header, 1 footer and a count of 5, positions 1 to 3 qualify.
            return (position>=listView.getHeaderViewsCount() && position<listView.getCount()-listView.getFooterViewsCount());
        }
        return false;
    }

}
