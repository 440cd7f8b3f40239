package com.alibaba.aliyun.widget;

import android.view.View;

/** The middle button of the legacy {@link CommonDialog}: closes the dialog, then tells its listener. */
class MiddleButtonClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    MiddleButtonClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.params != null && dialog.params.listener != null) {
            dialog.params.listener.buttonMClick();
        }
    }
}
