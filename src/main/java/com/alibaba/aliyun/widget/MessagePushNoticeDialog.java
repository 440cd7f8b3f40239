/*
 * Builds the AlertDialog once in the constructor, and show() displays it. It is not cancelable, so
 * back or an outside touch cannot close it. Only the two buttons end it, and each reports to
 * closeSwitch.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.aliyun.R;

/**
 * Asks before a message class is unsubscribed. Confirming reports close(true); cancelling turns the
 * switch back on and reports close(false).
 */
public class MessagePushNoticeDialog {

    public interface CloseSwitch {
        void close(boolean unchecked);
    }

    private final AlertDialog dialog;

    public MessagePushNoticeDialog(Activity activity, SwitchButton switchButton, CloseSwitch closeSwitch) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.message_push_off_title)
                .setMessage(R.string.message_push_off_content)
                .setPositiveButton(R.string.action_confirm, (d, which) -> closeSwitch.close(true))
                .setNegativeButton(R.string.action_cancel, (d, which) -> {
                    // The switch is set back on before the callback runs, so the listener already
                    // sees it restored.
                    switchButton.setChecked(true);
                    closeSwitch.close(false);
                })
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
