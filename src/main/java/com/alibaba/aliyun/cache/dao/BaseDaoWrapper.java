/*
 * Base for the cache DAOs. It adds getCurrentUid so queries can scope rows to the signed-in
 * account.
 */
package com.alibaba.aliyun.cache.dao;

import com.alibaba.aliyun.cache.dao.base.BaseCache;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;

public class BaseDaoWrapper extends BaseCache {

    public static String getCurrentUid() {
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService.isLogin()) {
                return accountService.getCurrentUid();
            }
        } catch (Exception e) {
            Logger.error("actions_", "在不正确的时候，尝试获取UID！");
        }
        // Returns "" instead of null when no user is logged in or the service lookup throws, so
        // callers can pass the result straight into SQL args.
        return "";
    }
}
