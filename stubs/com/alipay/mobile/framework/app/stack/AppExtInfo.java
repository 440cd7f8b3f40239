// Stand-in for the mobile framework's extra infos of a running app: values by key.
package com.alipay.mobile.framework.app.stack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppExtInfo {
    private final Map<String, Object> infos = new ConcurrentHashMap<>();

    public void putExtInfo(String key, Object value) {
        infos.put(key, value);
    }
}
