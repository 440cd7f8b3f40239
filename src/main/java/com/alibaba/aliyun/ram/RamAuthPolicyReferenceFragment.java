/*
 * Lists the groups, users and roles attached to one policy, which arrives as the parcelable
 * "policy_" argument. onActivityCreated checks that argument, subscribes to user-delete and
 * user-created events, hides the footer and starts a refresh. requestRefreshData sends
 * ListEntitiesForPolicy through Mercury. A result can come back straight from fetchData or later
 * through PolicyEntitiesCallback. Either way it is stored in listResult, and buildEntityList
 * copies it into the adapter. Both receivers share the class name as their tag, which onDestroy
 * uses to remove them.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamEntity;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListEntitiesForPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListEntitiesForPolicyResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 授权详情
 *
 */
public class RamAuthPolicyReferenceFragment extends AliyunListFragment<RamAuthPolicyReferenceAdapter> {
    /**
     * Created lazily by getAdapter; buildEntityList calls setList on it without a null check.
     */
    private RamAuthPolicyReferenceAdapter adapter;
    private RamAuthPolicy policy;
    /**
     * Latest response; a call that returns no data leaves the previous result in place.
     */
    private ListEntitiesForPolicyResult listResult;

    /**
     * Left empty: loading runs only through requestRefreshData.
     */
    @Override
    public void initData() {
    }

    @Override
    public void requestData() {
    }

    @Override
    public void requestRefreshData() {
        // Both policy name and type go into the request; onActivityCreated registers and refreshes
        // only after checking both are non-empty.
        ListEntitiesForPolicy request = new ListEntitiesForPolicy(policy.policyName, policy.policyType);
        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        // A non-null return carrying data is used as an immediate result, while the callback may
        // still deliver one later.
        CommonOneConsoleResult<ListEntitiesForPolicyResult> rs = Mercury.getInstance().fetchData(commonRequest,
                new PolicyEntitiesCallback(this));

        if (rs != null) {
            if (rs.data != null) {
                listResult = rs.data;
            }
        }

        // On the first load the list is built and set up here. Later results reach the adapter
        // through bindAdapterData.
        if (isFirstIn()) {
            buildEntityList();
            initList();
        }
    }

    /**
     * Rows go groups first, then users, then roles. A missing section or null inner list is
     * skipped, and a null listResult leaves the adapter untouched. For example, 2 groups, no users
     * and 1 role give 3 rows with the role last.
     */
    private void buildEntityList() {
        if (null != listResult) {
            List<RamEntity> entities = new ArrayList<RamEntity>();
            if (listResult.groups != null && listResult.groups.group != null) {
                entities.addAll(listResult.groups.group);
            }

            if (listResult.users != null && listResult.users.user != null) {
                entities.addAll(listResult.users.user);
            }

            if (listResult.roles != null && listResult.roles.role != null) {
                entities.addAll(listResult.roles.role);
            }

            adapter.setList(entities);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_common_list;
    }

    @Override
    public RamAuthPolicyReferenceAdapter getAdapter() {
        // Built once, from whatever policy and listView hold at the first call, then reused.
        if (adapter == null) {
            adapter = new RamAuthPolicyReferenceAdapter(hostActivity, policy);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without arguments or a complete policy, this returns after super but before registering
        // receivers, so nothing is loaded.
        Bundle s = getArguments();
        if (s == null) {
            super.onActivityCreated(savedInstanceState);
            return;
        }
        policy = s.getParcelable("policy_");
        // Setup stops here if either the name or the type is empty, since the request needs both.
        if (policy == null || TextUtils.isEmpty(policy.policyType) || TextUtils.isEmpty(policy.policyName)) {
            super.onActivityCreated(savedInstanceState);
            return;
        }

        // Deleting a user or finishing user creation can change which entities use this policy, so
        // both events trigger a refresh.
        Bus.getInstance().regist(hostActivity, "ram_delete_user", new Receiver(RamAuthPolicyReferenceFragment.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                doRefresh();
            }
        });

        Bus.getInstance().regist(hostActivity, "ram_create_user_finished", new Receiver(RamAuthPolicyReferenceFragment.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                doRefresh();
            }
        });

        // The base setup runs only after both receivers are registered. The footer is then hidden
        // because isLastPage always reports a single page.
        super.onActivityCreated(savedInstanceState);

        hideFooter();

        doRefresh();
    }

    @Override
    public void onDestroy() {
        // Removes both receivers at once, since each was registered under this class name.
        Bus.getInstance().unregist(hostActivity, RamAuthPolicyReferenceFragment.class.getName());
        super.onDestroy();
    }

    /**
     * These static helpers let the inner callback act on the fragment it was given rather than on
     * its enclosing instance.
     */
    private static void refreshList(RamAuthPolicyReferenceFragment f) {
        f.buildEntityList();
    }

    /**
     * Failure and exception both only set up the list, so the adapter keeps whatever rows it
     * already had.
     */
    private static void onLoadFailed(RamAuthPolicyReferenceFragment f) {
        f.initList();
    }

    private static void onLoadError(RamAuthPolicyReferenceFragment f) {
        f.initList();
    }

    private static void storeResult(RamAuthPolicyReferenceFragment f, ListEntitiesForPolicyResult result) {
        f.listResult = result;
    }

    /**
     * Although non-static, it acts on the fragment passed in; requestRefreshData passes this same
     * fragment.
     */
    private class PolicyEntitiesCallback extends RefreshCallback<CommonOneConsoleResult<ListEntitiesForPolicyResult>> {
        private final RamAuthPolicyReferenceFragment fragment;

        PolicyEntitiesCallback(RamAuthPolicyReferenceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<ListEntitiesForPolicyResult> data) {
            // Always true: the request has no paging, so one response carries every entity.
            return true;
        }

        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            AliyunUI.showNewToast(fragment.getString(R.string.ram_loading_fail) + ":" + e.getMessage(), 2);
            onLoadError(fragment);
        }

        @Override
        public void onFail(Object error) {
            super.onFail(error);
            AliyunUI.showNewToast(fragment.getString(R.string.ram_loading_fail), 2);
            onLoadFailed(fragment);
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<ListEntitiesForPolicyResult> data) {
            // A null response or null data is ignored, leaving the current rows unchanged.
            if (data != null && data.data != null) {
                storeResult(fragment, data.data);
                refreshList(fragment);
            }
        }
    }
}
