/*
 * Declares four hooks that a subclass implements to watch each event as it passes through the
 * event bus.
 */
package com.alibaba.doraemon.impl.eventbus;

/**
 * eventBus中每个事件执行过程的监听回调
 */
public abstract class EventMonitorTask {

    public abstract void onEventStart(Object eve);

    public abstract void onBeforeEventExecute(Object eve);

    public abstract void onAfterEventExecute(Object obj);

    public abstract void onEventClear(Object eve);

}
