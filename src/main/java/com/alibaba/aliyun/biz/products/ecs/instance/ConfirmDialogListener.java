package com.alibaba.aliyun.biz.products.ecs.instance;

import android.app.Activity;

import com.alibaba.aliyun.widget.CommonDialog;

/**
 * The upgrade notice of TempWideBandUpdateActivity: OK accepts it and leaves the page; cancel only
 * closes the notice (the dialog closes itself on either button).
 */
public class ConfirmDialogListener extends CommonDialog.ButtonListener {
    private final Activity activity;

    public ConfirmDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void buttonRClick() {
        activity.finish();
    }
}
