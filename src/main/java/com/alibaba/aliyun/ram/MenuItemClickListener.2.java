package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * Routes the action-sheet tags set in RamUserListAdapter.getView to their actions and counts each
 * one for tracking. Any other tag does nothing.
 */
final class MenuItemClickListener implements UIActionSheet.ExtendMenuItemClickListener {
    private final RamUserListAdapter adapter;
    private final RamUser user;

    public MenuItemClickListener(RamUserListAdapter ramUserListAdapter, RamUser user) {
        adapter = ramUserListAdapter;
        this.user = user;
    }

    @Override
    public void onItemClick(int position, int tag) {
        switch (tag) {
            case 0:
                adapter.editPolicies(user);
                TrackUtils.count("RAM_Con", "EditUserPolicy_List");
                break;
            case 1:
                RamEditGroupInUserActivity.launch(RamUserListAdapter.contextOf(adapter), user, null, false);
                TrackUtils.count("RAM_Con", "AddtoGroup");
                break;
            case 2:
                adapter.confirmDelete(user);
                TrackUtils.count("RAM_Con", "DeleteUser");
                break;
        }
    }
}
