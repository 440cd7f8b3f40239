/*
 * Shows the user's OSS buckets as a paged list. requestBuckets sends an asynchronous list request
 * through the OSSClient passed to setOssClient, and ListBucketsCallback with its two tasks returns
 * the result through the static accessors below. The page position lives in nextMarker: a refresh
 * clears it and each successful page stores the returned marker. On creation the fragment shows
 * any buckets passed in its arguments, calls doRefresh, and calls it again whenever the
 * oss_create_bucket_success bus event arrives. Tapping a bucket opens either its monitor screen or
 * its object browser, depending on type.
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.oss.OssBucketInstance;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.ListBucketsRequest;

import java.util.ArrayList;
import java.util.Map;

@SPM("a2c3c.12160303")
public class OssInstanceListFragment extends AliyunListFragment<OssInstanceListAdapter> {

    public static final String TAG = OssInstanceListFragment.class.getSimpleName();

    @Autowired(name = "pluginId_")
    public String pluginId;

    /**
     * onActivityCreated sets this to 0 when no argument supplied it; onContentItemClick treats 0
     * as the monitor screen and any other value as the object browser.
     */
    @Autowired(name = "type_")
    public Integer type; // 0.bucket 实例列表 1.bucket内的文件列表

    public final int TYPE_BUCKET_LIST = 0;

    public final int TYPE_OBJECT_LIST = 1;

    /**
     * Marker of the last successful page, sent as the request marker on load-more; it is null
     * after a refresh request or once the last page has arrived.
     */
    public String nextMarker;

    public OssInstanceListAdapter adapter;

    public OSSClient ossClient;

    public OssInstanceListFragment() {
        super();
        setFragmentName(OssInstanceListFragment.class.getSimpleName());
    }

    // Accessors used by the bucket list callbacks
    public static OssInstanceListAdapter adapterOf(OssInstanceListFragment fragment) {
        return fragment.adapter;
    }

    public static void reportInitStatus(OssInstanceListFragment fragment, boolean success) {
        fragment.reportInitStatus(success);
    }

    public static void disableLoadMore(OssInstanceListFragment fragment) {
        fragment.hideFooter();
    }

    public static void enableLoadMore(OssInstanceListFragment fragment) {
        fragment.showFooterLoading();
    }

    /**
     * Returns the marker it stored; the success task ignores that return value.
     */
    public static String setNextMarker(OssInstanceListFragment fragment, String marker) {
        fragment.nextMarker = marker;
        return marker;
    }

    public static void completeLoad(OssInstanceListFragment fragment) {
        fragment.onLoadComplete();
    }

    /**
     * Writes canLoad, a field of AliyunListFragment; the success task always passes true here.
     */
    public static boolean setLoading(OssInstanceListFragment fragment, boolean loading) {
        fragment.canLoad = loading;
        return loading;
    }

    /**
     * Unlike the success path, this leaves nextMarker, the footer and canLoad as they were.
     */
    public static void finishLoadingFailure(OssInstanceListFragment fragment) {
        fragment.onLoadComplete();
    }

    /**
     * Adds an SLS log entry under biz name OSS with status 1 for success and 0 otherwise; it is
     * called only with true, after a refreshed page has been applied.
     */
    private void reportInitStatus(boolean success) {
        LogParams params = new LogParams();
        params.setBizName("OSS");
        params.setClassName(TAG);
        params.setMethodName("initInstanceListView");
        params.setStatus(success ? "1" : "0");
        SLSLog.addLog(params);
    }

    private void initBlankPage() {
        setNoResultsText("您当前未添加Bucket");
        // If the plugin id maps to a product entry, the blank page shows that product's activity
        // and detail data; otherwise a button is shown that fires a VIEW intent to the
        // create-bucket page.
        ProductEntity productEntity = Consts.PRODUCTS.get(pluginId);
        if (productEntity != null) {
            setBlankPageActivityData(new BlankPageActivityEntity(productEntity.activityIcon, productEntity.activityTitle, productEntity.activityUrl,
                    productEntity.detailTitle, productEntity.detailUrl));
        } else {
            actionButton.setText("添加Bucket");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("aliyun://forward/9f37e80c764ede0760b82ff7d8b8536d?target_=/oss/createbucket")));

                }
            });
        }
    }

    /**
     * Shows any buckets passed under oss_instance_list_ before the first request arrives, then
     * calls initList; adapter must already exist when this runs.
     */
    public final void loadInstancesFromArguments() {
        Bundle args = getArguments();
        if (null != args) {
            ArrayList<OssBucketInstance> bucketList = args.getParcelableArrayList("oss_instance_list_");
            if (null != bucketList) {
                adapter.setList(bucketList);
            }
        }
        initList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plugin_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBlankPage();

        // The cached buckets are put in the adapter before doRefresh is called.
        loadInstancesFromArguments();

        doRefresh();

        // The receiver is registered under this class name, which onDestroyView uses to unregister
        // it.
        Bus.getInstance().regist(hostActivity, "oss_create_bucket_success", new Receiver(OssInstanceListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                doRefresh();
            }
        });
        // Falls back to 0, the bucket-list mode, when no type_ argument was injected.
        if (type == null)type = 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.getInstance().unregist(hostActivity, OssInstanceListFragment.class.getName());
    }

    @Override
    public OssInstanceListAdapter getAdapter() {
        // The adapter is created once and reused. Its menu offers the same two destinations as
        // onContentItemClick, except that the object browser opened from the menu is given no
        // bucketAcl.
        if (adapter == null) {
            adapter = new OssInstanceListAdapter(hostActivity, new OssInstanceListAdapter.MenuListener() {
                @Override
                public void startDetailInfo(OssBucketInstance instance) {
                    OssMonitorActivity.startActivity(hostActivity, pluginId, instance.name, instance.name, instance.regionId, instance.acl, instance.storageClass);
                    OssHelper.setBucketName(instance.name);
                    OssHelper.setRegionId(instance.regionId);
                    TrackUtils.count("OSS_Con", "InstanceActivity");
                }

                @Override
                public void startObjectList(OssBucketInstance instance) {

                    ARouter.getInstance().build("/oss/browser")
                            .withString("regionId", instance.regionId)
                            .withString("endPoint", null)
                            .withString("bucketName", instance.name)
                            .withString("bucketType", instance.storageClass)
                            .withParcelable("cname_", null)
                            .withString("currentPrefix", "")
                            .navigation();

                }
            });
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initData() {
    }

    /**
     * A load-more continues from nextMarker.
     */
    @Override
    public void requestData() {
        requestBuckets(false);
    }

    /**
     * Builds one page request of pageSize buckets. A refresh sends no marker so the listing starts
     * from the first bucket, while a load-more sends the stored marker. The refresh flag travels
     * in the callback, so the result replaces or appends to the list accordingly. Nothing is sent
     * while ossClient is null.
     */
    public final void requestBuckets(boolean refresh) {
        if (ossClient == null) {
            return;
        }

        ListBucketsRequest request = new ListBucketsRequest();
        request.setMaxKeys(pageSize);
        if (refresh) {
            // Cleared here as well, so a refresh does not reuse an older marker even before its
            // result arrives.
            nextMarker = null;
        } else {
            request.setMarker(nextMarker);
        }

        try {
            ossClient.asyncListBuckets(request, new ListBucketsCallback(this, refresh));
        } catch (Exception ex) {
        }
    }

    @Override
    public void requestRefreshData() {
        // A refresh starts again from the first page.
        requestBuckets(true);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        OssBucketInstance instances = (OssBucketInstance) parent.getItemAtPosition(position);
        if (null == instances) {
            return;
        }
        // Type 0 opens the monitor screen and records the bucket name and region in OssHelper. Any
        // other type opens the object browser at the bucket root (empty prefix), passing its
        // region, storage class and ACL.
        if (type == 0) {
            OssMonitorActivity.startActivity(hostActivity, pluginId, instances.name, instances.name, instances.regionId, instances.acl, instances.storageClass);
            OssHelper.setBucketName(instances.name);
            OssHelper.setRegionId(instances.regionId);
            TrackUtils.count("OSS_Con", "InstanceActivity");
        } else {
            ARouter.getInstance().build("/oss/browser")
                    .withString("regionId", instances.regionId)
                    .withString("endPoint", null)
                    .withString("bucketName", instances.name)
                    .withString("bucketType", instances.storageClass)
                    .withString("bucketAcl", instances.acl)
                    .withParcelable("cname_", null)
                    .withString("currentPrefix", "")
                    .navigation();
        }
    }

    /**
     * Must be called before requests can be made, because requestBuckets returns early while no
     * client is set.
     */
    public void setOssClient(OSSClient ossClient) {
        this.ossClient = ossClient;
    }
}
