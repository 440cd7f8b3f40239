/*
 * Runs posted Runnables one at a time on its own HandlerThread; the holder class creates the
 * single instance and starts its thread when it is first used.
 */
package com.alibaba.aes.autolog.visual;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 子线程，用来执行投递的任务
 */
public class Dispatcher {

    public static String THREAD_NAME = "Dispatcher";
    public Handler handler;

    public static Dispatcher getInstance() {
        return SingletonHolder.get();
    }

    private Dispatcher() {
        HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static class SingletonHolder {
        public static final Dispatcher INSTANCE = new Dispatcher();

        public static Dispatcher get() {
            return INSTANCE;
        }
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public void postDelayed(Runnable runnable, long delay) {
        // Removing the same Runnable first means that posting it again replaces a pending run
        // instead of queuing a second one.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delay);
    }

    public void removeCallbacksAndMessages() {
        // A null token clears every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

}
