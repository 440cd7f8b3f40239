/*
 * Runs on the UI thread when a directory delete has recorded a failure: it closes the waiting
 * dialog, warns that the delete may be incomplete, and reloads the listing.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.ui.UiKitUtils;

public class DeleteDirFailure implements Runnable {
    public final DeleteDirTask task;

    public DeleteDirFailure(DeleteDirTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        UiKitUtils.dismissDialogSafe(task.fragment.waitingDialog);
        AliyunUI.showNewToast(task.fragment.getString(R.string.oss_delete_may_fail), 3);
        task.fragment.doRefresh();
    }
}
