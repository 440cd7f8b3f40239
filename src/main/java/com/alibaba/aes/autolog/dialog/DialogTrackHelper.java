/*
 * Writes debug log lines through AESLog when a dialog is shown or dismissed, each including the
 * given object's string form.
 */
package com.alibaba.aes.autolog.dialog;

import com.alibaba.aes.log.AESLog;

public class DialogTrackHelper {
    public static final String TAG = "DialogTrackHelper";

    public static void trackDialogShow(Object listener) {
        AESLog.d(TAG, "show object=" + listener);
    }

    public static void trackDialogDismiss(Object listener) {
        AESLog.d(TAG, "dismiss object=" + listener);
    }
}
