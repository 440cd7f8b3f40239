/*
 * On the dialog's right-hand button, after the base handling, deletes the version held by the menu
 * listener's VersionMoreClickListener through that listener's adapter.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.uikit.dialog.CommonDialog;

public class DeleteConfirmListener extends CommonDialog.DialogListener {

    private final MenuItemClickListener menuListener;

    DeleteConfirmListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void buttonRClick() {
        super.buttonRClick();

        menuListener.moreListener.adapter.deleteVersion(menuListener.moreListener.version);
    }
}
