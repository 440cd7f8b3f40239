/*
 * A sub-account logout test case: each click calls subLogout(true) on the AccountService found
 * through ARouter.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

/**
 * Shares its groupName with cases 900, 902, 903 and 905.
 */
@UITestCase(index = 901, groupName = "子账号", isOn = true)
public class _901_SubuserTestCase extends DefaultTestCase {

    @Override
    public String getName() {
        return "注销";
    }

    @Override
    public void onClickDelegate(View view) {
        // Looks up AccountService through ARouter on every click, then calls subLogout on it.
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);

        accountService.subLogout(true);
    }
}
