// Stand-in for the mini-app runtime's app event (com.taobao.windmill.rt.event): a named event with its data.
package com.taobao.windmill.rt.event;

import java.util.HashMap;
import java.util.Map;

public class AppEvent {
    public String name;
    public final Map<String, Object> data;

    public AppEvent(String name, Map<String, Object> data) {
        this.name = name;
        this.data = data;
    }

    public static AppEvent create() {
        return new AppEvent(null, new HashMap<String, Object>());
    }

    public AppEvent withName(String name) {
        this.name = name;
        return this;
    }

    public AppEvent withExtra(String key, Object value) {
        data.put(key, value);
        return this;
    }
}
