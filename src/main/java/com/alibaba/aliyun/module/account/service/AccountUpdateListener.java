/*
 * Receives the outcome of an account refresh: failure, or fresh account data.
 */
package com.alibaba.aliyun.module.account.service;

import com.alibaba.aliyun.module.account.service.model.AccountData;

public interface AccountUpdateListener {
    void onFail();

    void onSuccess(AccountData accountData);
}
