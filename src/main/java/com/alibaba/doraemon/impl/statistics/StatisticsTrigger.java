/*
 * Turns app foreground and background changes into listener callbacks and periodic sample ticks,
 * all run on one dedicated HandlerThread. The lazily built singleton registers an APPStateListener
 * with the lifecycle artifact, and each transition is posted as a message. handleMessage cancels
 * any pending sample, notifies listeners in list order, then starts a self-rescheduling sample
 * chain: every 10 minutes in the foreground, every 30 in the background. Sampling starts in
 * background mode before any transition arrives. The same handler also runs caller-supplied
 * Runnables.
 */
package com.alibaba.doraemon.impl.statistics;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTrigger implements Handler.Callback {

    private static final String TAG = "StatisticsTrigger";

    /**
     * Distinct what codes for the four messages on the trigger handler; handleMessage only needs
     * them to differ.
     */
    private static final int MSG_FOREGROUND = 625015;
    private static final int MSG_BACKGROUND = 625016;
    private static final int MSG_FOREGROUND_SAMPLE = 625017;
    private static final int MSG_BACKGROUND_SAMPLE = 625024;

    /**
     * Sample periods in milliseconds: 10 * 60 * 1000 = 600000 for the foreground and 30 * 60 *
     * 1000 = 1800000 for the background.
     */
    private static final int FOREGROUND_SAMPLE_INTERVAL = 10 * 60 * 1000;
    private static final int BACKGROUND_SAMPLE_INTERVAL = 30 * 60 * 1000;

    private HandlerThread handlerThread;
    private Handler handler;

    private static StatisticsTrigger instance;

    /**
     * Guarded by its own monitor, because callbacks iterate it on the handler thread while adds
     * and removes may come from any thread.
     */
    private final List<OnTriggerListener> listeners = new ArrayList<OnTriggerListener>();

    /**
     * May be called on another thread; it only posts a message, so all listener work runs on the
     * trigger thread in arrival order.
     */
    private APPStateListener appStateListener = new APPStateListener() {

        @Override
        public void onEnterForeground() {
            handler.sendEmptyMessage(MSG_FOREGROUND);
        }

        @Override
        public void onEnterBackground() {
            handler.sendEmptyMessage(MSG_BACKGROUND);
        }
    };

    @TargetApi(3)
    private StatisticsTrigger() {
        // The lifecycle artifact must be obtainable when the singleton is first built, since its
        // listener is registered here.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact(LifecycleMonitor.LIFECYCLE_ARTIFACT);

        monitor.registerAppStateListener(appStateListener);

        handlerThread = new HandlerThread("Doraemon-StatisticsTrigger");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        // Starts the background sample chain at once, so the first onBackgroundSample fires right
        // after construction and repeats every 30 minutes until a transition replaces the chain.
        handler.sendEmptyMessage(MSG_BACKGROUND_SAMPLE);
    }

    /**
     * The first caller builds the instance, which starts the thread and registers with the
     * lifecycle monitor; later callers get the same object.
     */
    public synchronized static StatisticsTrigger getInstance() {
        if (instance == null) {
            instance = new StatisticsTrigger();
        }

        return instance;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Appends, just like addTriggerListenerAtEnd; null is ignored, and a listener added twice is
     * called twice per event.
     */
    public void addTriggerListener(OnTriggerListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Index 0 makes this listener the first one called on every later event.
     */
    public void addTriggerListenerAtHead(OnTriggerListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(0, listener);
            }
        }
    }

    public void addTriggerListenerAtEnd(OnTriggerListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listeners.size(), listener);
            }
        }
    }

    /**
     * Removes one matching entry, so a listener added twice keeps one copy.
     */
    public void removeTriggerListener(OnTriggerListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Posts run once after interval milliseconds on the trigger thread; it repeats only if the
     * runnable posts itself again.
     */
    public void triggerAtFixedDelay(Runnable run, int interval) {
        if (run != null) {
            handler.postDelayed(run, interval);
        }
    }

    public void trigger(Runnable run) {
        if (run != null) {
            handler.post(run);
        }
    }

    public void removeRunnabletrigger(Runnable run) {
        if (handler != null) {
            handler.removeCallbacks(run);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Transitions remove both sample kinds so only one periodic chain exists, and each sample
        // case re-sends its own message to keep its chain going. Example: entering the foreground
        // at time T stops the background chain and yields samples at T+10 min, T+20 min and so on.
        // A later background transition does the same with 30-minute steps.
        switch (msg.what) {
            case MSG_FOREGROUND:
                handler.removeMessages(StatisticsTrigger.MSG_BACKGROUND_SAMPLE);
                handler.removeMessages(StatisticsTrigger.MSG_FOREGROUND_SAMPLE);

                // Listeners are called while the list lock is held, so adds and removes from other
                // threads wait until the whole round finishes.
                synchronized (listeners) {
                    if (listeners.size() > 0) {
                        for (OnTriggerListener listener : listeners) {
                            listener.onEnterForeground();
                        }
                    }
                }

                handler.sendEmptyMessageDelayed(StatisticsTrigger.MSG_FOREGROUND_SAMPLE, FOREGROUND_SAMPLE_INTERVAL);
                break;
            case MSG_BACKGROUND:
                handler.removeMessages(StatisticsTrigger.MSG_BACKGROUND_SAMPLE);
                handler.removeMessages(StatisticsTrigger.MSG_FOREGROUND_SAMPLE);

                synchronized (listeners) {
                    if (listeners.size() > 0) {
                        for (OnTriggerListener listener : listeners) {
                            listener.onEnterBackground();
                        }
                    }
                }

                handler.sendEmptyMessageDelayed(StatisticsTrigger.MSG_BACKGROUND_SAMPLE, BACKGROUND_SAMPLE_INTERVAL);
                break;
            case MSG_FOREGROUND_SAMPLE:

                synchronized (listeners) {
                    if (listeners.size() > 0) {
                        for (OnTriggerListener listener : listeners) {
                            listener.onForegroundSample();
                        }
                    }
                }

                handler.sendEmptyMessageDelayed(StatisticsTrigger.MSG_FOREGROUND_SAMPLE, FOREGROUND_SAMPLE_INTERVAL);
                break;
            case MSG_BACKGROUND_SAMPLE:

                synchronized (listeners) {
                    if (listeners.size() > 0) {
                        for (OnTriggerListener listener : listeners) {
                            listener.onBackgroundSample();
                        }
                    }
                }

                handler.sendEmptyMessageDelayed(StatisticsTrigger.MSG_BACKGROUND_SAMPLE, BACKGROUND_SAMPLE_INTERVAL);
                break;
        }

        // Returns true for every message, unknown codes included, so the Handler's own
        // handleMessage never runs.
        return true;
    }

    /**
     * Callbacks arrive on the trigger HandlerThread, so a slow callback delays all later events
     * and samples.
     */
    public interface OnTriggerListener {

        public void onEnterForeground();

        public void onEnterBackground();

        public void onForegroundSample();

        public void onBackgroundSample();
    }
}
