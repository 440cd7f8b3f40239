/*
 * Counts down whole seconds for a detection step and reports each remaining value to a listener.
 * start resets the count to the full duration, reports it at once and schedules a Timer that ticks
 * every second after a one-second delay; at zero the timer cancels itself.
 */
package com.alibaba.security.biometrics.face.auth.model;

import com.taobao.verify.Verifier;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 检测计时
 */
public class DetectTimerTask {

    public interface TimerListener {
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        void countdown(int leftTime);
    }

    private int duration = 30;
    int leftTime = 30;
    int delay = 1000;
    int period = 1000;

    Timer timer = null;
    TimerListener listener;

    public DetectTimerTask(int defaultTime) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.duration = defaultTime;
        this.leftTime = defaultTime;
    }

    public void setTimerTaskListener(TimerListener listener) {
        this.listener = listener;
    }

    public synchronized int getLeftTime() {
        return leftTime;
    }

    public synchronized boolean isTimeOut() {
        return leftTime == 0;
    }

    public synchronized void reset() {
        leftTime = duration;
    }

    public synchronized void start() {

        leftTime = duration;
        if (listener != null) {
            listener.countdown(leftTime);
        }

        stop();

        final Timer current = new Timer();
        timer = current;
        timer.schedule(new TimerTask() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void run() {
                int left;
                synchronized (DetectTimerTask.this) {
                    // A tick from a timer that start has since replaced or stop has cleared
                    // returns here, so stale ticks never touch leftTime.
                    if (timer != current) {
                        return;
                    }
                    leftTime--;
                    // With duration 30 the listener hears 30 at start, then 29 after one second,
                    // and so on down to 0 after 30 seconds, where the count is clamped.
                    if (leftTime <= 0) {
                        leftTime = 0;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    left = leftTime;
                }
                // The value was copied while the lock was held, so the listener runs on the Timer
                // thread without holding the lock.
                if (listener != null) {
                    listener.countdown(left);
                }
            }
        }, delay, period);
    }

    public synchronized void stop() {
        // Restores the full duration, so getLeftTime after stop reports it rather than the value
        // at which counting stopped.
        leftTime = duration;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
