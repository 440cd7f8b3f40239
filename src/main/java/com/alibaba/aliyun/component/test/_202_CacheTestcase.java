/*
 * Cache test entry that, on click, passes the text returned by
 * `ACache.getInstance().cacheAnalysis()` to `TestLauncher.shouResult` for display.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@SuppressWarnings("ALL")
@UITestCase(groupName = "Cache", index = 202, isOn = true)
public class _202_CacheTestcase extends DefaultTestCase {
    public int state = 1;
    @Override
    public String getName() {
        return "二级缓存效果分析";
    }

    @Override
    public void onClickDelegate(final View view) {
        TestLauncher.shouResult(context, ACache.getInstance().cacheAnalysis(), null);
    }


}
