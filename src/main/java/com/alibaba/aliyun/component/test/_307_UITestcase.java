/*
 * Test entry that opens the payment result screen through `PayResultActivity.launch`, with fixed
 * arguments and two result action objects from `DomainPayActivity`.
 */
package com.alibaba.aliyun.component.test;

import android.app.Activity;
import android.view.View;

import com.alibaba.aliyun.biz.products.common.PayResultActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "UI", index = 307, isOn = true)
public class _307_UITestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "测试支付结果页";
    }

    @Override
    public void onClickDelegate(final View view) {
        // The context must be an `Activity`, since the cast throws `ClassCastException` otherwise.
        // New action instances are created on every click.
        PayResultActivity.launch((Activity)context, "netcn", "123123", "", new DomainPayActivity.PayResultActionOne(), new DomainPayActivity.PayResultActionTwo());
    }


}
