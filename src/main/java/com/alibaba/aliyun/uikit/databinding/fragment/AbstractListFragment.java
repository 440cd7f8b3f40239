/*
 * Fragment whose layout holds a PullToRefreshListView. It swaps in a bound FixedListView from the
 * subclass layout and wires the list model as the item-click, refresh, scroll and last-item
 * listener. It implements RefreshView, which the model uses to drive the footer and the pull
 * animation. Footer state lives in view tags: the list footer's tag records whether more pages may
 * load, and the error layout's tag records whether it currently replaces the list footer.
 * initializeExtraView must run before onViewCreated, because onViewCreated uses mContentListView.
 */
package com.alibaba.aliyun.uikit.databinding.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.aliyun.uikit.UikitResources;
import com.alibaba.aliyun.uikit.databinding.RefreshView;
import com.alibaba.aliyun.uikit.listview.FixedListView;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;

import org.robobinding.ViewBinder;

/***
 * 带有 刷新 功能的 Fragment 类。
 */
public abstract class AbstractListFragment extends AbstractFragment implements RefreshView {

    /**
     * listView flip.
     */
    protected FixedViewFlipper mViewFlipper;
    /**
     * listView 底部.
     */
    protected FixedViewFlipper mListFooter;
    /**
     * PullToRefreshListView 控件
     */
    protected PullToRefreshListView mPullContentListView;
    /**
     * AbsList 控件
     */
    protected ListView mContentListView;

    /**
     * Cast from the base view model in onViewCreated; stepUpViewModel must return an
     * AbstractListFragmentModel or that cast throws.
     */
    private AbstractListFragmentModel mModel;

    /**
     * A separate private field set in onAttach; getContext and footer inflation read it.
     */
    private Activity mActivity;

    /**
     * Inflated with the footer, but only added to the list while showError has put it there.
     */
    private LinearLayout mErrorLayout;

    @Override
    protected void initializeExtraView(ViewBinder binder, View view) {
        super.initializeExtraView(binder, view);
        mPullContentListView = (PullToRefreshListView) view.findViewById(UikitResources.id.list_content);
        // Fails fast when the layout lacks the expected pull-to-refresh id.
        if (mPullContentListView == null) {
            throw new RuntimeException("is the id of PullToRefreshListView should be R.id.list_content_layout?");
        }
        // The adapter set by binding is detached while the list is installed in the
        // pull-to-refresh container, then reattached.
        FixedListView internalListView = (FixedListView) binder.inflateAndBind(getInternalListLayoutId(), getViewModel());
        ListAdapter internalListAdapter = internalListView.getAdapter();
        internalListView.setAdapter(null);
        mPullContentListView.setInternalListView(internalListView);
        internalListView.setAdapter(internalListAdapter);
        // The footer methods and getContentListView all work on this view.
        mContentListView = mPullContentListView.getRefreshableView();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        mContentListView.setScrollingCacheEnabled(false);
        mModel = (AbstractListFragmentModel) getViewModel();
        // Listeners and the footer are set before super.onViewCreated, so the model's
        // onFragmentViewCreated sees a fully wired list.
        mContentListView.setOnItemClickListener(mModel);
        initListViewFooter();
        mPullContentListView.setOnRefreshListener(mModel);
        mPullContentListView.setOnScrollListener(mModel);
        mPullContentListView.setOnLastItemVisibleListener(mModel);
        mViewFlipper = (FixedViewFlipper) view.findViewById(UikitResources.id.view_flipper);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Null checks cover a fragment that detaches without its view ever being created.
        if (null != mViewFlipper) {
            mViewFlipper.onDetachedFromWindow();
        }
        if (null != mListFooter) {
            mListFooter.onDetachedFromWindow();
        }
        super.onDetach();
    }

    protected void initListViewFooter() {
        mListFooter = (FixedViewFlipper) View.inflate(mActivity, UikitResources.layout.listview_footer, null);
        // The footer starts on its first child and is added as a footer that cannot be selected.
        mListFooter.setDisplayedChild(0);
        mContentListView.addFooterView(mListFooter, null, false);
        mErrorLayout = (LinearLayout) View.inflate(mActivity, UikitResources.layout.list_view_error, null);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorClick();
            }
        });
    }

    @Override
    public void hideFooter() {
        mListFooter.setVisibility(View.GONE);
        mListFooter.setTag(false);
    }

    @Override
    public boolean isShowFooter() {
        Object object = mListFooter.getTag();
        // A null tag, meaning neither hidden nor shown yet, counts as shown, so the first
        // last-item event loads more.
        boolean isShow = (object == null) || (Boolean) object;
        return isShow;
    }

    @Override
    public void showFooter() {
        // If the error layout currently replaces the list footer, it is swapped back out before
        // the footer is shown.
        if (mErrorLayout != null) {
            Boolean hasError = (Boolean) mErrorLayout.getTag();
            if (hasError != null && hasError) {
                mContentListView.removeFooterView(mErrorLayout);
                mErrorLayout.setVisibility(View.GONE);
                mErrorLayout.setTag(false);
                mContentListView.addFooterView(mListFooter, null, false);
            }
        }
        mListFooter.setVisibility(View.VISIBLE);
        mListFooter.setTag(true);
    }

    @Override
    public void showError() {
        if (mErrorLayout != null) {
            Boolean hasError = (Boolean) mErrorLayout.getTag();
            // Swaps only once; further calls do nothing while the error tag is true.
            if (hasError == null || !hasError) {
                mListFooter.setVisibility(View.GONE);
                mContentListView.removeFooterView(mListFooter);
                mContentListView.addFooterView(mErrorLayout, null, false);
                mErrorLayout.setTag(true);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tapping the error row restores the loading footer and asks the model for the next page
     * again.
     */
    protected void errorClick() {
        showFooter();
        mModel.getMoreResultList();
    }

    /**
     * 提供内部列表布局 id，该布局的根 view 须为 FixedListView。
     *
     * @return
     */
    protected abstract int getInternalListLayoutId();

    @Override
    public final ListView getContentListView() {
        return mContentListView;
    }

    @Override
    public void onRefreshComplete() {
        mPullContentListView.onRefreshComplete();
    }
}
