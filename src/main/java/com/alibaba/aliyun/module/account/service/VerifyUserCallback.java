/*
 * Reports user verification as success, or failure with a message.
 */
package com.alibaba.aliyun.module.account.service;

public interface VerifyUserCallback {
    void fail(String message);

    void success();
}
