// Stand-in for the logging SDK's performance event trigger: a client event goes to the trace log.
package com.alipay.mobile.common.logging.util.perf;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class EventTrigger {
    private static volatile EventTrigger instance;

    private EventTrigger() {
    }

    public static EventTrigger getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTrigger.class) {
                if (instance == null) {
                    instance = new EventTrigger();
                }
            }
        }
        return instance;
    }

    public void event(String eventName, Bundle params) {
        LoggerFactory.getTraceLogger().info("EventTrigger", "event " + eventName + " " + params);
    }
}
