package com.alibaba.aliyun.record.utils;

import android.app.Activity;
import android.app.AlertDialog;

/** A message the capture screen cannot go on after: confirming it closes the screen. */
public class DialogUtil {
    private final Activity activity;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> activity.finish())
                .show();
    }
}
