/*
 * A sub-account login test case: a click looks up AccountService through ARouter, keeps it in a
 * public field and starts the sub-account login. registerReceivers subscribes on the Bus to the
 * login-success and login-cancel events, each of which shows a toast.
 */
package com.alibaba.aliyun.component.test;

import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

import java.util.Map;

@UITestCase(index = 900, groupName = "子账号", isOn = true)
public class _900_SubuserTestCase extends DefaultTestCase {

    public AccountService accountService;

    @Override
    public String getName() {
        return "登录";
    }

    @Override
    public void onClickDelegate(View view) {

        // The field is reassigned on every click.
        accountService = ARouter.getInstance().navigation(AccountService.class);

        accountService.subLogin();
    }

    private void registerReceivers() {

        // Both receivers take the class name as their name. Each handler unregisters by that name
        // after showing its toast.
        Bus.getInstance().regist(context, "login_success_finish", new Receiver(_900_SubuserTestCase.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> pageInfo, Bundle state) {
                AliyunUI.showNewToast("登录成功！", 1);
                Bus.getInstance().unregist(_900_SubuserTestCase.this.context, _900_SubuserTestCase.class.getName());
            }
        });

        Bus.getInstance().regist(context, "login_cancel_finish", new Receiver(_900_SubuserTestCase.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> pageInfo, Bundle state) {
                AliyunUI.showNewToast("登录取消！", 2);
                Bus.getInstance().unregist(_900_SubuserTestCase.this.context, _900_SubuserTestCase.class.getName());
            }
        });

    }
}
