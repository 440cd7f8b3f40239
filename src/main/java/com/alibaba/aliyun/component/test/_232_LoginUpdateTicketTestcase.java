/*
 * Test entry that refreshes the login cookies through the `AccountService` found by `ARouter`. A
 * successful refresh shows a toast, and a failed refresh falls back to a full login.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "登陆", index = 232, isOn = true)
public class _232_LoginUpdateTicketTestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "刷新阿里云ticket";
    }

    @Override
    public void onClickDelegate(final View view) {
        final AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // Nothing happens when no `AccountService` is routed or when no user is logged in, so the
        // refresh is only tried for a logged-in session.
        if (null != accountService && accountService.isLogin()) {
            accountService.updateCookies(new CookiesUpdateListener() {
                @Override
                public void onFail() {
                    // The service is captured as final so the callback can ask it to log in again
                    // when the cookie update fails.
                    accountService.login();
                }

                @Override
                public void onSuccess() {
                    // Confirms the refresh with a toast. The second argument is passed straight to
                    // `showNewToast`.
                    AliyunUI.showNewToast("刷新ticket成功", 1);

                }
            });
        }
    }
}
