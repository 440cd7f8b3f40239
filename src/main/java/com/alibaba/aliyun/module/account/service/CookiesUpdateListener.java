/*
 * Tells a caller whether a cookie renewal succeeded or failed, with no data.
 */
package com.alibaba.aliyun.module.account.service;

public interface CookiesUpdateListener {
    void onFail();

    void onSuccess();
}
