package com.alibaba.aliyun.base.event.bus;

import android.os.Bundle;

import java.util.Map;

/**
 * A bus message: its name picks the receivers; the values and the bundle go to each of them.
 */
public class Message {
    private final String name;
    private final Map<String, Object> params;
    private final Bundle extras;

    public Message(String name, Map<String, Object> params) {
        this(name, params, null);
    }

    public Message(String name, Map<String, Object> params, Bundle extras) {
        this.name = name;
        this.params = params;
        this.extras = extras;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Bundle getExtras() {
        return extras;
    }
}
