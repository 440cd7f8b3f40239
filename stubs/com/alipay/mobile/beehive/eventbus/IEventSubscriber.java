// Stand-in for the beehive framework's process-wide event bus: a subscriber of named events.
package com.alipay.mobile.beehive.eventbus;

public interface IEventSubscriber {
    void onEvent(String event, Object para);
}
