package com.alibaba.aliyun.biz.products.cdn.follow;

import android.view.View;

/** The delete dialog's cancel button: closes the dialog and deletes nothing. */
final class CancelDialogClickListener implements View.OnClickListener {
    private final CdnFollowFragment fragment;

    CancelDialogClickListener(CdnFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mDialog != null) {
            fragment.mDialog.dismiss();
        }
    }
}
