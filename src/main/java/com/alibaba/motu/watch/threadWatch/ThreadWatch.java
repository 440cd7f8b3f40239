/*
 * Watchdog thread that detects a stalled Android main thread. Each round, run() posts _ticker to
 * the main looper through _handler, then sleeps in one-second steps and checks whether _tick has
 * moved. A moved tick is reported through onThreadMonitorStat and is followed by a pause. A tick
 * that stays unchanged for the whole interval is reported once through onThreadNotResponding, and
 * the thread then ends. The setters return this so they can be chained before start().
 */
package com.alibaba.motu.watch.threadWatch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 线程看门狗
 *
 */
public final class ThreadWatch extends Thread {
    /**
     * 线程监听接口
     *
     */
    public interface ThreadListener {
        /**
         * 无响应回调
         * @param namePrefix
         */
        void onThreadNotResponding(
            String namePrefix);

        /**
         * 看门狗状态统计回调
         * @param measureName
         * @param doubleValue
         */
        void onThreadMonitorStat(
            String measureName,
            int doubleValue);
    }

    /**
     * Never null: each setter replaces a null argument with the no-op default, so run() calls it
     * without checks.
     */
    private ThreadListener _threadListener = DEFAULT_THREAD_LISTENER;

    private static final ThreadListener DEFAULT_THREAD_LISTENER = new ThreadListener() {
        @Override
        public final void onThreadNotResponding(
            String _namePrefix) {
        }

        @Override
        public final void onThreadMonitorStat(
            String measureName,
            int doubleValue) {
        }
    };

    /**
     * 中断监听接口
     *
     */
    public interface InterruptionListener {
        /**
         * 中断回调
         * @param exception
         */
        void onInterrupted(
            InterruptedException exception);
    }

    /**
     * Like _threadListener, this falls back to a default when set to null; that default only logs
     * a warning.
     */
    private InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public final void onInterrupted(
            InterruptedException exception) {
            Log.w("ThreadWatch", "Interrupted: " + exception.getMessage());
        }
    };

    /**
     * 指定UI线程的handler
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds, but run() uses only whole seconds of it, e.g. 5500 gives 5 one-second checks
     * per round.
     */
    private final int _timeoutInterval;

    /**
     * Passed unchanged to onThreadNotResponding; setReportMainThreadOnly sets it to null, so
     * listeners must accept null.
     */
    private String _namePrefix = "";
    private boolean _logThreadsWithoutStackTrace = false;

    /**
     * 使用指定的超时间隔
     */
    public ThreadWatch(
        int timeoutInterval) {
        _timeoutInterval = timeoutInterval;
    }

    /**
     * 默认使用5s超时间隔
     */
    public ThreadWatch() {
        this(5000);
    }

    /**
     * 设置---线程监听
     * @param listener
     */
    public final ThreadWatch setThreadListener(
        ThreadListener listener) {
        if (listener == null) {
            _threadListener = DEFAULT_THREAD_LISTENER;
        } else {
            _threadListener = listener;
        }

        return this;
    }

    /**
     * 设置中断监听
     * @param listener
     */
    public final ThreadWatch setInterruptionListener(
        InterruptionListener listener) {
        if (listener==null){
            _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
        } else{
            _interruptionListener = listener;
        }
        return this;
    }

    /**
     * 指定上报线程名前缀
     */
    public final ThreadWatch setReportThreadNamePrefix(
        String namePrefix) {

        _namePrefix = namePrefix == null ? "" : namePrefix;
        return this;
    }

    public final ThreadWatch setReportMainThreadOnly() {
        _namePrefix = null;
        return this;
    }

    /**
     * 设置是否记录没有堆栈的线程
     */
    public final void setLogThreadsWithoutStackTrace(boolean logThreadsWithoutStackTrace) {
        _logThreadsWithoutStackTrace = logThreadsWithoutStackTrace;
    }

    /**
     * Runs on the main thread, so each increment proves the main looper reached the posted
     * message. The modulo keeps the value between 0 and 9, and a single increment always changes
     * it.
     */
    private final Runnable _ticker = new Runnable() {
        public final void run() {
            _tick = (_tick + 1) % 10;
        }
    };

    /**
     * volatile because it is written on the main thread and read on the watchdog thread.
     */
    private volatile int _tick = 0;

    /**
     * 开始检测
     */
    @Override
    public final void run() {
        setName("Thread-WatchDog");

        // Counts responsive rounds: it goes 1, 2, 3, and on the third responsive round it exceeds
        // 3, resets to 1 and triggers a 60-second pause.
        int timestamp = 1;

        WHILE_NOT_INTERRUPTED:
        while (!isInterrupted()) {
            final int currentTick = _tick;
            // The ticker runs only once the main looper processes this message, so a blocked main
            // thread leaves _tick equal to currentTick.
            _handler.post(_ticker);

            try {
                int endTime = _timeoutInterval / 1000;
                for (int i = 1; i <= endTime; i++) {
                    Thread.sleep(1000L);
                    // First second at which the main thread has answered; i is the response delay
                    // in seconds and is reported as the measure name.
                    if (_tick != currentTick) {
                        _threadListener.onThreadMonitorStat(String.valueOf(i), 1);

                        timestamp++;
                        if (timestamp > 3) {
                            timestamp = 1;
                            Thread.sleep(60000L);
                            break;
                        } else {
                            // Sleeps the rest of the interval so responsive rounds keep a steady
                            // period, e.g. with endTime 5 and a response at i=2 it sleeps 3 more
                            // seconds.
                            Thread.sleep((endTime - i) * 1000);
                            break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                _interruptionListener.onInterrupted(e);
                // Interruption ends the watchdog instead of counting as a stall.
                break WHILE_NOT_INTERRUPTED;
            }

            // Only a round whose full interval passed with no tick reaches the report, and the
            // watchdog then stops for good.
            if (_tick == currentTick) {
                _threadListener.onThreadNotResponding(_namePrefix);
                break;
            }

        }
    }

}
