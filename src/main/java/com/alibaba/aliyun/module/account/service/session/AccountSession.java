package com.alibaba.aliyun.module.account.service.session;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The signed-in account's id, read from the account service, for request cache keys.
 */
public class AccountSession {

    /**
     * The current account's uid, or "" when no one is signed in.
     */
    public static String getUid() {
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            String uid = accountService == null ? null : accountService.getCurrentUid();
            return uid == null ? "" : uid;
        } catch (Exception e) {
            return "";
        }
    }
}
