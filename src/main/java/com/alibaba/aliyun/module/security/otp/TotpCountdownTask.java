/*
 * Repeatedly reads the clock, tells a listener when the counter value changes and how many
 * milliseconds remain until the next value, then reposts itself on a Handler tied to the
 * constructing thread's looper. The stopped flag ends the reposting and silences callbacks, and a
 * stopped task cannot be started again.
 */
package com.alibaba.aliyun.module.security.otp;

import android.os.Handler;

import com.alibaba.aliyun.module.security.service.otp.TotpClock;
import com.alibaba.aliyun.module.security.service.otp.TotpCounter;

public class TotpCountdownTask implements Runnable {
    private final Handler handler = new Handler();
    private final TotpCounter totpCounter;
    private final TotpClock totpClock;
    private final long periodMillis;

    private Listener listener;
    private boolean stopped;
    /**
     * Starting at Long.MIN_VALUE makes the first run report a counter change unless the counter
     * returns that exact value.
     */
    private long lastCounterValue = Long.MIN_VALUE;

    public TotpCountdownTask(
            TotpCounter totpCounter, TotpClock totpClock,
            long periodMillis) {
        this.totpCounter = totpCounter;
        this.totpClock = totpClock;
        this.periodMillis = periodMillis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Calls run directly, so the first callbacks happen synchronously on the caller's thread
     * before any post.
     */
    void start() {
        if (stopped) {
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }
        run();
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        // Stopping leaves the pending post in the queue; it lands here and returns without
        // reposting, which ends the chain.
        if (stopped) {
            return;
        }

        long timeMillis = totpClock.currentTimeMillis();
        long counterValue = getCounterValueAt(timeMillis);
        if (lastCounterValue != counterValue) {
            lastCounterValue = counterValue;
            notifyCounterChanged();
        }

        long millisTillNextValue = getTimeTillNextValue(timeMillis);
        notifyCountdown(millisTillNextValue);

        scheduleNext();
    }

    private void scheduleNext() {
        long timeMillis = totpClock.currentTimeMillis();
        long countdownPeriodMillis = periodMillis;
        long millisSinceValueStart = getTimeSinceValueStart(timeMillis);
        // Aligns ticks to whole periods from the value's start: with a period of 1000 and 2350 ms
        // elapsed, the delay is 1000 - 350 = 650 ms. periodMillis must be nonzero, or the modulo
        // throws ArithmeticException.
        long millisTillNextCountdownUpdate =
                countdownPeriodMillis - (millisSinceValueStart % countdownPeriodMillis);
        handler.postDelayed(this, millisTillNextCountdownUpdate);
    }
    
    private void notifyCountdown(long millisRemaining) {
        Listener listener = this.listener;
        // Reading the field once keeps the null check and the call on the same reference.
        if ((listener != null) && (!stopped)) {
            listener.onTotpCountdown(millisRemaining);
        }
    }

    private void notifyCounterChanged() {
        Listener listener = this.listener;
        if ((listener != null) && (!stopped)) {
            listener.onTotpCounterValueChanged();
        }
    }

    private long getCounterValueAt(long timeMillis) {
        return totpCounter.getValueAtTime(Utilities.millisToSeconds(timeMillis));
    }

    private long getTimeTillNextValue(long timeMillis) {
        long counterValue = getCounterValueAt(timeMillis);
        long nextCounterValue = counterValue + 1;
        long nextValueStartTime = totpCounter.getValueStartTime(nextCounterValue);
        long nextValueStartMillis = Utilities.secondsToMillis(nextValueStartTime);
        // If the next value starts at second 60 and the time is 59250 ms, the result is 750.
        return nextValueStartMillis - timeMillis;
    }

    private long getTimeSinceValueStart(long timeMillis) {
        long counterValue = getCounterValueAt(timeMillis);
        long valueStartSeconds = totpCounter.getValueStartTime(counterValue);
        long valueStartMillis = Utilities.secondsToMillis(valueStartSeconds);
        return timeMillis - valueStartMillis;
    }

    interface Listener {
        void onTotpCountdown(long millisRemaining);
        void onTotpCounterValueChanged();
    }
}
