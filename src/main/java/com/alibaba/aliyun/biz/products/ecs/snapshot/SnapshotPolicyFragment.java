/*
 * Shows one region's automatic snapshot policies as a paged list and keeps the list in step with
 * edits made on other screens. Loading starts in onActivityCreated, which reads the region from
 * the arguments and then refreshes. requestRefreshData fetches page 1 and hands the result to
 * SnapshotPolicyRefreshCallback; requestData fetches the next page and hands it to
 * SnapshotPolicyMoreCallback. Both callbacks fill the shared adapter. Bus messages for added or
 * changed policies, and tab events that switch region, trigger reloads. The listener is told when
 * the region's list becomes empty or gains its first policy.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeAutoSnapshotPolicyEX;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

@SPM(value = "a2c3c.10426907")
public class SnapshotPolicyFragment extends AliyunListFragment<SnapshotPolicyListAdapter> implements TabEventListener {


    /**
     * Receives emptyRegion when a delete leaves the list empty, and unemptyRegion when a policy is
     * added to an empty list; it may stay null, and every call site checks for that.
     */
    public SnapshotPolicyListener listener = null;
    public static final String TAG6 = "SnapshotPolicyFragment";
    /**
     * Static, so it holds the region of whichever instance last set it; SnapshotPolicyListAdapter
     * reads it directly when it opens the edit screen.
     */
    public static String regionId;


    public SnapshotPolicyFragment() {
        // The Bus receivers are registered as soon as the instance is built, under the class-name
        // tag that onDestroy later passes to unregist.
        registerReceivers();
    }

    // 供分页回调访问
    public static SnapshotPolicyListAdapter adapterOf(SnapshotPolicyFragment fragment) {
        return fragment.adapter;
    }

    public static int pageSizeOf(SnapshotPolicyFragment fragment) {
        return fragment.pageSize;
    }

    /**
     * Returns the same value as pageSizeOf; SnapshotPolicyMoreCallback uses it to judge whether a
     * returned page was full.
     */
    public static int pageSizeLimit(SnapshotPolicyFragment fragment) {
        return fragment.pageSize;
    }

    public SnapshotPolicyListAdapter adapter;
    /**
     * 确认框
     */
    public CommonDialog dialog;

    /**
     * 监听status变化事件
     */
    private void registerReceivers(){
        Bus.getInstance().regist(hostActivity, "snapshot_policy_add_success", new Receiver(SnapshotPolicyFragment.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                // The emptiness check runs before the reload, so unemptyRegion fires only when the
                // new policy is the region's first one shown; the list then reloads from page 1.
                if(listener!=null&&(adapter.getList()==null
                        ||adapter.getList().size()==0)){
                    listener.unemptyRegion(regionId);
                }

                doRefresh();
            }
        });

        Bus.getInstance().regist(hostActivity, "snapshot_policy_change_success", new Receiver(SnapshotPolicyFragment.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                // An edited policy only needs the list reloaded, so no listener call is made.
                doRefresh();
            }
        });
    }

    /**
     * 显示创建策略限制提示
     */
    private void showLimitDialog() {
        dialog = CommonDialog.create(hostActivity, dialog,
                null, "每个地域最多创建3个自动快照策略！", null, "知道了", null, null);
        if (null != dialog) {
            try {
                dialog.show();
            } catch (Throwable e) {
            }
        }
    }


    private void initView(){
        // Eight rows per request; both request methods and both callbacks' last-page checks use
        // this value.
        pageSize = 8;
        Bundle args = getArguments();
        // Falls back to cn-beijing when the arguments carry no region; getArguments must not
        // return null here.
        regionId = args.getString("regionId", "cn-beijing");
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // Subtracts one to turn the list-view position into an adapter index, so position 1 opens
        // the first policy; the edit screen gets the policy id with flag 1.
        DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy item = getAdapter().getList().get(position - 1);
        EcsSnapshotsPolicyEditActivity.launch(hostActivity, regionId, item.autoSnapshotPolicyId, 1);
        TrackUtils.count("ECS_Con", "SnapshotPolicyActivity");
    }

    @Override
    public void initData() {
    }


    @Override
    public SnapshotPolicyListAdapter getAdapter() {


        // Created once and then reused, so the empty-after-delete callback is wired only at
        // creation, while the list view is reattached on every call.
        if (adapter == null) {
            adapter = new SnapshotPolicyListAdapter(hostActivity);
            adapter.setListener(new SnapshotPolicyListAdapter.ListDeleteEmptyListener() {
                @Override
                public void deleteEmpty() {
                    if(listener!=null){
                        listener.emptyRegion(regionId);
                    }
                }
            });
        }

        adapter.setListView(listView);

        return adapter;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_snapshot_list;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first-entry state is reset and the region is read from the arguments before the
        // doRefresh at the end of this method sends its request.
        resetFirstIn();
        initView();
        setNoResultsText("快照功能已升级为2.0版本");
        setNoResultsDescText("您需要为每个磁盘配置自动快照策略，其自动快照才能生效");
        setActionButton(true, "创建快照策略", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EcsSnapshotsPolicyEditActivity.launch(hostActivity, regionId, null, 3);
                TrackUtils.count("ECS_Con", "NewSnapshotPolicy");
            }
        });
        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh with no region is refused with a toast; otherwise the reload starts
                // and the flipper shows child index 2.
                if (TextUtils.isEmpty(regionId)) {
                    AliyunUI.showToast("请选择区域");
                    return;
                }
                doRefresh();
                viewFlipper.setDisplayedChild(2);
            }
        });
        // The tab's page is built after the home's tab switch event was sent, so it loads itself.
        doRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(getContext(), SnapshotPolicyFragment.class.getName());
    }

    @Override
    public void onEvent(String key, Map<String, Object> extra) {
        switch (key) {
            case "tabSwitch":
            case "showRegion":
                String newRegionId = String.valueOf(extra.get("regionId"));
                //如果2次的regionId值相同并且不是第1次进入，则不响应此事件
                if (testFirstIn() || regionId == null || !regionId.equals(newRegionId)) {
                    regionId = newRegionId;
                    doRefresh();
                }
                break;
            case "add":
                // Opens the create screen with no policy id and flag 3, the same as the empty
                // view's action button.
                EcsSnapshotsPolicyEditActivity.launch(hostActivity, regionId, null, 3);
                TrackUtils.count("ECS_Con", "NewSnapshotPolicy");
                break;
        }
    }

    @Override
    public void requestData() {
        DescribeAutoSnapshotPolicyEX autodisksItem = new DescribeAutoSnapshotPolicyEX();
        autodisksItem.regionId = regionId;
        // Asks for the page after the current one: when getCurrentPage() returns 1, the request is
        // for page 2, and the callback appends the results.
        autodisksItem.pageNumber = page.getCurrentPage() + 1;
        autodisksItem.pageSize = pageSize;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(
                autodisksItem.product(), autodisksItem.apiName(), autodisksItem.regionId, autodisksItem.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(true, true, true), new SnapshotPolicyMoreCallback(this));
    }

    @Override
    public void requestRefreshData() {
        DescribeAutoSnapshotPolicyEX autodisksItem = new DescribeAutoSnapshotPolicyEX();
        autodisksItem.regionId = regionId;
        // Always page 1; SnapshotPolicyRefreshCallback replaces the adapter's whole list with the
        // response.
        autodisksItem.pageNumber = 1;
        autodisksItem.pageSize = pageSize;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(
                autodisksItem.product(), autodisksItem.apiName(), autodisksItem.regionId, autodisksItem.buildJsonParams());
        CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> result = Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(true, true, true), new SnapshotPolicyRefreshCallback(this));

        // On the first entry, a result that fetchData returns directly is shown at once through
        // setList and initList, as long as it holds a policy list and the adapter already exists.
        if (isFirstIn() && result != null && result.data != null && result.data.autoSnapshotPolicies != null
                && result.data.autoSnapshotPolicies.autoSnapshotPolicy != null && adapter != null) {

            adapter.setList(result.data.autoSnapshotPolicies.autoSnapshotPolicy);

            initList();

        }

    }


    public void setListener(SnapshotPolicyListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to track which regions have policies; both methods receive the
     * current static regionId.
     */
    public interface SnapshotPolicyListener {
        void emptyRegion(String regionId);

        void unemptyRegion(String regionId);
    }

}
