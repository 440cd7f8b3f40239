package com.alibaba.aliyun.biz.alipaycertify;

import android.view.View;

/** The header's back button: the same as the back key, which tells the certification failed and closes. */
class BackClickListener implements View.OnClickListener {
    private final AlipayCertificationActiviy activity;

    BackClickListener(AlipayCertificationActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
