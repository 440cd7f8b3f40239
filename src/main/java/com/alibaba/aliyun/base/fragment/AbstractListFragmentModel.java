/*
 * Acts as the view model behind a pull-to-refresh list. It keeps paging state, a
 * one-request-at-a-time flag and which flipper child to show, and exposes these and the
 * empty-state texts as bindable properties. A refresh resets paging and calls
 * getRefreshResultList, while reaching the last item with the footer shown advances the page and
 * calls getMoreResultList. The subclass's requests report back through PageResultCallback or
 * CacheFallbackCallback, which bind data, set the footer, choose the flipper child and release the
 * flag. It reaches the fragment only through RefreshView.
 */
package com.alibaba.aliyun.base.fragment;

import com.alibaba.aliyun.uikit.databinding.fragment.AbstractFragmentModel;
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
import com.alibaba.android.galaxy.facade.FacadeCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robobinding.annotation.DependsOnStateOf;

public abstract class AbstractListFragmentModel extends AbstractFragmentModel
	implements
		AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Counts only refreshes that actually start, since it is incremented inside doRefresh's guard;
	 * it is never reset here.
	 */
	protected long doRefreshCount = 0;
	/**
	 * Allows one request at a time. It is cleared in doRefresh and doGetMore, and set again in
	 * showResult and when a cache-fallback request fails.
	 */
	private boolean canHandle = true;
	private Pagination mPage;
	// 0 列表, 1 无结果, 2 加载中
	private int mViewFlipperDisplayedChild = 2;
	private RefreshView mView;
	/**
	 * isFirstIn returns true once and then false; resetFirstFlag swaps in a new flag so the next
	 * call returns true again.
	 */
	private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

	public AbstractListFragmentModel(RefreshView view) {
		mView = view;
	}

	@Override
	public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
		super.onFragmentViewCreated(view, savedInstanceState);

		showProcessBar();
		doRefresh();
	}

	/**
	 * 获取分页Offset
	 */
	public int getOffset() {
		// getCurrentPage has no such check, so it needs mPage to have been created first by this
		// method, doRefresh or doGetMore.
		if (null == mPage) {
			mPage = new Pagination(getPageSize());
		}

		return mPage.getOffset();
	}

	/**
	 * 获取分页大小
	 */
	public int getPageSize() {
		// isLastPage uses this too: with 10, any List result of fewer than 8 items counts as the
		// last page.
		return 10;
	}

	/**
	 * 当前页号
	 */
	public int getCurrentPage() {
		return mPage.getCurrentPage();
	}

	public boolean isFirstIn() {
		return isFirstInFlag.compareAndSet(true, false);
	}

	public void resetFirstFlag() {
		this.isFirstInFlag = new AtomicBoolean(true);
	}
	/**
	 * 获取页面的展示状态
	 */
	public int getViewFlipperDisplayedChild() {
		return mViewFlipperDisplayedChild;
	}

	/** 获取默认页面提示文字 */
	public CharSequence getNoResultText() {
		return AppContext.getInstance().getText(R.string.no_content);
	}

	/** 获取默认页面主体图片 */
	public int getNoResultPic() {
		return R.drawable.no_result_pic;
	}

	/** 获取默认页面操作提示文字 */
	public CharSequence getNoResultDescText() {
		return "";
	}

	/** 获取默认页面按钮显示文字 */
	public CharSequence getExtraBtnText() {
		return "";
	}

	/** 获取默认页面按钮是否显示 */
	public int getExtraBtnVis() {
		return View.GONE;
	}

	/** 默认页面按钮点击 */
	public void onExtraBtnClick() {

	}

	/** 获取列表底部操作按钮显示文字 */
	public CharSequence getExtraBottomBtnText() {
		return "";
	}

	@DependsOnStateOf("extraBottomBtnText")
	public int getExtraBottomBtnVis() {
		CharSequence content = getExtraBottomBtnText();
		return TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE;
	}

	/** 列表底部操作按钮点击 */
	public void onExtraBottomBtnClick() {

	}

	public int getListLayoutVis() {
		return View.VISIBLE;
	}

	/**
	 * 显示加载进度
	 */
	public void showProcessBar() {
		mViewFlipperDisplayedChild = 2;
		// refreshProperty tells the binding to read the getter again; the string must match the
		// property name of getViewFlipperDisplayedChild.
		refreshProperty("viewFlipperDisplayedChild");
	}

	/**
	 * 根据数据状态显示视图
	 */
	public void showResult() {
		if (hasContentData()) {
			mViewFlipperDisplayedChild = 0;
		} else {
			mViewFlipperDisplayedChild = 1;
		}
		refreshProperty("viewFlipperDisplayedChild");

		// Releasing the flag here also covers PageResultCallback.onException, which only calls
		// showResult.
		canHandle = true;
		mView.onRefreshComplete();
	}

	/**
	 * 显示列表
	 */
	protected void showCacheResult() {
		// Unlike showResult, this neither releases canHandle nor completes the pull;
		// CacheFallbackCallback.onException does both after calling it.
		if (hasContentData()) {
			mViewFlipperDisplayedChild = 0;
		} else {
			mViewFlipperDisplayedChild = 1;
		}
		refreshProperty("viewFlipperDisplayedChild");

		mView.hideFooter();
		// Paging goes back to a fresh Pagination, as in doRefresh, and the footer is hidden so no
		// further page is loaded.
		mPage = new Pagination(getPageSize());// 重置分页
	}

	/**
	 * 列表数据Callback
	 *
	 */
	public abstract class PageResultCallback<T2> extends FacadeCallback<T2> {

		protected PageResultCallback() {
		}

		public abstract void bindAdapterData(T2 t2);

		public boolean isLastPage(T2 t2) {
			if (t2 instanceof List) {
				List list = (List) t2;
				// Example: with page size 10, a list of 7 items gives 7 < 8, so it is the last
				// page and the footer is hidden; 8 items keep the footer. A result that is not a
				// List never counts as last.
				if (list.size() < (mPage.getPageSize() - 2)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public void onSuccess(T2 t2) {
			bindAdapterData(t2);
			// The footer state set here decides whether onLastItemVisible loads another page.
			if (isLastPage(t2)) {
				mView.hideFooter();
			} else {
				mView.showFooter();
			}

			showResult();

			canHandle = true;
		}

		@Override
		public void onException(HandlerException e) {
			// The footer and paging stay as they were; showResult picks list or no-result from
			// what the list already holds and releases the flag.
			showResult();
		}
	}

	/**
	 * 列表数据Callback，出错时显示缓存结果
	 *
	 */
	public abstract class CacheFallbackCallback<T2> extends FacadeCallback<T2> {

		protected CacheFallbackCallback() {
		}

		public abstract void bindAdapterData(T2 t2);

		public boolean isLastPage(T2 t2) {
			if (t2 instanceof List) {
				List list = (List) t2;
				if (list.size() < (mPage.getPageSize() - 2)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public void onSuccess(T2 t2) {
			bindAdapterData(t2);
			if (isLastPage(t2)) {
				mView.hideFooter();
			} else {
				mView.showFooter();
			}

			showResult();

			canHandle = true;
		}

		@Override
		public void onException(HandlerException e) {
			// Unlike PageResultCallback, an error here also hides the footer and resets paging
			// through showCacheResult.
			showCacheResult();
			canHandle = true;
			mView.onRefreshComplete();
		}
	}

	/**
	 * 刷新
	 */
	public void doRefresh() {
		// While a request is running, extra refresh calls, whether pulled, clicked or on view
		// creation, are dropped.
		if (canHandle) { // 防止重复调用
			canHandle = false;
			// Paging is reset before the request so getOffset reports the first page to
			// getRefreshResultList.
			mPage = new Pagination(getPageSize());// 重置分页
			doRefreshCount += 1;

			getRefreshResultList();
		}
	}

	public void onRefreshBtnClick() {

		showProcessBar();
		doRefresh();
	}

	@Override
	public void onLastItemVisible() {
		// More is loaded only while the footer is marked shown; hideFooter after a last page or a
		// cache fallback stops paging.
		boolean visible = mView.isShowFooter();
		if (visible) {
			doGetMore();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		doRefresh();
	}

	/**
	 * 获取更多
	 */
	protected void doGetMore() {
		if (canHandle) {
			canHandle = false;
			// 分页改变
			if (mPage != null) {
				// The offset is taken from the new page number: for example, page 1 with size 10
				// becomes page 2 with offset 2 * 10 = 20.
				mPage.setCurrentPage(mPage.getCurrentPage() + 1);
				mPage.setOffset(mPage.getCurrentPage() * mPage.getPageSize());
			} else {
				// With no paging yet, a fresh Pagination is created and requested without
				// advancing.
				mPage = new Pagination(getPageSize());// 重置分页
			}

			getMoreResultList();
		}
	}

	// ================分页回调===============

	/**
	 * 刷新时获取列表
	 */
	protected abstract void getRefreshResultList();

	/**
	 * 获取更多展现数据
	 */
	protected abstract void getMoreResultList();

	// ==============列表监听============

	/**
	 * 滑动监听
	 */
	protected void onScrollListenter(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		onScrollListenter(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include headers and footers: with 1 header, 5 items and 1 footer the count is
		// 7, so 0 is the header, 6 the footer and 1 to 5 reach listItemClickListener.
		if (isHeaderView(position)) {
			listHeaderItemClick(parent, view, position);
		} else if (isFooterView(position)) {
			listFooterItemClick(parent, view, position);
		} else if (isPositionInContent(position)) {
			listItemClickListener(parent, view, position);
		}
	}

	/**
	 * 列表点击
	 */
	protected abstract void listItemClickListener(AdapterView<?> parent, View view, int position);

	/**
	 * 列表头部点击
	 */
	protected void listHeaderItemClick(AdapterView<?> parent, View view, int position) {

	}

	/**
	 * 列表底部点击
	 */
	protected void listFooterItemClick(AdapterView<?> parent, View view, int position) {

	}

	private boolean isFooterView(int position) {
		ListView listView = mView.getContentListView();
		// Footer positions are the last getFooterViewsCount indexes of getCount.
		return null != listView && (position >= (listView.getCount() - listView.getFooterViewsCount()));
	}

	private boolean isHeaderView(int position) {
		ListView listView = mView.getContentListView();
		return null != listView && position < listView.getHeaderViewsCount();
	}

	/**
	 * 页面内是否有实际的数据内容
	 *
	 * @return true 有；false 没有
	 */
	public boolean hasContentData() {
		ListView listView = mView.getContentListView();
		if (null == listView) {
			return false;
		} else {
			// Headers and footers, including the loading footer or the error row, are excluded, so
			// only adapter rows count as content.
			return (listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) > 0;
		}
	}

	/**
	 * 位置是否在内容区域内
	 *
	 * @return true 是；false 不是
	 */
	public boolean isPositionInContent(int position) {
		ListView listView = mView.getContentListView();
		return null != listView && position >= listView.getHeaderViewsCount()
				&& position < (listView.getCount() - listView.getFooterViewsCount());
	}
}
