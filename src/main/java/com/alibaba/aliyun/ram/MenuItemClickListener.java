/*
 * Routes action-sheet item clicks to one of two sets of actions, picked by which constructor built
 * the listener. The version form keeps only a VersionMoreClickListener. It shows a confirm dialog
 * whose OK button gets a SetDefaultConfirmListener or DeleteConfirmListener. Those read
 * moreListener back to act on its adapter and version. The user form keeps an adapter and a user
 * and runs the chosen action at once. A non-null adapter field is what selects the user path.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * Maps action sheet ids: 0 confirms setting the version as default, 1 confirms deleting it, and
 * any other id is ignored.
 * Made with a RamUserListAdapter and a user instead, it routes the action-sheet tags set in
 * RamUserListAdapter.getView to their actions and counts each one for tracking. Any other tag does
 * nothing.
 */
public class MenuItemClickListener implements UIActionSheet.ExtendMenuItemClickListener {

    /**
     * Package-visible so the confirm listeners can reach the version adapter and version through
     * it; it is null in the user form.
     */
    final VersionMoreClickListener moreListener;

    private final RamUserListAdapter adapter;
    private final RamUser user;

    /**
     * Version form: adapter and user stay null, so onItemClick falls through to the version
     * switch.
     */
    MenuItemClickListener(VersionMoreClickListener moreListener) {
        this.moreListener = moreListener;
        this.adapter = null;
        this.user = null;
    }

    /**
     * User form: moreListener stays null, so this instance must never reach the version switch.
     */
    public MenuItemClickListener(RamUserListAdapter ramUserListAdapter, RamUser user) {
        this.moreListener = null;
        adapter = ramUserListAdapter;
        this.user = user;
    }

    @Override
    public void onItemClick(int position, int id) {
        // Returning here keeps the version switch, which dereferences moreListener, from running
        // when moreListener is null.
        if (adapter != null) {
            onUserItemClick(position, id);
            return;
        }
        switch (id) {
        case 0:// 设为当前
            // Passes the adapter's current dialog into create and stores the new one back on the
            // adapter. The version id fills the message placeholder, the cancel button gets no
            // listener, and only OK carries the confirm listener.
            RamAuthPolicyVersionAdapter.setDialog(moreListener.adapter, CommonDialog.create(RamAuthPolicyVersionAdapter.getContext(moreListener.adapter), RamAuthPolicyVersionAdapter.getDialog(moreListener.adapter),
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.ram_set_current_version_title),
                    String.format(RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.ram_set_current_version_content),
                            moreListener.version.versionId),
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.action_cancel), null,
                    RamAuthPolicyVersionAdapter.getContext(moreListener.adapter).getString(R.string.action_ok),
                    new SetDefaultConfirmListener(this)));

            // Reads the dialog back from the adapter, which setDialog has just replaced, so the
            // new dialog is the one shown.
            RamAuthPolicyVersionAdapter.getDialog(moreListener.adapter).show();

            break;
        case 1:// 删除
            // Same dialog flow as case 0, but OK leads to DeleteConfirmListener and thus to
            // deleteVersion on the adapter.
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

    /**
     * Each action runs first and is then counted under the RAM_Con category. Tag 0 edits the
     * user's policies, tag 1 opens group editing with the adapter's context, and tag 2 asks the
     * adapter to confirm deletion.
     */
    private void onUserItemClick(int position, int tag) {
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
