/*
 * Calls a handler's onTimeOut once after a delay, or repeatedly at a fixed period, until stopped.
 * Each start builds a new Timer and TimerTask; stop cancels the current Timer and drops it so a
 * later start creates a fresh one.
 */
package com.taobao.artc.utils;

import java.util.Timer;
import java.util.TimerTask;

public class ArtcTimer {
    private Timer timer = null;

    private boolean periodic = false;

    private int periodMillis = 1000;

    private TimerTask timerTask = null;

    private IArtcTimerHandler handler = null;

    /**
     * TIMER HANDLER CLASS
     */
    public interface IArtcTimerHandler {
        public abstract void onTimeOut();
    }


    public ArtcTimer(boolean periodic, int milloSeconds, IArtcTimerHandler handler) {
        this.periodic = periodic;
        this.periodMillis = milloSeconds;
        this.handler = handler;
    }

    public void start() {
        if (periodic) {
            // Periodic timers run on a daemon thread, so they do not keep the JVM alive; one-shot
            // timers use a non-daemon thread.
            timer = new Timer(periodic);
        } else {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onTimeOut();
                }
            }
        };
        if (periodic) {
            timer.schedule(timerTask, periodMillis, periodMillis);
        } else {
            timer.schedule(timerTask, periodMillis);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
