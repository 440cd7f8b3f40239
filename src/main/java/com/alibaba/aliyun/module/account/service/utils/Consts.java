/*
 * Holds string keys shared by the account module, and a lookup of the current user id. The lookup
 * goes through the AccountService that ARouter finds, and gives null when none is found.
 */
package com.alibaba.aliyun.module.account.service.utils;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class Consts {
    public static final String SUB_USER_PROFILE = "sub.user.profile";
    public static final String USER_TAG = "user.tag";
    public static final String USER_PROFILE = "user.profile";
    public static final String ACCS_BINDSUCCESS = "bindSuccess";
    public static final String KEY_OF_MFA_CHECKED = "hu4ifhueroaw";

    public static String getUid() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // If ARouter returns no AccountService, this gives null rather than throwing, so callers
        // must handle a null uid.
        return accountService != null ? accountService.getCurrentUid() : null;
    }
}
