/*
 * A test case that clears the cookies handled by AliyunCookieManager when clicked.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase(index = 902, groupName = "子账号", isOn = true)
public class _902_SubuserTestCase extends DefaultTestCase {

    @Override
    public String getName() {
        return "清理 cookies";
    }

    @Override
    public void onClickDelegate(View view) {
        // Uses the context inherited from DefaultTestCase.
        AliyunCookieManager.clearCookies(context);
    }
}
