/*
 * Login test entry whose click calls `Login.login` with false. This flag is the only difference
 * from the neighbouring entry at index 231.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.login4android.Login;

@SuppressWarnings("ALL")
@UITestCase(groupName = "登陆", index = 230, isOn = true)
public class _230_LoginTestcase extends DefaultTestCase {

    @Override
    public String getName() {
        return "自动登陆";
    }

    @Override
    public void onClickDelegate(final View view) {
        Login.login(false);
    }
}
