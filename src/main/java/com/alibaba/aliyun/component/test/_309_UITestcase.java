/*
 * Test entry that starts `KPermissionActivity` with an explicit `Intent` built from the test
 * case's context.
 */
package com.alibaba.aliyun.component.test;

import android.content.Intent;
import android.view.View;

import com.alibaba.aliyun.biz.home.mine.activity.KPermissionActivity;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "UI", index = 309, isOn = true)
public class _309_UITestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "测试权限界面";
    }

    @Override
    public void onClickDelegate(final View view) {
        Intent intent = new Intent(context, KPermissionActivity.class);
        // Each click starts a new launch of the activity from the stored context.
        context.startActivity(intent);
    }


}
