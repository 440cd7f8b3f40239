package com.alibaba.aliyun.base.event.bus;

import android.os.Bundle;

import java.util.Map;

/**
 * A bus message (the name some senders use).
 */
public class BusMessage extends Message {
    public BusMessage(String name, Map<String, Object> params) {
        super(name, params);
    }

    public BusMessage(String name, Map<String, Object> params, Bundle extras) {
        super(name, params, extras);
    }
}
