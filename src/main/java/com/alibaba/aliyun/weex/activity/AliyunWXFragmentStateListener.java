/*
 * Implements the fragment lifecycle callbacks. All of them do nothing except onFragmentDestory,
 * which releases this listener from the WXEventCenter singleton so it stops being referenced
 * there.
 */
package com.alibaba.aliyun.weex.activity;

import com.alibaba.aliyun.weex.module.notification.WXEventCenter;

public class AliyunWXFragmentStateListener implements IWXFragmentStateListener{
    @Override
    public void onFragmentStart() {

    }

    @Override
    public void onFragmentStop() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }


    @Override
    public void onFragmentViewCreated() {

    }

    @Override
    public void onFragmentViewDestory() {

    }

    @Override
    public void onFragmentDestory() {
        WXEventCenter.getInstance().release(this);
    }
}
