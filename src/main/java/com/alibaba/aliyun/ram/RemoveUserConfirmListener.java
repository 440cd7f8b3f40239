/*
 * Handles the remove dialog's confirm button. It asks the fragment to remove the user tied to this
 * menu and records a tracking count.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.utils.app.TrackUtils;

public class RemoveUserConfirmListener extends CommonDialog.DialogListener {
    public final MoreMenuItemClickListener menuItemClickListener;

    public RemoveUserConfirmListener(MoreMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void buttonRClick() {
        super.buttonRClick();

        // The user name reaches back through MoreMenuItemClickListener and UserMoreClickListener,
        // which hold the fragment and the user for this row.
        menuItemClickListener.userMoreClickListener.fragment.removeUser(menuItemClickListener.userMoreClickListener.user.userName);
        TrackUtils.count("RAM_Con", "RemovefromGroup");
    }
}
