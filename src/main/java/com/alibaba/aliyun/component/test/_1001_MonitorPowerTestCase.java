/*
 * Registers a test case named Wakelock Test, switched on in group 监控模块 at index 1001, whose click
 * opens WakelockTestActivity from the clicked view's context.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase(groupName = "监控模块", index = 1001, isOn = true)
public class _1001_MonitorPowerTestCase extends DefaultTestCase {
    @Override
    public String getName() {
        return "Wakelock Test";
    }

    @Override
    public void onClickDelegate(View view) {
        WakelockTestActivity.lauch(view.getContext());
    }
}
