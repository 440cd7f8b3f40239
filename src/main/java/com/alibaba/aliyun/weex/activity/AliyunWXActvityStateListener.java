/*
 * Handles Weex activity lifecycle callbacks. Every callback is a no-op except destroy, which
 * releases this listener from the shared WXEventCenter.
 */
package com.alibaba.aliyun.weex.activity;

import com.alibaba.aliyun.weex.module.notification.WXEventCenter;
import com.taobao.weex.IWXActivityStateListener;

public class AliyunWXActvityStateListener implements IWXActivityStateListener {

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {
        WXEventCenter.getInstance().release(this);
    }

    @Override
    public boolean onActivityBack() {
        // Returning false leaves the back press unhandled here.
        return false;
    }
}
