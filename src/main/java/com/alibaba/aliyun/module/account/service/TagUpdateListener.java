/*
 * Reports a tag update: on success, the tag checked and whether the user has it; hasTag is a
 * Boolean, so it may be null.
 */
package com.alibaba.aliyun.module.account.service;

import com.alibaba.aliyun.module.account.service.model.AccountTag;

public interface TagUpdateListener {
    void onFail();

    void onSuccess(AccountTag accountTag, Boolean hasTag);
}
