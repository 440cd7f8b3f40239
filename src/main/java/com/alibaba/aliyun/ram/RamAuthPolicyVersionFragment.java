/*
 * Lists the versions of one RAM policy. onActivityCreated reads the policy from the fragment
 * arguments and starts a refresh only when it has both a name and a type. requestRefreshData sends
 * a ListPolicyVersions request through Mercury with a VersionRefreshCallback, and uses any result
 * the call returns at once to fill the adapter on first entry. Tapping a row opens
 * RamAuthPolicyVersionDetailActivity for that version.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersionList;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPolicyVersions;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPolicyVersionsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.mercury.launcher.Mercury;

public class RamAuthPolicyVersionFragment extends AliyunListFragment<RamAuthPolicyVersionAdapter> {
    public RamAuthPolicy policy;
    public RamAuthPolicyVersionList versionList;

    public RamAuthPolicyVersionAdapter adapter;

    /**
     * Static accessor that lets VersionRefreshCallback reach the adapter; it returns the field as
     * is, so it is null until getAdapter has run.
     */
    public static RamAuthPolicyVersionAdapter adapterOf(RamAuthPolicyVersionFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_common_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public RamAuthPolicyVersionAdapter getAdapter() {
        // The adapter is built once, and it keeps whatever policy the field holds at that first
        // call.
        if (adapter == null) {
            adapter = new RamAuthPolicyVersionAdapter(hostActivity, policy);
            adapter.setListView(listView);
        }

        return adapter;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            super.onActivityCreated(savedInstanceState);
            return;
        }

        policy = args.getParcelable(RamConsts.PARAM_POLICY);
        // An invalid policy returns after super.onActivityCreated but before doRefresh, so no
        // request happens. requestRefreshData reads policyType and policyName without checks
        // and relies on this guard.
        if (policy == null || TextUtils.isEmpty(policy.policyName)
                || TextUtils.isEmpty(policy.policyType)) {
            super.onActivityCreated(savedInstanceState);
            return;
        }

        super.onActivityCreated(savedInstanceState);

        //隐藏底部
        hideFooter();

        doRefresh();
    }

    @Override
    public void requestData() {
    }

    @Override
    public void requestRefreshData() {
        ListPolicyVersions listPolicyVersions = new ListPolicyVersions(policy.policyType, policy.policyName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listPolicyVersions.product(), listPolicyVersions.apiName(), null, listPolicyVersions.buildJsonParams());
        CommonOneConsoleResult<ListPolicyVersionsResult> result = Mercury.getInstance().fetchData(
                request,
                new VersionRefreshCallback(this));

        // When no result comes back at once, versionList keeps its previous value.
        if (result != null && result.data  != null)
            versionList = result.data.policyVersions;

        // Only on first entry is the adapter filled here and initList called; later refreshes
        // reach the adapter through the callback's bindAdapterData. This line uses the adapter
        // field directly, so getAdapter must already have created it.
        if (isFirstIn()) {
            if (versionList != null)
                adapter.setList(versionList.policyVersion);

            initList();
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // The row is taken from the AdapterView rather than from versionList, so positions follow
        // what the list view shows.
        RamAuthPolicyVersion version = (RamAuthPolicyVersion)parent.getItemAtPosition(position);
        if (version == null)
            return;

        // Only the versionId is passed along with the whole policy; the detail screen loads that
        // version itself.
        RamAuthPolicyVersionDetailActivity.launch(hostActivity, policy, version.versionId);
    }
}
