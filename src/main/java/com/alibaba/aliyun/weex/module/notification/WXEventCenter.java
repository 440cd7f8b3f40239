/*
 * Process-wide registry that routes string tokens to callbacks. subscribe records each callback in
 * token2Callback, where the newest callback for a token wins. It also adds the callback to the
 * owning instance's list in instance2Callback, so release can drop everything that instance
 * registered. publish calls only the callback currently mapped to the token.
 */
package com.alibaba.aliyun.weex.module.notification;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXEventCenter {

    public static WXEventCenter instance;

    public static HashMap<String, WxEventCallback> token2Callback = new HashMap<>();
    public static HashMap<Object, List<WxEventCallback>> instance2Callback = new HashMap<>();

    private WXEventCenter() {
    }

    public void publish(String token, String param) {
        publish(token, param, true);
    }


    /**
     * Removes a token entry only when it still points at this instance's callback, so a newer
     * subscriber from another instance under the same token keeps receiving.
     */
    public void release(Object instance) {

        List<WxEventCallback> callbacks = instance2Callback.remove(instance);
        if (callbacks == null) {
            return;
        }
        for (WxEventCallback callback : callbacks) {
            if (token2Callback.get(callback.getToken()) == callback) {
                token2Callback.remove(callback.getToken());
            }
        }
    }

    public void subscribe(Object instance, WxEventCallback callback) {

        token2Callback.put(callback.getToken(), callback);

        List<WxEventCallback> callbacks = instance2Callback.get(instance);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            instance2Callback.put(instance, callbacks);
        }
        callbacks.add(callback);
    }

    /**
     * With once true the entry is removed before the call, so a second publish on that token finds
     * nothing. An empty token, or one with no callback, is ignored. A removed callback stays in
     * its instance list until release.
     */
    public void publish(String token, String param, boolean once) {
        if (!TextUtils.isEmpty(token) && token2Callback.get(token) != null) {
            WxEventCallback callback = once ? token2Callback.remove(token) : token2Callback.get(token);
            callback.onEvent(param);
        }
    }

    /**
     * Created on the first call; the null check is repeated inside the class lock so a thread that
     * waited on the lock reuses the center made before it.
     */
    public static WXEventCenter getInstance() {
        if (instance == null) {
            synchronized (WXEventCenter.class) {
                if (instance == null) {
                    instance = new WXEventCenter();
                }
            }
        }
        return instance;
    }

}
