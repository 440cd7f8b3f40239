/*
 * Test entry that calls `invalidAllTicket` on the `AccountService` from `ARouter`, then shows a
 * toast asking the tester to check the result.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

// 使所有阿里云ticket失效，请及时进行人工验证。
@SuppressWarnings("ALL")
@UITestCase(groupName = "登陆", index = 235, isOn = true)
public class _235_LoginAllTicketInvalidTestCase extends DefaultTestCase {
    @Override
    public String getName() {
        return "阿里云所有Ticket失效";
    }

    @Override
    public void onClickDelegate(View view) {
        // No login check comes first. The toast follows right after the invalidation call.
        ARouter.getInstance().navigation(AccountService.class).invalidAllTicket();
        AliyunUI.showNewToast("阿里云所有Ticket失效,请验证!", 3);
    }
}
