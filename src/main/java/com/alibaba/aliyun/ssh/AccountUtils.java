/*
 * Resolves the current account id through the routed AccountService, falling back to a fixed
 * no_login marker.
 */
package com.alibaba.aliyun.ssh;

import android.text.TextUtils;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class AccountUtils {

    public static final String NO_LOGIN_UID = "no_login";

    public static String getUid() {
        String uid;
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            uid = accountService.getCurrentUid();
        } catch (Throwable e) {
            // Any failure, including a missing service, is treated as logged out.
            uid = "";
        }
        if(TextUtils.isEmpty(uid)) {
            uid = NO_LOGIN_UID;
        }
        return uid;
    }
}
