/*
 * Returns a sub user's parent Pk and alias, or an error message.
 */
package com.alibaba.aliyun.module.account.service;

public interface SubUserParentCallback {
    void exception(String message);

    void success(String parentPk, String parentAlias);
}
