/*
 * Shows a RAM user's directly attached policies followed by the groups the user belongs to, in one
 * list held by the adapter. A refresh fetches policies first and rebuilds the section before the
 * first group title. It then chains into the group fetch, which rebuilds the group title and
 * everything after it. A non-refresh policy load stops after the policy section. Both sections
 * live in the same adapter list and are edited in place, so the policy section must stay ahead of
 * the group title. Event bus receivers registered in onActivityCreated reload one or both sections
 * and are removed together in onDestroy.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.ItemWrapper;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListGroupsForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsForUserResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RamUserAuthPolicyFragment extends AliyunListFragment<RamUserAuthPolicyAdapter> {

    /**
     * Created lazily by getAdapter; both load callbacks read this field directly to get and redraw
     * the shared list.
     */
    public RamUserAuthPolicyAdapter adapter;
    /**
     * Taken from the fragment arguments and replaced by ram_update_user events; its userName keys
     * both the policy and the group request.
     */
    public RamUser user;

    @Override
    public RamUserAuthPolicyAdapter getAdapter() {
        // Built once with the user known at that moment; later user changes reach the adapter
        // through setUser instead of a new adapter.
        if (adapter == null) {
            adapter = new RamUserAuthPolicyAdapter(hostActivity, user);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void requestData() {

    }

    @Override
    public void requestRefreshData() {
        // Passing true makes the policy load chain into loadGroups, so a refresh reloads both
        // sections.
        loadPolicies(true);
    }

    public final void loadPolicies(final boolean bRefresh) {
        ListPoliciesForUser listPoliciesForUser = new ListPoliciesForUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listPoliciesForUser.product(),listPoliciesForUser.apiName(),
                null, listPoliciesForUser.buildJsonParams() );
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(hostActivity, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // On a refresh, a failed policy fetch still goes on to fetch groups; otherwise the
                // existing items are redrawn unchanged and the load ends.
                if (bRefresh) {
                    loadGroups();
                } else {
                    adapter.notifyDataSetChanged();
                    onLoadComplete();
                }
            }

            @Override
            public void onFail(Object errorData) {
                super.onFail(errorData);
                if (bRefresh) {
                    loadGroups();
                } else {
                    adapter.notifyDataSetChanged();
                    onLoadComplete();
                }
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> result) {
                super.onSuccess(result);

                // An empty result leaves the list unchanged, ends the load and, on refresh, sends
                // no group request.
                if (result == null || result.data == null) {
                    onLoadComplete();
                    return;
                }
                List<ItemWrapper> list = adapter.getList();
                if (null == list) {
                    list = new ArrayList<ItemWrapper>();
                } else {
                    //删除第一个taitle以上的item
                    Iterator<ItemWrapper> iter = list.iterator();
                    // Removes leading items up to, but not including, the first item with a
                    // groupTitle, which drops the old policy section. For example, [policyTitle,
                    // p1, p2, groupTitle, g1] becomes [groupTitle, g1]. If no group title exists
                    // yet, the whole list is cleared.
                    while (iter.hasNext()) {
                        ItemWrapper wrapper = iter.next();
                        if (wrapper.groupTitle == null) {
                            iter.remove();
                        } else {
                            break;
                        }
                    }
                }
                List<ItemWrapper> dataList = new ArrayList<ItemWrapper>();

                //添加用户taitle
                ItemWrapper wrapper = new ItemWrapper();
                // The title carries the policy count, so 3 returned policies format the string
                // with 3, and a missing policies object or list formats it with 0.
                wrapper.policyTitle = String.format(getString(R.string.ram_user_policies_title),
                        result.data.policies == null || result.data.policies.policy == null ? 0 : result.data.policies.policy.size());
                dataList.add(wrapper);
                if (result.data.policies != null
                        && result.data.policies.policy != null
                        && result.data.policies.policy.size() > 0) {
                    for (RamAuthPolicy item : result.data.policies.policy) {
                        //添加到列表
                        wrapper = new ItemWrapper();
                        wrapper.policy = item;
                        dataList.add(wrapper);

                    }
                } else {
                    // A placeholder row keeps the section from being a bare title when the user
                    // has no attached policies.
                    wrapper = new ItemWrapper();
                    wrapper.nullContent = getString(R.string.ram_no_data);
                    dataList.add(wrapper);
                }
                // Inserting at index 0 puts the new policy section ahead of the surviving group
                // section; on an empty list both branches give the same result.
                if (list.size() == 0) {
                    list.addAll(dataList);
                } else {
                    list.addAll(0, dataList);
                }
                // On a refresh, redrawing and ending the load are left to loadGroups, which runs
                // after this section is already in the list.
                if (bRefresh) {
                    loadGroups();
                } else {
                    adapter.notifyDataSetChanged();
                    onLoadComplete();
                }
            }
        });
    }

    /**
     * Rebuilds only the group section, leaving the policy section at the head of the list
     * untouched.
     */
    public final void loadGroups() {
        ListGroupsForUser listGroupsForUser = new ListGroupsForUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listGroupsForUser.product() ,listGroupsForUser.apiName(),
                null, listGroupsForUser.buildJsonParams() );
        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<ListGroupsForUserResult>>(hostActivity, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // A failed group fetch leaves the list as it was and only ends the load.
                onLoadComplete();
            }

            @Override
            public void onFail(Object errorData) {
                super.onFail(errorData);
                onLoadComplete();
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListGroupsForUserResult> result) {
                super.onSuccess(result);
                List<ItemWrapper> list = adapter.getList();
                if (null == list) {
                    list = new ArrayList<ItemWrapper>();
                } else {
                    //删除悬浮Title后的所有元素
                    Iterator<ItemWrapper> iter = list.iterator();
                    boolean bRemoved = false;
                    // Once the first group title is seen, it and every following item are removed,
                    // and earlier items stay. For example, [policyTitle, p1, groupTitle, g1, g2]
                    // becomes [policyTitle, p1]. A list with no group title is left whole.
                    while (iter.hasNext()) {
                        ItemWrapper wrapper = iter.next();
                        if (wrapper.groupTitle != null) {
                            iter.remove();
                            bRemoved = true;
                        } else if (bRemoved) {
                            iter.remove();
                        }

                    }
                }
                List<ItemWrapper> dataList = new ArrayList<ItemWrapper>();
                //添加st 分组taitle
                ItemWrapper wrapper = new ItemWrapper();
                wrapper.groupTitle = getString(R.string.ram_user_group_policy);
                dataList.add(wrapper);

                // Unlike the policy load, a null result here still rebuilds the section, with the
                // placeholder row.
                if (result != null
                        && result.data!=null
                        && result.data.groups != null
                        && result.data.groups.group != null
                        && result.data.groups.group.size() > 0) {
                    for (RamGroup item : result.data.groups.group) {
                        //添加到列表
                        wrapper = new ItemWrapper();
                        wrapper.group = item;
                        dataList.add(wrapper);
                    }
                } else {
                    wrapper = new ItemWrapper();
                    wrapper.nullContent = getString(R.string.ram_no_data);
                    dataList.add(wrapper);
                }
                // Appended at the end so the group section follows the policy section.
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
                onLoadComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_user_auth_policy;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        //获取Activity传递过来的参数
        Bundle b = getArguments();
        if (b != null) {
            // Reads the user passed by the host under the "user_" key.
            user = b.getParcelable("user_");
        }
        super.onActivityCreated(savedInstanceState);
        // Without a user name neither request can be built, so no receivers are registered and no
        // load is started.
        if (user == null || TextUtils.isEmpty(user.userName)) {
            return;
        }
        //regist event
        Bus.getInstance().regist(hostActivity, "ram_user_in_group_change", new Receiver(RamUserAuthPolicyFragment.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> objectMap, Bundle data) {
                loadGroups();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_policy_in_user_change", new Receiver(RamUserAuthPolicyFragment.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> objectMap, Bundle data) {
                // When the event carries a bundle, only a change to this same user triggers a
                // reload. An event with no bundle reloads anyway, and false keeps the group
                // section as it is.
                if (data != null) {
                    RamUser user = data.getParcelable("user_");
                    if (user == null || !user.equals(RamUserAuthPolicyFragment.this.user)) {
                        //不是编辑的当前项，不需要刷新列表
                        return;
                    }
                }
                loadPolicies(false);
            }
        });

        Bus.getInstance().regist(hostActivity, "ram_policy_in_group_change", new Receiver(RamUserAuthPolicyFragment.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> objectMap, Bundle data) {
                loadGroups();
            }
        });

        // An edit to this user swaps in the edited copy and hands it to the adapter; no data is
        // reloaded.
        Bus.getInstance().regist(hostActivity, "ram_update_user", new Receiver(RamUserAuthPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle data) {
                if (data != null) {
                    RamUser user = data.getParcelable("src_user_");
                    if (user == null || !user.equals(RamUserAuthPolicyFragment.this.user)) {
                        //不是编辑的当前项，不需要刷新列表
                        return;
                    }
                    //编辑成功的user
                    RamUserAuthPolicyFragment.this.user = data.getParcelable("dst_user_");
                    adapter.setUser(RamUserAuthPolicyFragment.this.user);
                }
            }
        });
        // Group edits, deletions and creations can change the group rows, so each of them reloads
        // only the group section.
        Bus.getInstance().regist(hostActivity, "ram_update_group", new Receiver(RamUserAuthPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle data) {
                loadGroups();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_delete_policy_success", new Receiver(RamUserAuthPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle data) {
                // Passing true reloads both sections after a policy is deleted.
                loadPolicies(true);
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_delete_group", new Receiver(RamUserAuthPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle data) {
                loadGroups();
            }
        });

        Bus.getInstance().regist(hostActivity, "ram_create_group_finished", new Receiver(RamUserAuthPolicyFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle data) {
                loadGroups();
            }
        });
        hideFooter();
        doRefresh();
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public void onDestroy() {

        // Every receiver above was registered under this class name, so this one call removes all
        // of them.
        Bus.getInstance().unregist(hostActivity, RamUserAuthPolicyFragment.class.getName());
        super.onDestroy();
    }
}
