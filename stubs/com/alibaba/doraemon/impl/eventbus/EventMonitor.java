// Stand-in for the runtime kit's event-bus monitor (missing from the tree): told of each event posted.
package com.alibaba.doraemon.impl.eventbus;

public interface EventMonitor {
    void onEvent(String eventName, Object event);
}
