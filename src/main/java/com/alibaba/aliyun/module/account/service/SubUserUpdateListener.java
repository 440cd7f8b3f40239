/*
 * Receives refreshed sub-user data, or a failure signal with no detail.
 */
package com.alibaba.aliyun.module.account.service;

import com.alibaba.aliyun.module.account.service.model.SubUserData;

public interface SubUserUpdateListener {
    void onFail();

    void onSuccess(SubUserData subUserData);
}
