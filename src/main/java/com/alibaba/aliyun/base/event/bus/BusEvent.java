package com.alibaba.aliyun.base.event.bus;

import android.os.Bundle;

import java.util.Map;

/**
 * A bus message (the name some senders use).
 */
public class BusEvent extends Message {
    public BusEvent(String name, Map<String, Object> params) {
        super(name, params);
    }

    public BusEvent(String name, Map<String, Object> params, Bundle extras) {
        super(name, params, extras);
    }
}
