/*
 * Handles a tap in a user's action sheet. Only index 0 is acted on: it builds a confirmation
 * dialog naming the user. On OK, the dialog hands off to RemoveUserConfirmListener, which reaches
 * the fragment and user back through this object.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;

public class MoreMenuItemClickListener implements UIActionSheet.ExtendMenuItemClickListener {
    public final UserMoreClickListener userMoreClickListener;

    public MoreMenuItemClickListener(UserMoreClickListener userMoreClickListener) {
        this.userMoreClickListener = userMoreClickListener;
    }

    @Override
    public void onItemClick(int clickID, int index) {
        if (index == 0) {
            // The fragment's previous dialog is passed in, and the result replaces it in the same
            // field. Other indexes are ignored because MoreMenuItems adds just the one entry.
            userMoreClickListener.fragment.dialog = CommonDialog.create(
                userMoreClickListener.fragment.getHostActivity(), userMoreClickListener.fragment.dialog,
                userMoreClickListener.fragment.getString(R.string.ram_remove_from_group),
                String.format(userMoreClickListener.fragment.getString(R.string.ram_remove_from_group_confirm), userMoreClickListener.user.userName),
                userMoreClickListener.fragment.getString(R.string.action_cancel), null,
                userMoreClickListener.fragment.getString(R.string.action_ok), new RemoveUserConfirmListener(this));

            userMoreClickListener.fragment.dialog.show();
        }
    }
}
