/*
 * On the dialog's right-hand button, after the base handling, makes the menu listener's version
 * the default through that listener's adapter.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.uikit.dialog.CommonDialog;

public class SetDefaultConfirmListener extends CommonDialog.DialogListener {

    private final MenuItemClickListener menuListener;

    SetDefaultConfirmListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void buttonRClick() {
        super.buttonRClick();

        menuListener.moreListener.adapter.setDefaultVersion(menuListener.moreListener.version);
    }
}
