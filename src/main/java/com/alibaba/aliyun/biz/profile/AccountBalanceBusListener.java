package com.alibaba.aliyun.biz.profile;

import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.EventReceiver;

import java.util.Map;

/** An account update event makes the balance page fetch and show its amounts again. */
final class AccountBalanceBusListener extends EventReceiver {
    private final AccountBalanceActivity activity;

    AccountBalanceBusListener(AccountBalanceActivity activity, String id) {
        super(id);
        this.activity = activity;
    }

    @Override
    public void onReceiver(Map<String, Object> params, Bundle extras) {
        activity.getUserAccountInfo();
    }
}
