package com.alibaba.aliyun.utils;

import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.mine.utils.Helper;

/**
 * The signed-in user's profile as the older student screens read it (their callers name this class).
 */
public final class AccountUtils {
    private AccountUtils() {
    }

    /** The current user's account data; an empty one when no user is signed in. */
    public static AccountData getUserInfo() {
        AccountEntity entity = Helper.getUserInfo();
        return entity != null && entity.account != null ? entity.account : new AccountData();
    }
}
