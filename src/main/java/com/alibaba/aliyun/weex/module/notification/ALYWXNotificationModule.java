/*
 * Weex module that lets a page listen for and post named notifications through the shared
 * WXEventCenter. addObserver and addObserverForOnce wrap the page's callback id in a
 * WxEventSubscriber keyed by the event name and register it under the calling instance.
 * postNotification looks up the subscriber for that name and calls it, which forwards the payload
 * to the page over the bridge. The center keeps one subscriber per name, so a later subscription
 * to the same name replaces the earlier one for delivery.
 */
package com.alibaba.aliyun.weex.module.notification;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class ALYWXNotificationModule extends WXModule {

    private static final String EVENT_PREFIX = "aliyun:weexNotification:";

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void addObserver(String eventName, final String callbackId) {
        WxEventSubscriber callback = new WxEventSubscriber(eventName, callbackId, mWXSDKInstance.getInstanceId()) {
            @Override
            public void onEvent(String param) {
                if (mCallbackId != null) {
                    // Passing keepAlive true lets the bridge call the same JS callback id again on
                    // each later post instead of dropping it after one use.
                    WXBridgeManager.getInstance().callback(mInstanceId, mCallbackId, param, true);
                }
            }
        };
        WXEventCenter.getInstance().subscribe(mWXSDKInstance, callback);
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void addObserverForOnce(String eventName, final String callbackId) {
        WxEventSubscriber callback = new WxEventSubscriber(eventName, callbackId, mWXSDKInstance.getInstanceId()) {
            // Set on the first delivery, so later posts are ignored even though they still find
            // this subscriber registered.
            private boolean mOnceDelivered;

            @Override
            public void onEvent(String param) {
                if (mCallbackId != null && !mOnceDelivered) {
                    mOnceDelivered = true;
                    // Plain callback without keep-alive; the other subscriptions of this
                    // instance stay registered.
                    WXBridgeManager.getInstance().callback(mInstanceId, mCallbackId, param);
                }
            }
        };
        WXEventCenter.getInstance().subscribe(mWXSDKInstance, callback);
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void postNotification(String eventName, String param) {
        // The token's callback stays registered, so a kept observer hears every post; a one-shot
        // observer answers only its first.
        WXEventCenter.getInstance().publish(eventName, param, false);
    }
}
