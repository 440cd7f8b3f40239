/*
 * SLS log test entry driven by a click counter. The first click initialises the producer with the
 * view's context, and every later click adds one log whose biz name is "testBizName".
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

@SuppressWarnings("ALL")
@UITestCase(groupName = "Cache", index = 209, isOn = true)
public class _209_CacheTestcase extends DefaultTestCase {
    /**
     * Counts clicks on this instance. It is zero only before the first click, which is the one
     * that calls `initProducer`.
     */
    public int clickCount = 0;
    @Override
    public String getName() {
        return "SLS日志上传";
    }

    @Override
    public void onClickDelegate(final View view) {
        // For example: click 1 initialises the producer, and clicks 2 and 3 each add one log. The
        // counter is incremented after either branch.
        if(clickCount == 0) {
            SLSLog.initProducer(view.getContext());
        }else {
            LogParams params = new LogParams();
            params.setBizName("testBizName");

            SLSLog.addLog(params);
        }
        clickCount ++;
    }


}
