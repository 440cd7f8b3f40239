/*
 * Test entry that starts `UIStandardActivity` with an explicit `Intent` built from the test case's
 * context.
 */
package com.alibaba.aliyun.component.test;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "UI", index = 306, isOn = true)
public class _306_UITestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "UI标准化组件";
    }

    @Override
    public void onClickDelegate(final View view) {
        Intent intent = new Intent(context, UIStandardActivity.class);
        // Each click starts the activity again, with no check for an existing instance.
        context.startActivity(intent);
    }


}
