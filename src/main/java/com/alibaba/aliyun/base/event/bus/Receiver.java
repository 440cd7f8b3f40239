package com.alibaba.aliyun.base.event.bus;

import android.os.Bundle;

import com.alibaba.aliyun.bus.Listener;

import java.util.Map;

/**
 * Listens on the bus under an id (unregist by that id removes it) and gets each message's values.
 */
public abstract class Receiver implements Listener {
    private final String id;

    public Receiver(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public abstract void onReceiver(Map<String, Object> params, Bundle extras);
}
