/*
 * Test entry that shows the cookie string from `AliyunCookieManager.getCookies()` when `ARouter`
 * yields an `AccountService` and a user is logged in.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "登陆", index = 233, isOn = true)
public class _233_LoginTicketTestCase extends DefaultTestCase {
    @Override
    public String getName() {
        return "阿里云登录Ticket";
    }

    @Override
    public void onClickDelegate(final View view) {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // Without a routed service or a logged-in user, the click does nothing and no dialog
        // appears.
        if (null != accountService && accountService.isLogin()) {
            String sidValue = AliyunCookieManager.getCookies();
            // The enclosing instance's context is used to display the cookie text as returned,
            // with no parsing.
            TestLauncher.shouResult(_233_LoginTicketTestCase.this.context, sidValue, null);
        }
    }
}
