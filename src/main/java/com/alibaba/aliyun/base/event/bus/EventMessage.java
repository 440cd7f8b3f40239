package com.alibaba.aliyun.base.event.bus;

import android.os.Bundle;

import java.util.Map;

/**
 * A bus message (the name some senders use).
 */
public class EventMessage extends Message {
    public EventMessage(String name, Map<String, Object> params) {
        super(name, params);
    }

    public EventMessage(String name, Map<String, Object> params, Bundle extras) {
        super(name, params, extras);
    }
}
