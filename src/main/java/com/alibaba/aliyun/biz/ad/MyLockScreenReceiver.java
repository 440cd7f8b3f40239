/*
 * Receives screen broadcasts and hands only screen-off to its listener; screen-on and user-present
 * match empty branches, so onScreenOn is never called from here.
 */
package com.alibaba.aliyun.biz.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕锁定广播
 */
public class MyLockScreenReceiver extends BroadcastReceiver {

    /**
     * Overwritten by every non-null broadcast with its action.
     */
    private String action = null;

    private OnScreenChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // With no listener set, screen-off is silently dropped.
                if (listener != null) {
                    listener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            }
        }
    }

    public void setChangeListener(OnScreenChangeListener listener) {
        this.listener = listener;
    }

    interface OnScreenChangeListener {
        void onScreenOn();

        void onScreenOff();
    }
}
