/*
 * Cache test entry whose click turns on two `ACache` switches, monitor mode and stack trace
 * printing, both with `Features.ON`.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.galaxy.facade.Features;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "Cache", index = 204, isOn = true)
public class _204_CacheTestcase extends DefaultTestCase {
    public int state = 1;
    @Override
    public String getName() {
        return "开启Cache-Monitor";
    }

    @Override
    public void onClickDelegate(final View view) {
        // Both calls are static and pass `ON`, so repeated clicks set the same switches again.
        ACache.monitorMode(Features.ON);
        ACache.printStackTrace(Features.ON);
    }


}
