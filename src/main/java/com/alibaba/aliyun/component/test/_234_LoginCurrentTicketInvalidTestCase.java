/*
 * Test entry that calls `invalidCurrentTicket` on the `AccountService` from `ARouter`, then shows
 * a toast asking the tester to verify the effect.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

//使当前阿里云ticket失效，请及时进行人工验证。
@SuppressWarnings("ALL")
@UITestCase(groupName = "登陆", index = 234, isOn = true)
public class _234_LoginCurrentTicketInvalidTestCase extends DefaultTestCase {
    @Override
    public String getName() {
        return "阿里云当前Ticket失效";
    }

    @Override
    public void onClickDelegate(View view) {
        // Unlike the refresh and ticket display entries, no login check is made here. The routed
        // service is used directly.
        ARouter.getInstance().navigation(AccountService.class).invalidCurrentTicket();
        AliyunUI.showNewToast("阿里云当前Ticket失效,请验证！", 3);
    }
}
