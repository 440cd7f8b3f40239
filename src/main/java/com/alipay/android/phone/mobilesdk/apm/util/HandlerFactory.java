/*
 * Keeps one process-wide instance with three lazily made handlers, each bound to its own
 * HandlerThread named after its role; callers post work to the handler they need.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The APM's handlers: the work, callback and delay handlers, each on a
 * background thread of its own, started on first use.
 */
public final class HandlerFactory {
    private static final HandlerFactory INSTANCE = new HandlerFactory();

    private Handler workHandler;
    private Handler callbackHandler;
    private Handler delayHandler;

    private HandlerFactory() {
    }

    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the instance, so concurrent first calls start one thread only; later calls
     * return the same handler.
     */
    public synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            workHandler = newHandler("apm-work");
        }
        return workHandler;
    }

    public synchronized Handler getCallbackHandler() {
        if (callbackHandler == null) {
            callbackHandler = newHandler("apm-callback");
        }
        return callbackHandler;
    }

    public synchronized Handler getDelayHandler() {
        if (delayHandler == null) {
            delayHandler = newHandler("apm-delay");
        }
        return delayHandler;
    }

    /**
     * getLooper waits until the started thread has prepared its looper, so the handler is not
     * built on a null looper.
     */
    private static Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
