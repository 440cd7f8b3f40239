package com.alibaba.aliyun.biz.products.ecs.instance;

import com.alibaba.aliyun.widget.CommonDialog;

/**
 * The failed-change dialog of TempWideBandUpdateActivity: "retry" confirms the change again.
 */
public class RetryDialogListener extends CommonDialog.ButtonListener {
    private final TempWideBandUpdateActivity activity;

    public RetryDialogListener(TempWideBandUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void buttonRClick() {
        activity.onClick(activity.mConfirmTV);
    }
}
