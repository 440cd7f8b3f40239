package com.alibaba.aliyun.base.event.bus;

/**
 * A bus receiver (the name the event screens use).
 */
public abstract class EventReceiver extends Receiver {
    public EventReceiver(String id) {
        super(id);
    }
}
