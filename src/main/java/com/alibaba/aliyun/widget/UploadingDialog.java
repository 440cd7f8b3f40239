package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The modal spinner shown while a photo uploads: a turning progress wheel the user can't dismiss;
 * the screen closes it when the upload ends.
 */
public class UploadingDialog extends Dialog {

    public UploadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
