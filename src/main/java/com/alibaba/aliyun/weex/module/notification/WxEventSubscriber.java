/*
 * Abstract WXEventCenter subscriber that carries the event token plus the Weex callback and
 * instance ids that onEvent needs to answer a page over the bridge; subclasses supply onEvent.
 */
package com.alibaba.aliyun.weex.module.notification;

public abstract class WxEventSubscriber implements WxEventCallback {

    public String mToken;
    public String mCallbackId;
    public String mInstanceId;

    public WxEventSubscriber(String token, String callbackId, String instanceId) {
        mToken = token;
        mCallbackId = callbackId;
        mInstanceId = instanceId;
    }


    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public abstract void onEvent(String param);
}
