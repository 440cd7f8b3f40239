package com.alibaba.aliyun.base.event.bus;

/**
 * The event bus under its other name: the same registrations and delivery as {@link Bus}.
 */
public class EventBus extends Bus {
    private static final EventBus instance = new EventBus();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    /** A receiver named through the bus; an older one takes the message's values as {@code onReceive(Object)}. */
    public abstract static class Receiver extends com.alibaba.aliyun.base.event.bus.Receiver {
        public Receiver(String id) {
            super(id);
        }

        @Override
        public void onReceiver(java.util.Map<String, Object> params, android.os.Bundle extras) {
            onReceive(params);
        }

        public void onReceive(Object value) {
        }
    }
}
