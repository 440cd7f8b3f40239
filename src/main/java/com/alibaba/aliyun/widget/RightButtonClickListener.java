package com.alibaba.aliyun.widget;

import android.view.View;

/** The right button of the legacy {@link CommonDialog}: closes the dialog, then tells its listener. */
class RightButtonClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    RightButtonClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.params != null && dialog.params.listener != null) {
            dialog.params.listener.buttonRClick();
        }
    }
}
