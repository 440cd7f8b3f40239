/*
 * Shows one RAM group's name, comment and member users, loaded from the console API.
 * onActivityCreated reads the group from the arguments, binds the views and starts loadGroup and
 * fetchGroupUsers. It also registers bus receivers that refetch members or update the header when
 * users or the group change elsewhere; onDestroy drops them by their shared tag. fetchGroupUsers
 * feeds renderUserList, which rebuilds the rows and caches the list in userList. removeUser edits
 * that cached list in place, re-renders it, and broadcasts the change with refresh turned off.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.entity.RamUserList;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListUsersForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.RemoveUserFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetGroupResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersForGroupResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Map;

public class RamGroupDetailFragment extends AliyunBaseFragment {
    /**
     * Set from the "group_" argument and replaced when an update event matches it. Its groupName
     * keys every request this fragment sends.
     */
    public RamGroup group;
    public LinearLayout userListLayout;
    public ImageView editUserButton;
    public ImageView editGroupButton;
    public List_1 nameItem;
    public List_1 commentItem;
    /**
     * Last rendered list. removeUser edits it in place, and the edit-user button copies it as the
     * preselection.
     */
    public RamUserList userList;
    /**
     * Shared with MoreMenuItemClickListener, which replaces it for each remove confirmation.
     */
    public CommonDialog dialog;
    public TextView userCountText;

    // Gives the helper listeners outside this class access to the host activity
    Activity getHostActivity() {
        return hostActivity;
    }

    public final void showGroup(final RamGroup group) {
        // When the API returns no group object, the current group's name is still shown, with an
        // empty comment.
        if (group != null) {
            nameItem.setContent(group.groupName);
            commentItem.setContent(group.comments);
        } else {
            nameItem.setContent(this.group.groupName);
            commentItem.setContent("");
        }
    }

    public final void renderUserList(RamUserList userList) {
        this.userList = userList;

        // All child views are dropped first, so repeated fetches rebuild the list instead of
        // stacking duplicate rows.
        userListLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // A null list, null users or zero users all take this path: one add row, a count of 0, and
        // the edit button hidden since there are no members to edit.
        if (userList == null || userList.user == null || userList.user.size() == 0) {
            // 创建添加用户
            View addView = inflater.inflate(R.layout.item_ram_group_add, null);
            addView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the member editor with an empty selection, since the group has no
                    // members.
                    RamEditUserInGroupActivity.launch(hostActivity, group, new ArrayList<RamUser>());
                }
            });
            userListLayout.addView(addView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            userCountText.setText(String.format(getString(R.string.ram_group_user_count), 0));
            editUserButton.setVisibility(View.GONE);
            return;
        }

        // Each user adds a row plus a 1-pixel divider, so N users give 2N child views; for
        // example, 3 users give 6.
        for (final RamUser user : this.userList.user) {
            View view = inflater.inflate(R.layout.item_ram_entity, null);
            // The row title is "userName / displayName" when a display name exists, for example
            // "dev / Developer"; otherwise it is just the userName.
            if (!TextUtils.isEmpty(user.displayName)) {
                ((TextView)view.findViewById(R.id.name)).setText(user.userName + " / " + user.displayName);
            } else {
                ((TextView)view.findViewById(R.id.name)).setText(user.userName);
            }
            ((TextView)view.findViewById(R.id.create_time)).setText(String.format(getString(R.string.ram_join_time), RamUtils.parseTime(user.joinDate)));
            // Each row's more button gets its own listener bound to that user, which is how the
            // action sheet and dialog know whom to remove.
            view.findViewById(R.id.more).setOnClickListener(new UserMoreClickListener(this, user));
            userListLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            View line = new View(hostActivity);
            line.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.border_bold));
            userListLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        // The count shown is the size of the list just drawn, so it matches the number of rows.
        userCountText.setText(String.format(getString(R.string.ram_group_user_count), this.userList.user.size()));
        editUserButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_group_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            group = args.getParcelable("group_");
        }

        // Without a group name, no view is bound and no request or receiver is set up. loadGroup,
        // fetchGroupUsers and removeUser all read group.groupName, so they rely on this check
        // having passed.
        if (group == null || TextUtils.isEmpty(group.groupName)) {
            return;
        }

        nameItem = (List_1) rootView.findViewById(R.id.name);
        commentItem = (List_1)rootView.findViewById(R.id.comment);
        editGroupButton = (ImageView) rootView.findViewById(R.id.edit);

        userCountText = (TextView) rootView.findViewById(R.id.group_title);
        editUserButton = (ImageView) rootView.findViewById(R.id.edit_user);

        userListLayout = (LinearLayout) rootView.findViewById(R.id.user_list);

        // Header and members are fetched as two independent requests. Each callback updates
        // separate views, so either may finish first.
        loadGroup();
        fetchGroupUsers();

        // Every receiver uses the class name as its tag, so onDestroy can remove all four with one
        // call.
        Bus.getInstance().regist(hostActivity, "ram_user_in_group_change", new Receiver(RamGroupDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // A null bundle or refresh_ set to true triggers a refetch. removeUser sends
                // refresh_ false, so its own broadcast does not cause a redundant fetch after the
                // list was already updated locally.
                if (bundle == null) {
                    fetchGroupUsers();
                } else if (bundle.getBoolean("refresh_")) {
                    fetchGroupUsers();
                }
            }
        });

        // 刷新用户组
        Bus.getInstance().regist(hostActivity, "ram_update_group", new Receiver(RamGroupDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                if (bundle == null) {
                    return;
                }

                RamGroup src = bundle.getParcelable("src_group_");
                // Applies only when the edited source group equals the shown one. The replacement
                // then becomes the group that later requests and screens use.
                if (src != null && src.equals(group)) {
                    group = bundle.getParcelable("dst_group_");

                    nameItem.setContent(group.groupName);
                    commentItem.setContent(group.comments);
                }
            }
        });

        // 用户删除
        Bus.getInstance().regist(hostActivity, "ram_delete_user", new Receiver(RamGroupDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // A deleted user may have been a member, so the list is refetched without
                // inspecting the message.
                fetchGroupUsers();
            }
        });

        // 添加用户
        Bus.getInstance().regist(hostActivity, "ram_create_user_finished", new Receiver(RamGroupDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // Same refetch for newly created users, without reading the bundle.
                fetchGroupUsers();
            }
        });

        editUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a copy of the current members as the preselection, so changes the editor
                // makes to its list do not touch userList. With no list loaded, it starts empty.
                if (userList != null && userList.user != null) {
                    ArrayList<RamUser> selectedList = new ArrayList<>();
                    for (RamUser user : userList.user) {
                        selectedList.add(user);
                    }
                    RamEditUserInGroupActivity.launch(hostActivity, group, selectedList);
                } else {
                    RamEditUserInGroupActivity.launch(hostActivity, group, new ArrayList<RamUser>());
                }

                TrackUtils.count("RAM_Con", "EditGroupUser_Detail");
            }
        });

        editGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the create screen with the current group passed in.
                RamGroupCreateActivity.launch(hostActivity, group);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag as the registrations, so all four receivers are removed with the
        // fragment.
        Bus.getInstance().unregist(hostActivity, RamGroupDetailFragment.class.getName());
    }

    public final void loadGroup() {
        GetGroup request = new GetGroup(group.groupName);
        CommonOneConsoleRequest job
                = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(job, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<GetGroupResult>>(hostActivity, null, getString(R.string.msg_loading)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<GetGroupResult> result) {
                        super.onSuccess(result);
                        // A response without data is ignored, leaving the header fields as they
                        // were.
                        if (result == null || result.data == null) {
                            return;
                        }

                        showGroup(result.data.group);
                    }
                });
    }

    public final void fetchGroupUsers() {
        ListUsersForGroup request = new ListUsersForGroup(group.groupName, null, null);
        CommonOneConsoleRequest job = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(job, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<ListUsersForGroupResult>>(hostActivity, null, getString(R.string.msg_loading)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<ListUsersForGroupResult> result) {
                        super.onSuccess(result);
                        if (result == null || result.data == null) {
                            return;
                        }

                        // A response with no users object leaves the previous rows in place. An
                        // empty users list still reaches renderUserList and shows the add row.
                        if (result.data.users != null) {
                            renderUserList(result.data.users);
                        }
                    }
                });
    }

    public final void removeUser(final String userName) {
        RemoveUserFromGroup request = new RemoveUserFromGroup(userName, group.groupName);
        CommonOneConsoleRequest job = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        // Unlike the two fetches, this call passes no Conditions and shows the removal-in-progress
        // text while it runs.
        Mercury.getInstance().fetchData(job, new DefaultCallback<CommonOneConsoleResult<CommonResult>>(hostActivity, null, getString(R.string.ram_remove_user_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // The failure toast appends the exception message after a colon; onFail below
                // shows the same text without a reason.
                AliyunUI.showNewToast(getString(R.string.ram_remove_user_fail) + ":" + e.getMessage(), 2);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(getString(R.string.ram_remove_user_fail), 2);

            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);
                // Removes the first entry whose name matches, then breaks at once: removing during
                // a for-each and continuing to iterate would throw
                // ConcurrentModificationException.
                for (RamUser item : userList.user) {
                    if (item.userName.equals(userName)) {
                        userList.user.remove(item);
                        break;
                    }
                }

                // Re-renders from the edited list instead of refetching, so the row disappears and
                // the count drops by one right away.
                renderUserList(userList);
                // 发送删除完成事件
                Bundle params = new Bundle();
                // 不调用列表接口刷新
                params.putBoolean("refresh_", false);
                // Tells other screens that membership changed; this fragment's own receiver skips
                // the fetch because refresh_ is false.
                Bus.getInstance().send(hostActivity, new Message("ram_user_in_group_change", null, params));

                AliyunUI.showNewToast(getString(R.string.ram_remove_user_success), 1);
            }
        });
    }
}
