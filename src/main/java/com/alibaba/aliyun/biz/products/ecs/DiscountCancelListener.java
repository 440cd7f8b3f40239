package com.alibaba.aliyun.biz.products.ecs;

import android.app.Dialog;
import android.view.View;

/** The discount dialog's cancel image: closes the dialog. */
final class DiscountCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    DiscountCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
