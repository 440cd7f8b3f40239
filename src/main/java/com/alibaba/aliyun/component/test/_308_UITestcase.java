/*
 * Test entry that navigates to the "/app/welcome" route through `ARouter`, with no extra
 * parameters.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "UI", index = 308, isOn = true)
public class _308_UITestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "测试欢迎页";
    }

    @Override
    public void onClickDelegate(final View view) {
        // The destination is chosen only by the route path registered with `ARouter`, not by a
        // class reference.
        ARouter.getInstance().build("/app/welcome").navigation();
    }


}
