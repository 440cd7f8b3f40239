/*
 * Test case in group App设置 at index 100 whose click shows a version information dialog through
 * TestLauncher.shouResult. It gathers fixed version strings, a fixed build time, the install time,
 * the device utdid, the current uid and the session id from the AccountService found through
 * ARouter.
 */
package com.alibaba.aliyun.component.test;

import android.content.Context;
import android.view.View;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

@UITestCase(groupName = "App设置", index = 100, isOn = true)
public class _100_AppSettingsTestCase extends DefaultTestCase {
    @Override
    public String getName() {
        return "版本信息";
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClickDelegate(View view) {
        // A failure in getSid is logged and leaves sid null, which the dialog then prints as null.
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        String sid = null;
        try {
            sid = accountService.getSid();
        } catch (Exception e) {
            Logger.error("actions_", "获取SID失败！");
        }

        // Both times use the pattern yyMMdd HH:mm:ss; the build time is a constant, while the
        // install time comes from AppTools.getAppUpdateTime. The null listener gives the dialog
        // the default dismiss button.
        TestLauncher.shouResult(context,
                "versionName = 7.11.3\nversionCode = 18021253\nbuildTime = "
                        + new SimpleDateFormat("yyMMdd HH:mm:ss").format(Long.valueOf(1770173398002L)) + "\ninstallTime = "
                        + new SimpleDateFormat("yyMMdd HH:mm:ss").format(new Date(AppTools.getAppUpdateTime(context))) + "\nutdid = "
                        + UTDevice.getUtdid(context)
                        + "\nuid = " + accountService.getCurrentUid()
                        + "\nAccessToken = " + sid
                    , null);
    }
}
