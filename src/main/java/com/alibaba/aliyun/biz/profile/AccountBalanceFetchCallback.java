package com.alibaba.aliyun.biz.profile;

import com.alibaba.aliyun.component.datasource.entity.user.UserAccountEntity;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/** The account's fetched amounts go to the balance page (an empty answer leaves it as it is). */
final class AccountBalanceFetchCallback extends GenericsCallback<UserAccountEntity> {
    private final AccountBalanceActivity activity;

    AccountBalanceFetchCallback(AccountBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserAccountEntity result) {
        if (result != null) {
            activity.updateViewData(result.balance, result.oweBalance);
        }
    }
}
