/*
 * Lists the OCS instances of one region with pull-to-refresh and paging. setRegion stores a
 * changed region and triggers doRefresh. requestRefreshData fetches page 1 through the refresh
 * callback, which replaces the adapter's list. requestData fetches the page after the current one
 * through the get-more callback, which appends. Both callbacks treat a response as the last page
 * when it holds fewer or more items than pageSize. The adapter, callbacks and plugin id are
 * created in initViews and getAdapter. Tapping a row opens the instance detail screen.
 */
package com.alibaba.aliyun.biz.products.ocs.instance.list;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.biz.products.ocs.instance.detail.OcsDetailActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

public class OcsInstanceListFragment extends AliyunListFragment<OcsInstanceListAdapter> {
    private static final String TAG = "OcsInstanceListFragment";

    /**
     * Assigned in initViews, which runs from onActivityCreated.
     */
    private GetMoreCallback<OneConsoleResult<DescribeInstancesResult>> doGetMoreCallback;

    private RefreshCallback<OneConsoleResult<DescribeInstancesResult>> doRefreshCallback;

    private String currentPluginId;

    /**
     * While empty, requestRefreshData sends nothing and simply ends the load.
     */
    String regionId;

    OcsInstanceListAdapter mOcsInstanceListAdapter;

    private KAlertItem alertItem;

    public OcsInstanceListFragment() {
        super();
        setFragmentName(OcsInstanceListFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ocs_list;
    }

    /**
     * A refresh happens only when the region is unset or differs, ignoring case. For example,
     * "cn-hangzhou" followed by "CN-HANGZHOU" does nothing. The region is stored only when the
     * fragment is added and currentPluginId is set. Otherwise the value is dropped, so a later
     * call with the same region still passes the change check.
     */
    public void setRegion(String regionId) {
        // 只有在地域发生变化的时候请求数据
        if (TextUtils.isEmpty(this.regionId) || !this.regionId.equalsIgnoreCase(regionId)) {
            if (isAdded() && currentPluginId !=null) {
                this.regionId = regionId;
                doRefresh();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // Once this is set, currentPluginId is non-null, which setRegion requires. It is also
        // passed on to the detail screen.
        currentPluginId = "6";

        // 设置升级公告提示
        alertItem = (KAlertItem) mView.findViewById(R.id.alertItem_kvstore);
        alertItem.setType(2);
        alertItem.setNotice(getResources().getString(R.string.text_ocs_update_tip));
        alertItem.setVisibility(View.VISIBLE);
        // Tapping the upgrade notice opens a web page through the "/h5/windvane" route.
        alertItem.setJumpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_",
                                "https://app.vendor.example/app/mobile-console/kvstore/pages/list?wh_weex=true")
                        .navigation();
            }
        });

        doGetMoreCallback = new GetMoreCallback<OneConsoleResult<DescribeInstancesResult>>() {
            @Override
            public void bindAdapterData(OneConsoleResult<DescribeInstancesResult> data) {
                appendMoreData(data);
            }

            @Override
            public boolean isLastPage(OneConsoleResult<DescribeInstancesResult> data) {
                return isPageIncomplete(data);
            }

            // If the result, its data or its instances is null, nothing is appended.
            public void appendMoreData(OneConsoleResult<DescribeInstancesResult> result) {
                if (result != null && result.data != null && result.data.instances != null) {
                    mOcsInstanceListAdapter.setMoreList(result.data.instances.ocsInstance);
                }
            }

            // With a pageSize of 10, a page of exactly 10 items means more pages may follow, while
            // 7 items or a null list ends paging. A final page of exactly pageSize items therefore
            // causes one more request.
            public boolean isPageIncomplete(OneConsoleResult<DescribeInstancesResult> result) {
                return result == null || result.data == null || result.data.instances == null
                        || result.data.instances.ocsInstance == null
                        || result.data.instances.ocsInstance.size() != pageSize;
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // After a failed request the pull-to-refresh indicator must be stopped here.
                pullToRefreshListView.onRefreshComplete();
            }
        };

        doRefreshCallback = new RefreshCallback<OneConsoleResult<DescribeInstancesResult>>() {

            @Override
            public void bindAdapterData(OneConsoleResult<DescribeInstancesResult> data) {
                replaceList(data);
            }

            @Override
            public boolean isLastPage(OneConsoleResult<DescribeInstancesResult> data) {
                return isPageIncomplete(data);
            }

            // Replaces the whole list, unlike appendMoreData. A null chain at any level leaves the
            // old list in place.
            public void replaceList(OneConsoleResult<DescribeInstancesResult> result) {
                if (result != null && result.data != null && result.data.instances != null) {
                    mOcsInstanceListAdapter.setList(result.data.instances.ocsInstance);
                }
            }

            // Applies the same last-page rule as the get-more callback.
            public boolean isPageIncomplete(OneConsoleResult<DescribeInstancesResult> result) {
                return result == null || result.data == null || result.data.instances == null
                        || result.data.instances.ocsInstance == null
                        || result.data.instances.ocsInstance.size() != pageSize;
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                pullToRefreshListView.onRefreshComplete();
            }
        };

        setNoResultsText(mActivity.getString(2131822530));
        setNoResultsDescText(mActivity.getString(2131822531));

        // When OCS has no product entry in Consts.PRODUCTS, the blank page gets null activity
        // data.
        ProductEntity productEntity = Consts.PRODUCTS.get(Products.OCS.getId());
        if (productEntity != null) {
            setBlankPageActivityData(new com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity(productEntity.activityIcon, productEntity.activityTitle,
                    productEntity.activityUrl, productEntity.detailTitle, productEntity.detailUrl));
        } else {
            setBlankPageActivityData(null);
        }

        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setDisplayedChild(2);
                doRefresh();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initData() {
    }

    @Override
    public void requestRefreshData() {
        // With no region there is nothing to query, so the loading state is closed at once.
        if (!TextUtils.isEmpty(regionId)) {
            DescribeInstances param = new DescribeInstances();
            param.regionId = regionId;
            param.pageNumber = 1;
            param.pageSize = pageSize;

            CommonOneConsoleRequest request = new CommonOneConsoleRequest(param.product(), param.apiName(),
                    param.regionId, param.buildJsonParams());
            MercuryClient.getInstance().fetchData(request, FacadeFactory.make(true, true, true), doRefreshCallback);
        } else {
            onLoadComplete();
        }
    }

    @Override
    public void requestData() {
        // This method has no empty-region check, so the current regionId is sent as is.
        DescribeInstances param = new DescribeInstances();
        param.regionId = regionId;
        // Requests the page after the current one. For example, current page 2 requests page 3.
        param.pageNumber = page.getCurrentPage() + 1;
        param.pageSize = pageSize;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(param.product(), param.apiName(),
                param.regionId, param.buildJsonParams());
        MercuryClient.getInstance().fetchData(request, FacadeFactory.make(true, true, true), doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // The row item comes from the adapter. Only its id and name are passed on, along with the
        // plugin id, and no region is included.
        DescribeInstancesResult.OCSInstance ocsInstance =
                (DescribeInstancesResult.OCSInstance) parent.getItemAtPosition(position);
        OcsDetailActivity.startActivity(mActivity, currentPluginId, ocsInstance.instanceId, ocsInstance.instanceName);
        TrackUtils.count("OCS_Con","InstanceActivity");
    }

    @Override
    public OcsInstanceListAdapter getAdapter() {
        // The adapter is created once, on first call, and bound to listView. Later calls return
        // the same instance, which both callbacks update.
        if (mOcsInstanceListAdapter == null) {
            mOcsInstanceListAdapter = new OcsInstanceListAdapter(mActivity);
            mOcsInstanceListAdapter.setListView(listView);

        }
        return mOcsInstanceListAdapter;
    }

    protected void setTitle() {

    }
}
