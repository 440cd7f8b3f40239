/*
 * Routes a tap in one group row's action sheet to an action on the group the sheet was opened for:
 * editing the group's policies, editing its users, or opening the delete confirmation. Each of the
 * three actions also records a tracking count.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.android.utils.app.TrackUtils;

class ActionMenuItemClickListener implements UIActionSheet.ExtendMenuItemClickListener {

    private final RamGroup group;
    private final RamGroupListAdapter adapter;

    public ActionMenuItemClickListener(RamGroupListAdapter adapter, RamGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onItemClick(int position, int id) {
        // The ids match the third value given to each sheet item in RamGroupListAdapter.getView: 0
        // is policies, 1 is users, 2 is delete. Any other id does nothing.
        switch (id) {
            case 0:
                //权限
                RamEditPolicyInGroupActivity.launch(RamGroupListAdapter.getPolicyLaunchContext(adapter), group, null, false);
                TrackUtils.count("RAM_Con", "EditGroupPolicy_List");
                break;
            case 1:
                //用户
                RamEditUserInGroupActivity.launch(RamGroupListAdapter.getUserLaunchContext(adapter), group, null);
                TrackUtils.count("RAM_Con", "EditGroupUser_List");
                break;
            case 2:
                //删除
                RamGroupListAdapter.openDeleteDialog(adapter, group);
                TrackUtils.count("RAM_Con", "DeleteGroup");
                break;
        }

    }
}
