package com.alibaba.aliyun.biz.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/** The recharge order's answer: its order string goes to the payment (nothing happens without an answer). */
final class RechargeRequestCallback extends GenericsCallback<PlainResult> {
    private final RechargeActivity activity;

    RechargeRequestCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PlainResult result) {
        if (result != null) {
            activity.pay(result.stringValue);
        }
    }
}
