/*
 * Extends AbstractActivity for screens built around a pull-to-refresh list. During inflation,
 * initializeExtraView finds the PullToRefreshListView, inflates a separate FixedListView bound to
 * the same model and installs it as the refreshable list. After setContentView, the model, cast to
 * AbstractListActivityModel, becomes the item-click, refresh, scroll and last-item listener. The
 * list footer alternates between a loading flipper and an error layout, and view tags record which
 * one is attached.
 */
package com.alibaba.aliyun.uikit.databinding.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.aliyun.uikit.UikitResources;
import com.alibaba.aliyun.uikit.databinding.RefreshView;
import com.alibaba.aliyun.uikit.listview.FixedListView;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;

import org.robobinding.ViewBinder;

public abstract class AbstractListActivity extends AbstractActivity implements RefreshView {
	
	protected PullToRefreshListView mPullContentListView;
	
	protected ListView mContentListView;
	
	/**
	 * Normal List ,使用VF包装，用于在两个页面间切换
	 */
	protected FixedViewFlipper mViewFlipper;
	
	/**
	 * 列表底部的footer，使用VF包装
	 */
	protected FixedViewFlipper mListFooter;
	
	/**
	 * loading的动画
	 */
	protected Animation mLoadingAnimation;
	
	private LinearLayout mErrorLayout;
	private AbstractListActivityModel mModel;
	
	@Override
	protected void onCreateAfterSetContentView(Bundle savedInstanceState) {
		super.onCreateAfterSetContentView(savedInstanceState);
		mContentListView = mPullContentListView.getRefreshableView();
		mContentListView.setScrollingCacheEnabled(false);
		// stepUpViewModel must return an AbstractListActivityModel, or this cast throws
		// ClassCastException.
		mModel = (AbstractListActivityModel) getViewModel();
		mContentListView.setOnItemClickListener(mModel);
		
		// Must follow the assignment of mContentListView, since the footer is added to that list.
		initListViewFooter();
		mPullContentListView.setOnRefreshListener(mModel);
		mPullContentListView.setOnScrollListener(mModel);
		mPullContentListView.setOnLastItemVisibleListener(mModel);
		mViewFlipper = (FixedViewFlipper) findViewById(UikitResources.id.view_flipper);
	}
	
	@Override
	protected void initializeExtraView(ViewBinder binder, View rootView) {
		super.initializeExtraView(binder, rootView);
		// The layout from getContentLayoutId must contain this view under id list_content;
		// otherwise the activity fails during creation.
		mPullContentListView = (PullToRefreshListView) rootView.findViewById(UikitResources.id.list_content);
		if (mPullContentListView == null){
			throw new RuntimeException("Is the id of PullToRefreshListView should be R.id.list_content_layout?");
		}

		// 重新生成一个内部的layout
		FixedListView internalList = (FixedListView) binder.inflateAndBind(getInternalListLayoutId(), getViewModel());
		ListAdapter adapter = internalList.getAdapter();
		// 先把adapter置为null，设置内部ListView后再恢复
		internalList.setAdapter(null);
		mPullContentListView.setInternalListView(internalList);
		internalList.setAdapter(adapter);
	}
	
	/**
	 * 子类必须提供一个内部的可以刷新的ListView:例如：
	 * <com.alibaba.aliyun.uikit.listview.FixedListView xmlns:android="http://schemas.android.com/apk/res/android" 
	 *  xmlns:binding="http://www.robobinding.org/android/1.0/binding"
     *  android:layout_width="match_parent"
     *  android:layout_height="wrap_content"
     *  binding:adapter="{roboBindingItemViewValues}"
     *  style="@style/list">
	 *<com.alibaba.aliyun.uikit.listview.FixedListView/>
	 * @return
	 */
	protected abstract int getInternalListLayoutId();
	
	@Override
	public void onDetachedFromWindow() {
		// Each field may still be null here, for example when onCreate finished early for a null
		// model; teardown happens before super.onDetachedFromWindow.
		if (mViewFlipper != null) {
			mViewFlipper.onDetachedFromWindow();
		}
		if (mListFooter != null) {
			mListFooter.onDetachedFromWindow();
		}
		if (mLoadingAnimation != null) {
			mLoadingAnimation.cancel();
		}
		super.onDetachedFromWindow();
	}
	
	protected void initListViewFooter() {
		mListFooter = (FixedViewFlipper) View.inflate(this, UikitResources.layout.listview_footer, null);
		mListFooter.setDisplayedChild(0);
		mContentListView.addFooterView(mListFooter, null, false);
		
		// 初始化错误View
		mErrorLayout = (LinearLayout) View.inflate(this, UikitResources.layout.list_view_error, null);
		// 点击重试
		mErrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorClick();
			}
		});
	}
	
	@Override
	public void hideFooter() {
		mListFooter.setVisibility(View.GONE);
		// The false tag makes isShowFooter report hidden, while an untagged footer counts as
		// shown.
		mListFooter.setTag(false);
		if (mLoadingAnimation != null) {
			mLoadingAnimation.cancel();
		}
	}
	
	@Override
	public boolean isShowFooter() {
		Object tag = mListFooter.getTag();
		return tag == null ? true : (Boolean)tag; // 默认显示
	}

	@Override
	public void showFooter() {
		// 移除错误界面
		if (mErrorLayout != null) {
			// The error layout's tag is true only while it is attached in place of the loading
			// footer.
			Boolean isShow = (Boolean) mErrorLayout.getTag();
			// Example: after showError the tag is true, so a retry removes the error layout,
			// re-adds the loading footer, shows it and sets both tags back.
			if (isShow != null && isShow) {
				mContentListView.removeFooterView(mErrorLayout);
				mErrorLayout.setVisibility(View.GONE);
				mErrorLayout.setTag(false);
				mContentListView.addFooterView(mListFooter, null, false);
			} 
		}
		// loading界面
		mListFooter.setVisibility(View.VISIBLE);
		mListFooter.setTag(true);
		if (mLoadingAnimation != null) {
			mLoadingAnimation.start();
		}
	}
	
	@Override
	public void showError() {
		// 如果loading界面在，则隐藏loading界面
		if (mErrorLayout != null) {
			Boolean isShow = (Boolean) mErrorLayout.getTag();
			// This check keeps repeated showError calls from adding the error layout twice.
			if (isShow == null || !isShow) {
				mListFooter.setVisibility(View.GONE);
				mContentListView.removeFooterView(mListFooter);
				mContentListView.addFooterView(mErrorLayout, null, false);
				mErrorLayout.setTag(true);
				mErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void errorClick() {
		// Restores the loading footer before asking the model for more results.
		showFooter();
		mModel.getMoreResultList();
	}

	@Override
	public final ListView getContentListView() {
		return mContentListView;
	}
	
	@Override
	public void onRefreshComplete() {
		mPullContentListView.onRefreshComplete();
	}
	
	/**
	 * Refresh and load-more requests go straight to the model and do not touch the footer state.
	 */
	public void doRefresh(){
		mModel.doRefresh();
	}
	
	public void doGetMore(){
		mModel.doGetMore();
	}
	
	
	
	
}
