// Stand-in for the APM SDK's starter: keeps the application and the properties it was started with.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OtherAppApmInitiator {
    private static Map<String, ?> startProperties = Collections.emptyMap();

    public void init(Application application, Map<String, ?> properties) {
        startProperties = Collections.unmodifiableMap(new HashMap<>(properties));
        com.taobao.application.common.ApmManager.attach(application);
    }

    public static Map<String, ?> getStartProperties() {
        return startProperties;
    }
}
