/*
 * Shows and manages the groups of one RAM user. onActivityCreated reads the user from the
 * arguments, wires the edit button, starts the first load and registers event-bus receivers that
 * reload on group changes. requestRefreshData sends a ListGroupsForUser request through Mercury,
 * with ListGroupsCallback binding the result. On the first entry it also shows the value that
 * fetchData returns directly. The adapter's exit action sends RemoveUserFromGroup, removes the
 * group from the list on success, and broadcasts "ram_user_in_group_change", which this fragment's
 * own receiver answers with a reload. The groupList field is shared with ListGroupsCallback.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamGroupList;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListGroupsForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.RemoveUserFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsForUserResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RamUserGroupFragment extends AliyunListFragment<RamUserGroupAdapter> {
    /**
     * Set from the "user_" argument, and replaced when a matching "ram_update_user" event arrives.
     */
    public RamUser user;
    public TextView titleView;
    public ImageView editView;
    /**
     * The last loaded groups. requestRefreshData and ListGroupsCallback write it; the edit button
     * and the callback's error path read it.
     */
    public RamGroupList groupList;
    public RamUserGroupAdapter groupAdapter;

    @Override
    public void initData() {
    }

    @Override
    public RamUserGroupAdapter getAdapter() {
        // Created once and reused; the exit listener is set up here because it needs the
        // fragment's user, title and host activity.
        if (groupAdapter == null) {
            groupAdapter = new RamUserGroupAdapter(hostActivity, new RamUserGroupAdapter.ActionListener() {
                @Override
                public void exitGroup(final RamGroup group) {
                    // user.userName is read when the exit happens, so a rename that arrived
                    // through "ram_update_user" is applied.
                    RemoveUserFromGroup removeRequest = new RemoveUserFromGroup(user.userName, group.groupName);
                    CommonOneConsoleRequest request = new CommonOneConsoleRequest(removeRequest.product(), removeRequest.apiName(), null, removeRequest.buildJsonParams());
                    Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(hostActivity, null, getString(R.string.ram_remove_user_waiting)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            // Unlike onFail, this toast appends the exception message after the
                            // failure text.
                            AliyunUI.showNewToast(String.format(getString(R.string.ram_exit_group_fail), group.groupName) + ":" + e.getMessage(), 2);
                        }

                        @Override
                        public void onFail(Object data) {
                            super.onFail(data);
                            //fixme api 返回的错误信息不用显示
                            AliyunUI.showNewToast(String.format(getString(R.string.ram_exit_group_fail), group.groupName), 2);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<CommonResult> resultCommonOneConsoleResult) {
                            super.onSuccess(resultCommonOneConsoleResult);
                            // The group is removed from the adapter's own list and the list is
                            // redrawn, so the row disappears before any reload; for example, 3
                            // groups become 2 in the title.
                            List<RamGroup> groupList = groupAdapter.getList();
                            groupList.remove(group);
                            groupAdapter.notifyDataSetChanged();
                            titleView.setText(String.format(getString(R.string.ram_user_in_n_group), groupList.size()));
                            // This fragment's "ram_user_in_group_change" receiver then calls
                            // doRefresh, which reloads the list from the server.
                            Bus.getInstance().send(hostActivity, new Message("ram_user_in_group_change", null));
                        }
                    });

                    // Counted when the request is sent, whatever the outcome.
                    TrackUtils.count("RAM_Con", "QuitGroup");
                }
            });
            groupAdapter.setListView(listView);
        }

        return groupAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_user_group;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            user = arguments.getParcelable("user_");
        }

        // Without a user name, no views are wired, nothing loads and no receivers are registered.
        if (user == null || TextUtils.isEmpty(user.userName)) {
            return;
        }

        titleView = (TextView) rootView.findViewById(R.id.title);
        editView = (ImageView) rootView.findViewById(R.id.edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The groups are copied into a new ArrayList for the launched activity, which
                // receives an empty list when nothing has loaded.
                ArrayList<RamGroup> groups = new ArrayList<RamGroup>();
                if (groupList != null && groupList.group != null && groupList.group.size() > 0) {
                    for (RamGroup g : groupList.group) {
                        groups.add(g);
                    }
                }
                RamEditGroupInUserActivity.launch(hostActivity, user, groups, false);
                TrackUtils.count("RAM_Con", "EditUserGroup");
            }
        });

        hideFooter();

        doRefresh();

        // Every receiver is registered with the class name as its key, so the single unregist call
        // in onDestroy removes them all.
        Bus.getInstance().regist(hostActivity, "ram_user_in_group_change", new Receiver(RamUserGroupFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                doRefresh();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_update_user", new Receiver(RamUserGroupFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                if (bundle != null) {
                    RamUser srcUser = bundle.getParcelable("src_user_");
                    // The user is only replaced when the event's source user equals the one shown
                    // here.
                    if (srcUser != null && srcUser.equals(user)) {
                        RamUser dstUser = bundle.getParcelable("dst_user_");
                        user = dstUser;
                    }
                }
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_update_group", new Receiver(RamUserGroupFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                doRefresh();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_delete_group", new Receiver(RamUserGroupFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                doRefresh();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_create_group_finished", new Receiver(RamUserGroupFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                doRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The receivers are removed before the base teardown, so none of them can call doRefresh
        // on a destroyed fragment.
        Bus.getInstance().unregist(hostActivity, RamUserGroupFragment.class.getName());
        super.onDestroy();
    }

    /**
     * Only refresh loads are supported; no further pages are requested.
     */
    @Override
    public void requestData() {
        // DO NOTHING
    }

    @Override
    public void requestRefreshData() {
        ListGroupsForUser listGroupsForUser = new ListGroupsForUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listGroupsForUser.product(), listGroupsForUser.apiName(), null, listGroupsForUser.buildJsonParams());
        // fetchData both returns a result and passes results to ListGroupsCallback; the returned
        // value is saved in groupList straight away.
        CommonOneConsoleResult<ListGroupsForUserResult> result = Mercury.getInstance().fetchData(request, new ListGroupsCallback(this));
        if (result != null && result.data != null) {
            this.groupList = result.data.groups;
        }
        // On the first entry the list and title are filled from the returned value, and initList
        // is called only after the adapter has its list.
        if (isFirstIn()) {
            if (this.groupList != null) {
                groupAdapter.setList(this.groupList.group);
                titleView.setText(String.format(getString(R.string.ram_user_group_amount), groupList.group == null ? 0 : groupList.group.size()));
            } else {
                groupAdapter.setList(new ArrayList<RamGroup>());
                titleView.setText(String.format(getString(R.string.ram_user_group_amount), 0));
            }
            initList();
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // The item is taken through the parent view, so any header offset in the list view is
        // already applied to position.
        RamGroup group = (RamGroup) parent.getItemAtPosition(position);
        if (group != null) {
            RamGroupDetailActivity.launch(hostActivity, group);
        }
    }

    // 供 ListGroupsCallback 访问父类的受保护成员
    PullToRefreshListView getRefreshListView() {
        return pullToRefreshListView;
    }

    /**
     * Used by ListGroupsCallback.isLastPage to decide whether a page is short.
     */
    int getRefreshPageSize() {
        return pageSize;
    }
}
