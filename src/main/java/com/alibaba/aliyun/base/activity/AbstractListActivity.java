/*
 * Base activity for list screens. It finds a PullToRefreshListView in the bound layout, installs a
 * separately inflated and bound inner list in it, and routes the list's click, refresh, scroll and
 * last-item events to the view model, which must be an AbstractListActivityModel. As a RefreshView
 * it lets the model switch between a loading footer and an error footer, ask for the footer state
 * and end the pull animation. Footer state lives in view tags: the loading footer's tag says
 * whether more pages may load, and the error layout's tag says whether it is attached.
 */
package com.alibaba.aliyun.base.activity;

import android.os.Bundle;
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

public abstract class AbstractListActivity extends AbstractActivity implements RefreshView{

    protected PullToRefreshListView mPullContentListView;
    protected ListView mContentListView;
    protected FixedViewFlipper mViewFlipper;
    private LinearLayout mErrorLayout;

    protected FixedViewFlipper mListFooter;

    private AbstractListActivityModel mModel;

    @Override
    protected void onCreateAfterSetContentView(Bundle savedInstanceState) {
        super.onCreateAfterSetContentView(savedInstanceState);

        // mPullContentListView was set in initializeExtraView during setContentView, so it is
        // non-null here.
        mContentListView = mPullContentListView.getRefreshableView();
        mContentListView.setScrollingCacheEnabled(false);

        mModel = (AbstractListActivityModel)getViewModel();

        mContentListView.setOnItemClickListener(mModel);
        // The footer is added after the inner list was installed, so it attaches to the list that
        // is actually shown.
        initListViewFooter();

        mPullContentListView.setOnRefreshListener(mModel);
        mPullContentListView.setOnScrollListener(mModel);
        mPullContentListView.setOnLastItemVisibleListener(mModel);

        mViewFlipper = (FixedViewFlipper) findViewById(R.id.view_flipper);
    }

    protected abstract int getInternalListLayoutId();

    /**
     * 将内置list view布局与model层的数据、事件绑定
     */
    @Override
    protected void initializeExtraView(ViewBinder viewInflater, View root) {
        super.initializeExtraView(viewInflater, root);

        mPullContentListView = (PullToRefreshListView) root.findViewById(R.id.list_content);
        if (mPullContentListView == null) {
            // Stops at once when the layout lacks this id, because every later step uses this
            // view.
            throw new RuntimeException("Is the id of PullToRefreshListView should be R.id.list_content?");
        }

        //初始化内置list view布局
        FixedListView contentListView = (FixedListView) viewInflater.inflateAndBind(getInternalListLayoutId(), getViewModel());

        //先移除适配器，设置内置list view后再重新绑定
        ListAdapter adapter = contentListView.getAdapter();
        contentListView.setAdapter(null);

        mPullContentListView.setInternalListView(contentListView);

        //绑定适配器
        contentListView.setAdapter(adapter);

    }

    @Override
    public void onDetachedFromWindow() {
        // Both flippers are told of the detach explicitly, and either field may be null, for
        // example if onCreate finished early.
        if(mViewFlipper != null){
            mViewFlipper.onDetachedFromWindow();
        }
        if(mListFooter != null){
            mListFooter.onDetachedFromWindow();
        }

        super.onDetachedFromWindow();
    }

    protected void initListViewFooter() {

        // addFooterView with isSelectable false keeps the footer from acting as a selectable item.
        // The error layout is inflated here but is attached only by showError.
        mListFooter = (FixedViewFlipper) View.inflate(this,R.layout.listview_footer, null);
        mListFooter.setDisplayedChild(0);

        mContentListView.addFooterView(mListFooter, null, false);

        mErrorLayout = (LinearLayout) View.inflate(this,R.layout.list_view_error,null);
        mErrorLayout.setOnClickListener(view -> errorClick());

    }

    @Override
    public void hideFooter() {
        mListFooter.setVisibility(View.GONE);
        // isShowFooter reads the tag, not the visibility, so false stops onLastItemVisible from
        // loading more pages.
        mListFooter.setTag(false);
    }

    @Override
    public boolean isShowFooter() {
        Object tag = mListFooter.getTag();
        // An untagged footer counts as shown, so more pages can load before the first result sets
        // the tag.
        return tag==null?true: (Boolean)tag;
    }

    @Override
    public void showFooter() {

        // 移除错误提示图，恢复footer
         if(mErrorLayout != null ) {
             // The swap happens only while the error layout is attached (tag true). Otherwise the
             // loading footer is already in the list, and only its visibility and tag change.
             Boolean tag = (Boolean) mErrorLayout.getTag();
             if (tag != null && tag) {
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
        // 刷出错误提示图
        if(mErrorLayout != null ) {
            Boolean tag = (Boolean) mErrorLayout.getTag();
            // The tag guard keeps repeated errors from adding the error layout twice. The loading
            // footer is removed so that the error layout takes its place.
            if (tag == null || !tag) {
                mListFooter.setVisibility(View.GONE);
                mContentListView.removeFooterView(mListFooter);
                mContentListView.addFooterView(mErrorLayout, null, false);
                mErrorLayout.setTag(true);
                mErrorLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * 错误页面点击恢复页面
     */
    protected void errorClick(){
        // Restores the loading footer before requesting the next page, so a second failure can
        // show the error again.
        showFooter();
        mModel.getMoreResultList();
    }

    @Override
    public final ListView getContentListView() {
        return mContentListView;
    }


    @Override
    public void onRefreshComplete(){
        mPullContentListView.onRefreshComplete();
    }

    public void doRefresh(){
        mModel.doRefresh();
    }

    public void doGetMore(){
        mModel.doGetMore();
    }
}
