/*
 * Callback told when account setup ends, passing whether it succeeded.
 */
package com.alibaba.aliyun.module.account.service;

public interface AccountInitListener {
    void initFinished(boolean success);
}
