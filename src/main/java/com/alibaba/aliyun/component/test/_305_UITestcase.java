/*
 * Test entry that starts `KTestUIActivity` with an explicit `Intent` built from the test case's
 * context.
 */
package com.alibaba.aliyun.component.test;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "UI", index = 305, isOn = true)
public class _305_UITestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "Kotlin 测试入口";
    }

    @Override
    public void onClickDelegate(final View view) {
        Intent intent = new Intent(context, KTestUIActivity.class);
        // Started from the stored context, not from the clicked view's context.
        context.startActivity(intent);
    }


}
