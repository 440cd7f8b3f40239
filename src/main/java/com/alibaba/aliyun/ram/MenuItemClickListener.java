package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;

/**
 * Maps action sheet ids: 0 confirms setting the version as default, 1 confirms deleting it, and
 * any other id is ignored.
 */
public class MenuItemClickListener implements UIActionSheet.ExtendMenuItemClickListener {

    final VersionMoreClickListener moreListener;

    MenuItemClickListener(VersionMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public void onItemClick(int position, int id) {
        switch (id) {
        case 0:// 设为当前
            // The adapter's current dialog is passed to create and the result replaces it, so the
            // adapter holds one confirmation dialog at a time. Cancel has no listener; only OK
            // acts.
            RamAuthPolicyVersionAdapter.setDialog(moreListener.adapter, CommonDialog.create(RamAuthPolicyVersionAdapter.getContext(moreListener.adapter), RamAuthPolicyVersionAdapter.getDialog(moreListener.adapter),
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.ram_set_current_version_title),
                    String.format(RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.ram_set_current_version_content),
                            moreListener.version.versionId),
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.action_cancel), null,
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.action_ok),
                    new SetDefaultConfirmListener(this)));

            // Shows the dialog just stored on the adapter, not one kept locally.
            RamAuthPolicyVersionAdapter.getDialog(moreListener.adapter).show();

            break;
        case 1:// 删除
            // Same flow as above, but OK deletes the version this menu was opened for.
            RamAuthPolicyVersionAdapter.setDialog(moreListener.adapter, CommonDialog.create(RamAuthPolicyVersionAdapter.getContext(moreListener.adapter), RamAuthPolicyVersionAdapter.getDialog(moreListener.adapter),
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.ram_delete_confirm),
                    String.format(RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.ram_delete_version_content),
                            moreListener.version.versionId),
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.action_cancel), null,
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.action_ok),
                    new DeleteConfirmListener(this)));

            RamAuthPolicyVersionAdapter.getDialog(moreListener.adapter).show();
            break;
        default:
            break;
        }
    }
}
