/*
 * Login test entry whose click calls `Login.login` with true. Its label refers to opening the
 * login page, and the flag is what sets it apart from entry 230.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.login4android.Login;

@SuppressWarnings("ALL")
@UITestCase(groupName = "登陆", index = 231, isOn = true)
public class _231_LoginTestcase extends DefaultTestCase {

    @Override
    public String getName() {
        return "自动登陆拉起登陆页";
    }

    @Override
    public void onClickDelegate(final View view) {
        Login.login(true);
    }
}
