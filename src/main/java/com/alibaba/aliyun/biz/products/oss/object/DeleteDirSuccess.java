/*
 * Runs on the UI thread when a directory delete ends with no failure recorded: it closes the
 * waiting dialog, confirms, and removes only the directory's row without reloading.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.ui.UiKitUtils;

public class DeleteDirSuccess implements Runnable {
    public final DeleteDirTask task;

    public DeleteDirSuccess(DeleteDirTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        UiKitUtils.dismissDialogSafe(task.fragment.waitingDialog);
        AliyunUI.showNewToast(task.fragment.getString(R.string.delete_success), 1);
        task.fragment.removeObjectFromList(task.directoryPrefix);
    }
}
