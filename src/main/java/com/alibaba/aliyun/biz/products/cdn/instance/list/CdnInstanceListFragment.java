/*
 * Shows the user's CDN domains as a paged list. When the activity is created, a logged-out user is
 * sent to login with a callback that carries the plugin id and tab, and the method returns.
 * Otherwise the views are set up, cached rows from CdnPluginDao are shown right away, and a
 * refresh is fetched. Refresh and load-more send the same PluginMoreRequest through Mercury with
 * the cache bypassed. They differ only in which callback gets the result. Tapping a row opens that
 * domain's detail screen.
 */
package com.alibaba.aliyun.biz.products.cdn.instance.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.biz.products.cdn.instance.detail.CdnDetailActivity;
import com.alibaba.aliyun.cache.dao.plugins.CdnPluginDao;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.entity.products.cdn.CdnInstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginMoreRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

public class CdnInstanceListFragment extends AliyunListFragment<CdnInstanceListAdapter> {

    CdnInstanceListAdapter mCdnInstanceListAdapter;
    private LinearLayout regionSwitcher;
    /**
     * Set to "7" in initViews, the same id that the login params carry. Requests and the detail
     * launch pass it on.
     */
    private String currentPluginId;
    /** The region the requests name; the CDN list has no region pick, so none. */
    private String regionId;

    /**
     * Both callbacks are created in initViews, so they stay null when onActivityCreated took the
     * login branch.
     */
    private AliyunListFragment<CdnInstanceListAdapter>.RefreshCallback<List<CdnInstanceEntity>> doMoreRefresh;
    private AliyunListFragment<CdnInstanceListAdapter>.GetMoreCallback<List<CdnInstanceEntity>> doGetMoreCallback;

    public CdnInstanceListFragment() {
        setFragmentName(CdnInstanceListFragment.class.getSimpleName());
    }

    /**
     * Las que se ejecutan cuando la activity se inicia
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The early return skips initViews and all loading. The login callback gets this fragment
        // and the params so it can continue afterwards.
        if (!isLogin()) {
            Bundle params = new Bundle();
            params.putString("pluginId_", "7");
            params.putString("tab_", "console");
            AppContext.login(mActivity, new CdnInstanceLoginCallback(this, params));
            return;
        }

        initViews();
        // The cached list is shown and marked complete before the network refresh, so rows appear
        // without waiting for the server.
        loadDataFromCache();
        doRefresh();
    }

    private void loadDataFromCache() {
        // Reads the field that getAdapter fills lazily, so getAdapter must already have run.
        mCdnInstanceListAdapter.setList(CdnPluginDao.queryAll());
        onLoadComplete();
    }

    private void initViews() {
        currentPluginId = "7";

        regionSwitcher = (LinearLayout) mActivity.findViewById(R.id.regionSwitcher);

        // Hidden because this list has no region choice.
        regionSwitcher.setVisibility(View.GONE);

        doGetMoreCallback = new CdnInstanceMoreCallback(this);

        doMoreRefresh = new CdnInstanceRefreshCallback(this);

        setNoResultsText(mActivity.getString(R.string.ecs_no_result));
        setNoResultsDescText(mActivity.getString(R.string.ecs_no_result_desc));

        // The action button opens the CDN product page through onProductDetailClick.
        setActionButton(true, mActivity.getString(R.string.ecs_instance_info), this::onProductDetailClick);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plugin_list;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void requestRefreshData() {
        // Asks for the page after the current one. For example, if getCurrentPage() returns 2, the
        // request is for page 3 with pageSize rows.
        Mercury.getInstance().fetchData(new PluginMoreRequest(currentPluginId, regionId, Long.valueOf(page.getCurrentPage() + 1L), Long.valueOf(pageSize)),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                doMoreRefresh);
    }

    @Override
    public void requestData() {
        // Builds the same request as requestRefreshData but hands the result to the load-more
        // callback.
        Mercury.getInstance().fetchData(new PluginMoreRequest(currentPluginId, regionId, Long.valueOf(page.getCurrentPage() + 1L), Long.valueOf(pageSize)),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                doGetMoreCallback);
    }

    /**
     * Lo que sucede cuando se clicka en un elemento del listview
     */
    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        // The item comes from the AdapterView, so the position is interpreted the way the list
        // view counts it. Its domain name and cname go to the detail screen.
        CdnInstanceEntity pluginsEntity = (CdnInstanceEntity) adapterView.getItemAtPosition(position);
        CdnDetailActivity.startActivity(mActivity, currentPluginId, pluginsEntity.domainName, pluginsEntity.cname);
        TrackUtils.count("CDN_Con", "InstanceActivity");
    }



    @Override
    public CdnInstanceListAdapter getAdapter() {
        // Created on first call and then reused. setListView ties the adapter to the base
        // fragment's list view.
        if (mCdnInstanceListAdapter == null) {
            mCdnInstanceListAdapter = new CdnInstanceListAdapter(mActivity);
            mCdnInstanceListAdapter.setListView(listView);
        }
        return mCdnInstanceListAdapter;
    }

    @Override
    public void initData() {
    }

    protected void setTitle() {

    }

    /**
     * Producto detail click
     */
    final void onProductDetailClick(View view) {
        // Opens the CDN product page in the in-app web view with "CDN" as the title, then counts
        // the click.
        WindvaneActivity.launch(mActivity, "https://m.aliyun.com/product/cdn?channel=aliyunApp", "CDN");
        TrackUtils.count("CDN_Con", "Blank_ProductDetail");
    }
}
