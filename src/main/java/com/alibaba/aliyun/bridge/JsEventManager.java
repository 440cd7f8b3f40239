/*
 * Bridge object that forwards a page's subscribe and publish calls to the EventManagerListener set
 * on it, logging each call first. The listener is set after construction, so any call made before
 * setEventManagerListener, or while it is null, is logged and then dropped.
 */
package com.alibaba.aliyun.bridge;

import android.app.Activity;
import android.util.Log;

public class JsEventManager {
    public static final String EventManager_BRIDGE = "eventManager";
    private  static final String TAG = JsEventManager.class.getSimpleName();
    private EventManagerListener eventManagerListener;
    private Activity mContext;

    /**
     * Replaces any earlier listener; passing null turns later calls into log-only no-ops.
     */
    public void setEventManagerListener(EventManagerListener listener) {
        this.eventManagerListener = listener;
    }

    public JsEventManager(Activity context) {
        mContext = context;
    }

    public void subscribe(String topic, String callbackId) {
        // Topic and callback id are joined with no separator in the log line.
        Log.d(TAG, "topic:" + topic + "callbackId:" + callbackId);
        if (eventManagerListener != null) {
            eventManagerListener.subscribe(topic, callbackId);
        }
    }

    public void publish(String topic, String data) {
        Log.d(TAG,"topic:"+topic+"data:"+data);
        if (eventManagerListener != null) {
            eventManagerListener.publish(topic, data);
        }
    }

    /**
     * Each method has an empty default body, so an implementer overrides only the calls it handles
     * and the rest are silently ignored.
     */
    public interface EventManagerListener {
        default void subscribe(String topic, String callbackId) {}
        default void publish(String topic, String data) {}
        // The older screens' listener: no page call reaches these (the page's eventManager has subscribe/publish).
        default void showLoadingView() {}
        default void hideLoadingView() {}
        default void showToastContent(String arg) {}
        default void showNetworkError(android.content.DialogInterface.OnClickListener onClickListener) {}
        default void showRightTopBtn(String rightBtnActionName) {}
        default void showMenu(String args, String callbackId, String title) {}
    }
}
