/*
 * Builds a pull-to-refresh list screen on top of AbstractFragment. While binding, it finds the
 * PullToRefreshListView with id list_content and installs the subclass's list layout, bound to the
 * same model, as its inner list. In onViewCreated it registers the model as the click, refresh,
 * scroll and last-item listener and adds the footer, and only then calls super. The loading footer
 * and an error row take turns in the list's footer slot, and view tags record which one is shown.
 * The model drives all of this through RefreshView.
 */
package com.alibaba.aliyun.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.RefreshView;
import com.alibaba.aliyun.uikit.listview.FixedListView;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;

import org.robobinding.ViewBinder;

public abstract class AbstractListFragment extends AbstractFragment implements RefreshView {

	protected ListView mContentListView;
	protected PullToRefreshListView mPullContentListView;
	protected FixedViewFlipper mViewFlipper;
	protected FixedViewFlipper mListFooter;
	private LinearLayout mErrorLayout;

	private AbstractListFragmentModel mModel;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// mPullContentListView was set in initializeExtraView during onCreateView, which runs
		// before this method.
		mContentListView = mPullContentListView.getRefreshableView();
		mContentListView.setScrollingCacheEnabled(false);// 关闭scrollingcache
		// The cast requires stepUpViewModel to return an AbstractListFragmentModel; any other
		// model throws ClassCastException here.
		mModel = (AbstractListFragmentModel) getViewModel();
		mContentListView.setOnItemClickListener(mModel);
		initListViewFooter();// 初始化listview Footer
		mPullContentListView.setOnRefreshListener(mModel);
		mPullContentListView.setOnScrollListener(mModel);
		mPullContentListView.setOnLastItemVisibleListener(mModel);
		mViewFlipper = (FixedViewFlipper) view.findViewById(R.id.view_flipper);

		// super runs last, so the model's onFragmentViewCreated, which shows loading and calls
		// doRefresh, starts only after the listeners and footer are in place.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void initializeExtraView(ViewBinder binder, View view) {
		super.initializeExtraView(binder, view);
		mPullContentListView = (PullToRefreshListView) view.findViewById(R.id.list_content);
		if(mPullContentListView == null) {
			// Fails at view creation when the layout lacks this id, since every later step needs
			// the pull list.
			throw new RuntimeException("is the id of PullToRefreshListView should be R.id.list_content?");
		}
		// The adapter bound by inflateAndBind is taken off while the list is installed and set
		// back afterwards, so the installed list keeps the same adapter.
		FixedListView listView = (FixedListView) binder.inflateAndBind(getInternalListLayoutId(), getViewModel());
		ListAdapter adapter = listView.getAdapter();
		listView.setAdapter(null);
		mPullContentListView.setInternalListView(listView);
		listView.setAdapter(adapter);
	}

	@Override
	public void onDetach() {
		// The flippers are told they are detached when the fragment detaches, before
		// super.onDetach.
		if (mViewFlipper != null) {
			mViewFlipper.onDetachedFromWindow();
		}
		if (mListFooter != null) {
			mListFooter.onDetachedFromWindow();
		}

		super.onDetach();
	}

	protected abstract int getInternalListLayoutId();

	/**
	 * 初始化footer
	 */
	protected void initListViewFooter() {
		// The footer flipper starts on its first child and is added as a non-selectable footer.
		mListFooter = (FixedViewFlipper) View.inflate(mActivity, R.layout.listview_footer, null);
		mListFooter.setDisplayedChild(0);
		mContentListView.addFooterView(mListFooter, null, false);

		// The error row is only inflated here; showError adds it to the list, and clicking it
		// retries through errorClick.
		mErrorLayout = (LinearLayout) View.inflate(mActivity, R.layout.list_view_error, null);
		mErrorLayout.setOnClickListener(view -> errorClick());
	}

	/**
	 * 隐藏listview底部
	 */
	@Override
	public void hideFooter() {
		mListFooter.setVisibility(View.GONE);
		// The tag records the hidden state for isShowFooter and therefore for onLastItemVisible.
		mListFooter.setTag(false);
	}

	/**
	 * 是否显示footer
	 */
	@Override
	public boolean isShowFooter() {
		Object flag = mListFooter.getTag();
		// A footer with no tag counts as shown, so a list that has never called hideFooter or
		// showFooter can still load more.
		return  null == flag ? true : (Boolean) flag;

	}

	/**
	 * 显示listview底部
	 */
	@Override
	public void showFooter() {
		if(null != mErrorLayout) {
			Boolean showErrorLayout = (Boolean) mErrorLayout.getTag();
			// The swap back runs only while the error row is attached, which its tag true marks.
			if (null != showErrorLayout && showErrorLayout) {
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
	 * 显示上滑出错
	 */
	@Override
	public void showError() {

		if (null != mErrorLayout) {
			Boolean showErrorLayout = (Boolean) mErrorLayout.getTag();
			// The tag guard turns repeated showError calls into no-ops, so the error row is never
			// added twice.
			if (null == showErrorLayout || !showErrorLayout) {
				mListFooter.setVisibility(View.GONE);
				mContentListView.removeFooterView(mListFooter);
				mContentListView.addFooterView(mErrorLayout, null, false);
				mErrorLayout.setTag(true);
				mErrorLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	protected void errorClick() {
		// Restores the loading footer and requests the page again directly: doGetMore's page step
		// and its canHandle check are not used.
		showFooter();
		mModel.getMoreResultList();
	}

	/** 获取内容列表 */
	@Override
	public final ListView getContentListView() {
		return mContentListView;
	}

	@Override
	public void onRefreshComplete() {
		mPullContentListView.onRefreshComplete();
	}
}
