/*
 * Test entry that opens `WindvaneActivity` on a fixed test page through its static `launch`
 * method, using the test case's context.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "UI", index = 304, isOn = true)
public class _304_UITestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "H5免登优化测试";
    }

    @Override
    public void onClickDelegate(final View view) {
        // The page address is fixed, so every click loads the same page.
        WindvaneActivity.launch(context, "http://h5.example/autologin-test.html");
    }
}
