/*
 * Base view model for paged list screens that drives a RefreshView. A pull-to-refresh restarts
 * from the first page, and reaching the last item loads the next one. The inner handlers bind each
 * response, decide whether more pages exist, and switch the flipper between the list, empty and
 * loading children. A single canHandle flag allows one request at a time: doRefresh and doGetMore
 * do nothing while it is false, and the handlers' completion paths set it back to true. Item
 * clicks are sent to header, footer or content handlers according to the list's header and footer
 * counts.
 */
package com.alibaba.aliyun.base.activity;

import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.RefreshView;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.android.cdk.ui.listview.utils.Pagination;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robobinding.annotation.DependsOnStateOf;

public abstract class AbstractListActivityModel extends ActivityViewModel implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Counts only the refreshes that actually started. Calls skipped because a request was in
     * flight are not counted.
     */
    protected long doRefreshCount = 0;

    private RefreshView mView;
    /**
     * False from the moment doRefresh or doGetMore starts a request until a handler completes.
     * While it is false, both methods return without doing anything.
     */
    private boolean canHandle = true;

    // 列表显示的布局,0 表示列表,1 表示无结果,2 表示加载中
    private int mViewFlipperDisplayedChild = 2;


    /**
     * 是否第一次进入
     */
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    private Pagination mPage;

    public AbstractListActivityModel(RefreshView view) {
        mView = view;
    }
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // A new screen starts on the loading child (2) until the first result arrives.
        showProcessBar();
    }

    public int getOffset() {
        if (mPage == null) {
            mPage = new Pagination(getPageSize());
        }
        return mPage.getOffset();
    }

    public int getCurrentPage(){
        return mPage.getCurrentPage();
    }

    public int getPageSize() {
        return 10;
    }

    public boolean isFirstIn() {
        // Returns true only once per flag, because compareAndSet flips it to false. Later calls
        // return false until resetFirstFlag installs a fresh flag set to true.
        return isFirstInFlag.compareAndSet(true, false);
    }

    public void resetFirstFlag() {
        isFirstInFlag = new AtomicBoolean(true);
    }

    public int getViewFlipperDisplayedChild() {
        return mViewFlipperDisplayedChild;
    }

    public CharSequence getNoResultText() {
        return AppContext.getInstance().getText(R.string.no_content);
    }

    public int getNoResultPic() {
        return R.drawable.no_result_pic;
    }

    /**
     * 列表空结果提示文字
     */
    public CharSequence getNoResultDescText() {
        return "";
    }

    public CharSequence getExtraBtnText() {
        return "";
    }

    /**
     * 列表空结果下方辅助按钮是否显示,默认不显示
     */
    public int getExtraBtnVis() {
        return View.GONE;
    }

    /**
     * 列表空结果下方辅助按钮事件
     */
    public void onExtraBtnClick() {
        //do nothing
    }

    public CharSequence getExtraBottomBtnText() {
        return "";
    }

    /**
     * 列表下方辅助按钮是否显示,由getExtraBottomBtnText的文案决定,
     * 文案为空时不显示
     */
    @DependsOnStateOf(value = {"extraBottomBtnText"})
    public int getExtraBottomBtnVis() {
        // The annotation makes the binding read this value again whenever extraBottomBtnText
        // changes.
        return TextUtils.isEmpty(getExtraBottomBtnText()) ? View.GONE : View.VISIBLE;
    }

    /**
     * 列表下方辅助按钮事件
     */
    public void onExtraBottomBtnClick() {
        //do nothing
    }

    /**
     * 列表内容部分是否显示,默认显示
     */
    public int getListLayoutVis() {
        return View.VISIBLE;
    }

    public void showProcessBar() {
        mViewFlipperDisplayedChild = 2;
        refreshProperty("viewFlipperDisplayedChild");
    }

    /**
     * Chooses child 0 when the list has rows besides its headers and footers, otherwise child 1.
     * It then reopens request handling and ends the pull animation. Callers bind data first so
     * that hasContentData sees it.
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
     * Unlike showResult, this neither sets canHandle to true nor ends the pull animation. It hides
     * the footer so no further page loads, and it restarts paging from the first page.
     */
    protected void showCacheResult() {

        if (hasContentData()) {
            mViewFlipperDisplayedChild = 0;
        } else {
            mViewFlipperDisplayedChild = 1;
        }

        refreshProperty("viewFlipperDisplayedChild");

        mView.hideFooter();

        mPage = new Pagination(getPageSize());
    }

    public void doRefresh() {
        if(canHandle){
            canHandle = false;
            mPage = new Pagination(getPageSize());
            doRefreshCount++;
            getRefreshResultList();
        }
    }


    /**
     * 刷新按钮事件
     */
    public void onRefreshBtnClick(){
        showProcessBar();
        doRefresh();
    }

    @Override
    public void onLastItemVisible() {

        if(mView.isShowFooter()) {
            doGetMore();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        doRefresh();
    }

    protected abstract void getRefreshResultList();

    protected abstract void getMoreResultList();

    protected void doGetMore() {
        if(canHandle){
            canHandle = false;
            if(mPage != null){
                // Advances one page and sets the offset to the new page times the page size. For
                // example, with page size 10, going from page 1 to page 2 gives offset 20.
                mPage.setCurrentPage(mPage.getCurrentPage() + 1);
                mPage.setOffset(mPage.getCurrentPage() * mPage.getPageSize());
            }else {
                mPage = new Pagination(getPageSize());
            }

            getMoreResultList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected void onScrollListenter(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrollListenter(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header positions are checked first, then footers, then content. With 1 header, 5 rows
        // and 1 footer, the count is 7, so position 0 goes to the header handler, position 6 to
        // the footer handler and positions 1 to 5 to the content handler.
        if (isHeaderView(position)) {
            listHeaderItemClick(parent, view, position);
        } else if (isFooterView(position)) {
            listFooterItemClick(parent, view, position);
        } else if (isPositionInContent(position)) {
            listItemClickListener(parent, view, position);
        }
    }

    protected void listFooterItemClick(AdapterView<?> parent, View view, int position) {
    }

    protected void listHeaderItemClick(AdapterView<?> parent, View view, int position) {
    }

    protected abstract void listItemClickListener(AdapterView<?> parent, View view, final int position);

    private boolean isFooterView(int position) {
        ListView listView = mView.getContentListView();
        return listView != null && (position >= listView.getCount() - listView.getFooterViewsCount());
    }

    private boolean isHeaderView(int position) {
        ListView listView = mView.getContentListView();
        return listView != null && (position < listView.getHeaderViewsCount());
    }

    public boolean hasContentData() {
        ListView listView = mView.getContentListView();
        return listView != null && (listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) > 0;
    }

    public boolean isPositionInContent(int position) {
        ListView listView = mView.getContentListView();
        return listView != null && (position >= listView
                .getHeaderViewsCount())
                && (position < listView
                .getCount() - listView.getFooterViewsCount());
    }

    public abstract class ResultHandler<T2> extends  com.alibaba.android.galaxy.facade.DataCallback<T2> {

        protected ResultHandler() {
        }

        public abstract void bindAdapterData(T2 data);

        public boolean isLastPage(T2 response){
            // A list response shorter than the page size minus two ends paging. With the default
            // size of 10, a response of 7 items is the last page but 8 items is not. Responses
            // that are not lists are never treated as the last page.
            return response instanceof List && ((List<?>) response).size() < mPage.getPageSize()-2;
        }

        @Override
        public void onSuccess(T2 data) {
            bindAdapterData(data);

            if (isLastPage(data)) {
                mView.hideFooter();
            } else {
                mView.showFooter();
            }

            showResult();//必须放在hideFooter(showFooter)之后
            canHandle = true;
        }

        @Override
        public void onException(HandlerException e) {
            // Errors still update the flipper child, and through showResult they reopen requests
            // and end the pull animation. The footer stays as it was.
            showResult();
        }

    }

    public abstract class CacheResultHandler<T2> extends    com.alibaba.android.galaxy.facade.DataCallback<T2> {

        protected CacheResultHandler() {
        }

        public abstract void bindAdapterData(T2 data);

        public boolean isLastPage(T2 response){
            return response instanceof List && ((List<?>) response).size() < mPage.getPageSize()-2;
        }

        @Override
        public void onSuccess(T2 data) {
            bindAdapterData(data);

            if (isLastPage(data)) {
                mView.hideFooter();
            } else {
                mView.showFooter();
            }

            showResult();//必须放在hideFooter(showFooter)之后
            canHandle = true;
        }

        @Override
        public void onException(HandlerException e) {
            // On failure, the cache variant shows what the list already holds, hides the footer
            // and resets paging. It then sets canHandle to true and ends the pull animation
            // itself, because showCacheResult does neither.
            showCacheResult();
            canHandle = true;
            mView.onRefreshComplete();
        }
    }


}
