/*
 * Page-hit tracker that drops the page-disappear event for the activity whose local class name is
 * biz.home.MainV3Activity, in both overloads, and passes every other page to the parent tracker.
 */
package com.alibaba.aliyun.launcher;

import android.app.Activity;

import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;

/*
* 该类实现屏蔽在MainV3Activity时调用pageDisappear事件。
 */
public final class CustomUTPageHitHelper extends UTPageHitHelper {

    @Override
    public final synchronized void pageDisAppear(Object aPageObject) {
        if (aPageObject instanceof Activity && "biz.home.MainV3Activity".equals(((Activity) aPageObject).getLocalClassName())) {
        } else {
            super.pageDisAppear(aPageObject);
        }

    }

    @Override
    public final synchronized void pageDisAppear(Object aPageObject, UTTracker aTrackerInstance) {
        if (aPageObject instanceof Activity && "biz.home.MainV3Activity".equals(((Activity) aPageObject).getLocalClassName())) {
        } else {
            super.pageDisAppear(aPageObject, aTrackerInstance);
        }
    }
}
