/*
 * Declares a login-group test entry at index 236 with a fixed display name and a click handler.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "登陆", index = 236, isOn = true)
public class _236_LoginVerifyUserTestCase extends DefaultTestCase {
    @Override
    public String getName() {
        return "核身验证";
    }

    @Override
    public void onClickDelegate(View view) {

    }

}
