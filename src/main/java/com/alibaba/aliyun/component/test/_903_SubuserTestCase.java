/*
 * A test case that shows in a toast whether AccountService reports a logged-in sub-account.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase(index = 903, groupName = "子账号", isOn = true)
public class _903_SubuserTestCase extends DefaultTestCase {

    @Override
    public String getName() {
        return "Check Login";
    }

    @Override
    public void onClickDelegate(View view) {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);

        // isLogin is queried again on each click, and it picks one of two characters placed
        // between the fixed prefix and suffix.
        AliyunUI.showNewToast("子账号" + (accountService.isLogin() ? "已" : "未") + "登录", 3);

    }
}
