/*
 * Answers the update library's confirm request by showing a two-button dialog on whichever
 * activity is in front, five seconds after the request. The library's UserAction gets onConfirm or
 * onCancel from the buttons. It gets onCancel when no live activity exists or the dialog cannot be
 * built or shown.
 */
package com.alibaba.aliyun.component.update;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.taobao.update.adapter.UIConfirm;
import com.taobao.update.adapter.UserAction;

public class UpdateDialogImpl implements UIConfirm {
    @Override
    public void alertForConfirm(final String message, final UserAction action) {
        // The delay is 5 × 1000 = 5000 ms. The front activity is looked up only when the Runnable
        // runs, not when the request arrives.
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity top = AppContext.getInstance().getCurrentActivity();
                // A null or finishing activity cannot host a dialog, so the request is declined at
                // once.
                if (top != null && !top.isFinishing()){
                    try {
                        // The left button maps to cancel and the right button to confirm. Each
                        // label falls back to its built-in default text when the library supplies
                        // none.
                        CommonDialog dialog = CommonDialog.create(top, null, textOrDefault(action.getTitleText(), "提示"), message,
                                textOrDefault(action.getCancelText(), "取消"), null,
                                textOrDefault(action.getConfirmText(),"确定"), new CommonDialog.DialogListener() {
                                    @Override
                                    public void buttonLClick() {
                                        action.onCancel();
                                    }

                                    @Override
                                    public void buttonRClick() {
                                        action.onConfirm();
                                    }
                                });
                        dialog.setContentAlign(3);
                        dialog.show();
                    } catch (Throwable e) {
                        // If building or showing the dialog throws, this logs and the update
                        // counts as declined, so the library still gets an answer.
                        Logger.debug("actions_", "展示升级Dialog失败" + e);
                        action.onCancel();
                    }
                } else {
                    action.onCancel();
                }
            }
        }, 5 * 1000);
    }

    /**
     * Returns the default when raw is null or zero-length, so a null title yields the default
     * title, while any non-empty text, even spaces, is kept.
     */
    public final String textOrDefault(String raw, String defaultText){
        return TextUtils.isEmpty(raw) ? defaultText : raw;
    }
}
