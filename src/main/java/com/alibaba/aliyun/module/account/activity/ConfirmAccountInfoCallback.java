package com.alibaba.aliyun.module.account.activity;

import com.alibaba.aliyun.biz.login.ConfirmAccountCallback;
import com.alibaba.aliyun.module.account.service.AccountService;

/**
 * The server's check of a new sign-in on the older sign-in host {@link LoginActivity}, as the legacy login
 * screen's check does it: a passed check keeps the cookie it hands back and goes on to the MFA check of the
 * signed-in user; a refused or failed one ends the sign-in as failed and closes the screen.
 */
class ConfirmAccountInfoCallback extends ConfirmAccountCallback {
    private final AccountService accountService;

    ConfirmAccountInfoCallback(Object owner, LoginActivity activity, String title, String message, AccountService accountService) {
        super(owner, activity, title, message);
        this.accountService = accountService;
    }

    @Override
    protected void passed() {
        ((LoginActivity) activity).checkMfaStatus(accountService.getCurrentUid());
    }
}
