/*
 * Test entry that asks `ViperConfigUtils` for its v2 configuration item with no namespace
 * argument. On success it shows the returned text and writes a log line.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.taobao.tao.log.TLog;

@SuppressWarnings("ALL")
@UITestCase(groupName = "Cache", index = 206, isOn = true)
public class _206_CacheTestCase extends DefaultTestCase {
    @Override
    public String getName() {
        return "Viper拉取测试";
    }

    @Override
    public void onClickDelegate(final View view) {
        ViperConfigUtils.getViperConfigV2Item(new ViperConfigUtils.ViperConfigListener() {
            @Override
            public void onSuccess(String result) {
                // An exception while showing the result is caught and ignored. The log line below
                // still runs after it.
                try {
                    TestLauncher.shouResult(_206_CacheTestCase.this.context, result, null);
                }catch (Exception ex) {

                }
                // Logged through `TLog`'s error-level call under module "viper" and tag "v2", so a
                // success is visible in the log even if display failed.
                TLog.loge("viper", "v2", "init pull success");
            }

            @Override
            public void onFail(String message) {

            }
        });
    }


}
