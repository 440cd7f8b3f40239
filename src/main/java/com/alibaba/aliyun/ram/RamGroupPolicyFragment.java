/*
 * Lists the policies attached to a RAM group in a pull-to-refresh list, taking the group from the
 * "group_" argument. onActivityCreated wires the title, the edit button and three event-bus
 * receivers and then starts a load. requestRefreshData fetches the group's policies, and both its
 * callback and the value fetchData returns feed policyList, which refreshPolicies pushes into the
 * adapter and the title count. The receivers reload after policy changes for this group or after
 * any policy deletion, or swap in an updated group; all three are registered under the class name
 * and removed together in onDestroy.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyList;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Map;

public class RamGroupPolicyFragment extends AliyunListFragment<RamGroupPolicyAdapter> {
    public TextView titleView;
    public ImageView editView;
    public RamGroupPolicyAdapter adapter;
    /**
     * Last loaded policy list; null when the response lacked any level of the policy data. The
     * edit screen is built from it.
     */
    public RamAuthPolicyList policyList;
    /**
     * requestRefreshData reads group.groupName, so this must be set before any refresh.
     */
    public RamGroup group;

    /**
     * Nothing is loaded here; loading runs through requestRefreshData.
     */
    @Override
    public void initData() {

    }

    @Override
    public RamGroupPolicyAdapter getAdapter() {
        // The adapter is built once with the group known at that moment; later group changes reach
        // it only through setGroup.
        if (adapter == null) {
            adapter = new RamGroupPolicyAdapter(hostActivity, group, new RamGroupPolicyAdapter.UpdateListener() {
                @Override
                public void update() {
                    // After a detach the title counts the adapter's current list, so 3 policies
                    // with one detached shows 2; a null list counts as 0.
                    titleView.setText(String.format(getString(R.string.ram_policies_in_group), adapter.getList() == null ? 0 : adapter.getList().size()));
                }
            });
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_group_policy;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments only the base setup runs: no receivers and no load.
        if(bundle == null){
            super.onActivityCreated(savedInstanceState);
            return;
        }
        // The group is read before the base setup runs; getAdapter passes it to the adapter and
        // requestRefreshData needs its name.
        group = bundle.getParcelable("group_");
        super.onActivityCreated(savedInstanceState);
        titleView = (TextView) rootView.findViewById(R.id.title);
        editView = (ImageView) rootView.findViewById(R.id.edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-null entries are copied, and an empty list is passed when nothing has
                // been loaded yet.
                ArrayList<RamAuthPolicy> authPolicyArrayList = new ArrayList<>();
                if (policyList != null && policyList.policy != null) {
                    for (RamAuthPolicy ramAuthPolicy : policyList.policy) {
                        if (ramAuthPolicy != null) {
                            authPolicyArrayList.add(ramAuthPolicy);
                        }
                    }
                }
                RamEditPolicyInGroupActivity.launch(hostActivity, group, authPolicyArrayList, false);
                TrackUtils.count("RAM_Con", "EditGroupPolicy_Detail");
            }
        });
        // The footer is hidden because isLastPage always reports a single page.
        hideFooter();
        doRefresh();
        Bus.getInstance().regist(hostActivity, "ram_policy_in_group_change", new Receiver(RamGroupPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle args) {
                // With arguments, only an event for a group equal to this one triggers a reload;
                // without arguments every event reloads.
                if (args != null) {
                    RamGroup toAddGroup = args.getParcelable("group_");
                    if (toAddGroup == null || !toAddGroup.equals(group)) return;
                }
                doRefresh();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_update_group", new Receiver(RamGroupPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle extras) {
                // Only an update whose source group equals this one applies; the new group is also
                // handed to the adapter so later detaches use it, and the list is not reloaded.
                if (extras == null) return;
                RamGroup oldGroup = extras.getParcelable("src_group_");
                if (oldGroup == null || !oldGroup.equals(group)) {
                    return;
                }
                group = extras.getParcelable("dst_group_");
                adapter.setGroup(group);
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_delete_policy_success", new Receiver(RamGroupPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // Any policy deletion reloads this list, whatever group it came from.
                doRefresh();
            }
        });
    }


    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        RamAuthPolicy ramAuthPolicy = (RamAuthPolicy) parent.getItemAtPosition(position);
        // A position without a policy item opens nothing.
        if (ramAuthPolicy != null) {
            RamAuthPolicyDetailActivity.launch(hostActivity, ramAuthPolicy);
        }
    }

    /**
     * Empty because every response is treated as the last page, so no further pages are requested.
     */
    @Override
    public void requestData() {
    }

    @Override
    public void requestRefreshData() {
        ListPoliciesForGroup listPoliciesForUser = new ListPoliciesForGroup(group.groupName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listPoliciesForUser.product(), listPoliciesForUser.apiName(), null, listPoliciesForUser.buildJsonParams());
        CommonOneConsoleResult<ListPoliciesForUGResult> commonOneConsoleResult = Mercury.getInstance().fetchData(request, new RefreshCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>() {
            @Override
            public boolean isLastPage(CommonOneConsoleResult<ListPoliciesForUGResult> data) {
                return true;
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // On an error policyList is left as it was; the list is still initialised and the
                // pull indicator stopped so the spinner does not hang.
                AliyunUI.showNewToast(getString(R.string.ram_list_group_policy_fail) + ":" + e.getMessage(), 2);
                initList();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(getString(R.string.ram_list_group_policy_fail), 2);
                initList();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void bindAdapterData(CommonOneConsoleResult<ListPoliciesForUGResult> data) {
                // If any level of the response is missing, policyList is cleared and
                // refreshPolicies shows an empty list with a count of 0.
                if (data != null && data.data != null && data.data.policies != null && data.data.policies.policy != null) {
                    policyList = data.data.policies;
                } else {
                    policyList = null;
                }
                refreshPolicies();
            }
        });
        // The value fetchData returns directly is also stored when it has data, so a first entry
        // can show it at once.
        if (commonOneConsoleResult != null && commonOneConsoleResult.data != null) {
            policyList = commonOneConsoleResult.data.policies;
        }

        // Only on the first entry does the list get filled and initialised here; later refreshes
        // fill it through bindAdapterData.
        if (isFirstIn()) {
            refreshPolicies();
            initList();
        }
    }

    /**
     * Pushes policyList into the adapter and title; a loaded list with a null policy array still
     * gets a title count of 0, and a null policyList gives an empty list.
     */
    private void refreshPolicies() {
        if (policyList != null) {
            adapter.setList(policyList.policy);
            titleView.setText(String.format(getString(R.string.ram_policies_in_group), policyList.policy == null ? 0 : policyList.policy.size()));
        } else {
            adapter.setList(new ArrayList<RamAuthPolicy>());
            titleView.setText(String.format(getString(R.string.ram_policies_in_group), 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three receivers share the class name as their key, so this one call removes all of
        // them.
        Bus.getInstance().unregist(hostActivity, RamGroupPolicyFragment.class.getName());
    }
}
