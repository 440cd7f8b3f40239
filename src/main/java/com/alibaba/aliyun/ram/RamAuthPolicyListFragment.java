/*
 * Shows RAM policies of one type, System or Custom, in a pull-to-refresh list that loads page by
 * page through Mercury. requestRefreshData clears the marker and fetches the first page with
 * RefreshPoliciesCallback. requestData fetches the next page with the stored marker and
 * LoadMorePoliciesCallback. Both callbacks write the marker back through the static accessors. A
 * dropdown filter switches policyType and refreshes, and a bus receiver drops a deleted policy
 * from the adapter. onActivityCreated sets up the filter and receiver before the first refresh,
 * and onDestroy unregisters the receiver.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPolicies;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SPM(value = "a2c3c.12160596")
public class RamAuthPolicyListFragment extends AliyunListFragment<RamAuthPolicyListAdapter> {

    /**
     * getAdapter creates this lazily. requestRefreshData and the delete receiver read the field
     * directly.
     */
    public RamAuthPolicyListAdapter adapter;

    /**
     * Paging token from the last truncated response; null means the next request starts from the
     * first page.
     */
    public String marker;
    /**
     * Its initial value matches filter option 0, which initFilterOptions selects by default, so
     * the first request and the shown filter agree.
     */
    public String policyType = "System";
    /**
     * Keeps the last non-null value returned by fetchData during a refresh; a null return leaves
     * the earlier value in place.
     */
    public ListPoliciesResult lastResult;
    public DropdownFilterView<PolicyFilterOption> typeFilter;
    public final static String TAG11 = "RamAuthPolicyListFragment";

    // 以下静态方法供列表回调类访问本页面的状态
    public static RamAuthPolicyListAdapter adapterOf(RamAuthPolicyListFragment fragment) {
        return fragment.adapter;
    }

    public static String getPolicyType(RamAuthPolicyListFragment fragment) {
        return fragment.policyType;
    }

    public static void setPolicyType(RamAuthPolicyListFragment fragment, String type) {
        fragment.policyType = type;
    }

    public static void setMarker(RamAuthPolicyListFragment fragment, String marker) {
        fragment.marker = marker;
    }

    /**
     * Despite its name, this only writes a log entry with the given status; it does not touch the
     * list view.
     */
    public static void finishRefresh(RamAuthPolicyListFragment fragment, boolean status) {
        fragment.logPolicyStatus(status);
    }

    public static void initList(RamAuthPolicyListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView getRefreshListView(RamAuthPolicyListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    /**
     * Same effect as initList; the load-more error path uses this name.
     */
    public static void stopLoadingMore(RamAuthPolicyListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView getPullToRefreshView(RamAuthPolicyListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    /**
     * 将当前的策略状态打印到sls日志中
     */
    private void logPolicyStatus(boolean status) {
        LogParams logParams = new LogParams();
        logParams.setBizName("RAM");
        logParams.setClassName(TAG11);
        // The logged method name is a fixed label, whichever caller triggered the log.
        logParams.setMethodName("initRamPolicyItemView");
        // status is a primitive, so Boolean.TRUE is unboxed and the test is plain true equality:
        // true logs "1", false logs "0".
        logParams.setStatus(Boolean.TRUE == status ? "1" : "0");
        SLSLog.addLog(logParams);
    }

    private void initFilterOptions() {
        List<PolicyFilterOption> options = new ArrayList<PolicyFilterOption>();
        // Double-brace initialization makes an anonymous subclass whose initializer runs
        // getString. That needs the fragment attached, which holds because this runs from
        // onActivityCreated.
        options.add(new PolicyFilterOption() {
            {
                display = getString(R.string.ram_policy_system);
                type = "System";
            }
        });
        options.add(new PolicyFilterOption() {
            {
                display = getString(R.string.ram_policy_custom);
                type = "Custom";
            }
        });
        typeFilter.setOptions(options);
        typeFilter.setDefaultSelectedOption(0);
    }

    @Override
    public void initData() {

    }

    @Override
    public RamAuthPolicyListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new RamAuthPolicyListAdapter(hostActivity);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_auth_policy_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is read only after super.onActivityCreated, so the layout from getLayoutId is
        // already inflated.
        typeFilter = (DropdownFilterView) rootView.findViewById(R.id.type_filter);
        initFilterOptions();
        typeFilter.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<PolicyFilterOption>() {
            @Override
            public void onFilterChanged(int index, PolicyFilterOption filterOption) {
                // Reselecting the current type, compared case-insensitively, returns early to
                // avoid a redundant refresh.
                if (filterOption.type.equalsIgnoreCase(policyType)) {
                    return;
                }
                policyType = filterOption.type;
                doRefresh();
                TrackUtils.count("RAM_Con", "ChangePolicyType");
            }
        });
        // The receiver is keyed by the class name, and onDestroy unregisters with that same key,
        // so the two must stay identical.
        Bus.getInstance().regist(hostActivity, "ram_delete_policy_success", new Receiver(RamAuthPolicyListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> bundleMap, Bundle data) {
                if (data == null) {
                    return;
                }
                // The event carries the deleted policy under the "policy_" key; events without it
                // are ignored.
                RamAuthPolicy ramAuthPolicy = data.getParcelable("policy_");
                if (ramAuthPolicy == null) {
                    return;
                }
                List<RamAuthPolicy> list = adapter.getList();
                // Only the first entry equal to the deleted policy is removed. The break right
                // after list.remove stops the for-each iterator from advancing over the modified
                // list.
                for (RamAuthPolicy policy : list) {
                    if (policy.equals(ramAuthPolicy)) {
                        list.remove(policy);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        // The first load runs only after the filter and receiver exist, so a filter change or
        // delete event arriving afterwards has a handler.
        doRefresh();
    }

    @Override
    public void onDestroy() {
        Bus.getInstance().unregist(hostActivity, RamAuthPolicyListFragment.class.getName());
        super.onDestroy();
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // The cast assumes every row in the list is a RamAuthPolicy.
        RamAuthPolicy ramAuthPolicy = (RamAuthPolicy) parent.getItemAtPosition(position);
        RamAuthPolicyDetailActivity.launch(hostActivity, ramAuthPolicy);
        TrackUtils.count("RAM_Con", "PolicyActivity");
    }

    @Override
    public void requestData() {
        // The stored marker selects the page after the last one loaded; LoadMorePoliciesCallback
        // then updates or clears it.
        ListPolicies listPolicies = new ListPolicies(policyType, marker, null);
        CommonOneConsoleRequest listPoliciesRequest = new CommonOneConsoleRequest(listPolicies.product(), listPolicies.apiName(), null, listPolicies.buildJsonParams());
        Mercury.getInstance().fetchData(listPoliciesRequest, new LoadMorePoliciesCallback(this));
    }

    @Override
    public void requestRefreshData() {
        // Resetting here makes a load-more issued before the refresh response arrives start from
        // the first page.
        marker = null;

        // 获取列表, 返回的结果在首次进入时直接展示
        ListPolicies listPolicies = new ListPolicies(policyType, null, null);
        CommonOneConsoleRequest listPoliciesRequest = new CommonOneConsoleRequest(listPolicies.product(), listPolicies.apiName(), null, listPolicies.buildJsonParams());

        // The return value of fetchData is used only to prefill lastResult; the callback handles
        // the response on its own path.
        CommonOneConsoleResult result = Mercury.getInstance().fetchData(listPoliciesRequest, new RefreshPoliciesCallback(this));
        if (result != null) {
            lastResult = (ListPoliciesResult) result.data;
        }

        // On first entry, lastResult is shown at once, even if it is from an earlier call, and
        // initList runs whether or not any policies were set.
        if (isFirstIn()) {
            if (lastResult != null
                    && lastResult.policies != null) {
                adapter.setList(lastResult.policies.policy);
            }
            initList();
        }
    }

    /**
     * type holds the value sent to the API ("System" or "Custom"), separate from the localized
     * label in display.
     */
    public static class PolicyFilterOption extends ListPopDownDialog.FilterOption {
        public String type;
    }
}
