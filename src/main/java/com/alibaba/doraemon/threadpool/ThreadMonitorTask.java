package com.alibaba.doraemon.threadpool;

/** Told of a pool thread's life: started, about to run its work, done, or cancelled, with the thread's group. */
public abstract class ThreadMonitorTask {
    public abstract void onThreadStart(Object threadObject, String threadGroup);

    public abstract void onBeforeThreadExecute(Object threadObject, String threadGroup);

    public abstract void onAfterThreadExecute(Object threadObject, String threadGroup);

    public abstract void onThreadCanceled(Object threadObject, String threadGroup);
}
