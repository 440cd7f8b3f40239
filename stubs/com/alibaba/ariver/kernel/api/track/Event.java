// Stand-in for the mini-app kernel's tracked event: a key and the time it happened.
package com.alibaba.ariver.kernel.api.track;

public class Event {
    private final String key;
    private final long time;

    public Event(String key, long time) {
        this.key = key;
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }

    /** An attribute of the event; the trackers here keep only its key and time. */
    public Event putAttr(String key, String value) {
        return this;
    }
}
