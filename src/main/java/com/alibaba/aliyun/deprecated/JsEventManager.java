/*
 * Logs subscribe and publish calls with their arguments and forwards them to one listener, the
 * last one set; if none is set, calls are only logged.
 */
package com.alibaba.aliyun.deprecated;

import android.app.Activity;
import android.util.Log;

public class JsEventManager {
    public static final String EventManager_BRIDGE = "eventManager";
    private static final String TAG = JsEventManager.class.getSimpleName();
    private Activity activity;
    private EventManagerListener eventManagerListener;

    public void setEventManagerListener(EventManagerListener eventManagerListener) {
        this.eventManagerListener = eventManagerListener;
    }

    public JsEventManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Forwards only when a listener was set; otherwise the call is logged and dropped.
     */
    public void subscribe(String topic, String callbackId) {
        Log.d(TAG, "topic:" + topic + "callbackId:" + callbackId);
        if (eventManagerListener != null) {
            eventManagerListener.subscribe(topic, callbackId);
        }
    }

    public void publish(String topic, String data) {
        Log.d(TAG, "topic:" + topic + "data:" + data);
        if (eventManagerListener != null) {
            eventManagerListener.publish(topic, data);
        }
    }

    /**
     * Implemented by the hosting activity to react to the subscribe and publish calls forwarded
     * above.
     */
    public interface EventManagerListener {
        void subscribe(String topic, String callbackId);

        void publish(String topic, String data);
    }

}
