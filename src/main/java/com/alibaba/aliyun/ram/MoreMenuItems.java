/*
 * Builds the item list for a user's action sheet, holding a single "remove from group" entry shown
 * in the warning colour.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;

import java.util.ArrayList;

class MoreMenuItems extends ArrayList<UIActionSheet.ActionSheetItem> {
    final UserMoreClickListener userMoreClickListener;

    public MoreMenuItems(UserMoreClickListener userMoreClickListener) {
        super();
        this.userMoreClickListener = userMoreClickListener;

        // Added first, so it sits at index 0, the only index MoreMenuItemClickListener acts on.
        add(new UIActionSheet.ActionSheetItem(userMoreClickListener.fragment.getString(R.string.ram_remove_from_group), UIActionSheet.COLOR_WRAN, 0));
    }
}
