/*
 * Opens an action sheet for one version row with set-current (id 0) and delete (id 1) items. Item
 * clicks go to a MenuItemClickListener built from this listener, which later reads adapter and
 * version back.
 */
package com.alibaba.aliyun.ram;

import android.view.View;

import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import java.util.ArrayList;

public class VersionMoreClickListener implements View.OnClickListener {
    /**
     * Package-visible so MenuItemClickListener and both confirm listeners can reach them.
     */
    final RamAuthPolicyVersionAdapter adapter;
    final RamAuthPolicyVersion version;

    VersionMoreClickListener(RamAuthPolicyVersionAdapter adapter, RamAuthPolicyVersion version) {
        this.adapter = adapter;
        this.version = version;
    }

    @Override
    public void onClick(View v) {
        final ArrayList<UIActionSheet.ActionSheetItem> list = new ArrayList<UIActionSheet.ActionSheetItem>(){
            {
                // These ids must match the cases in MenuItemClickListener.onItemClick; the delete
                // item uses the warning color.
                add(new UIActionSheet.ActionSheetItem(RamAuthPolicyVersionAdapter.getContext(adapter).getString(R.string.ram_set_current_version), UIActionSheet.COLOR_NORMAL, 0));
                add(new UIActionSheet.ActionSheetItem(RamAuthPolicyVersionAdapter.getContext(adapter).getString(R.string.action_delete),
                        UIActionSheet.COLOR_WRAN, 1));
            }
        };

        AliyunUI.makeExtendActionSheet(RamAuthPolicyVersionAdapter.getContext(adapter), null, list, new MenuItemClickListener(this))
                .showMenu();
    }
}
