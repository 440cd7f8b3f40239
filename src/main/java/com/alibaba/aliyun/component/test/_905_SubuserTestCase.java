/*
 * A test case that logs a sub-account out on the web side by opening a fixed logout page.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase(index = 905, groupName = "子账号", isOn = true)
public class _905_SubuserTestCase extends DefaultTestCase {


    public final String logoutUrl = "https://signin.example/logout.htm";
    @Override
    public String getName() {
        return "子账号Web注销";
    }

    @Override
    public void onClickDelegate(View view) {

        // Opens the route "/h5/windvane" with the page address in the string extra "url_".
        ARouter.getInstance().build("/h5/windvane").withString("url_", logoutUrl).navigation();
    }
}
