/*
 * Carries a trace id from the thread that schedules work to the thread that runs it. Runnables and
 * callables are wrapped when they are submitted, which captures the current id. Thread-pool tasks
 * and Message objects are instead followed through the callbacks below: traceIds keeps the
 * captured id, keyed by the thread object or Message, from the start or send callback until the
 * before-execute one. On each path a span is created and started when work is scheduled and
 * resumed when it runs, and the context id is cleared to null afterwards.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.utils.MessageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class TraceIdTransmitter extends ThreadMonitorTask implements MessageUtils.MessageLifeCycleListener {
    /**
     * Snapshots the constructing thread's trace id and installs it on whichever thread later
     * invokes call().
     */
    public static final class CallableWrapper implements Callable<Object> {
        private Callable<?> mRealCallable;
        private String mTraceId;

        public CallableWrapper(Callable<?> callable) {
            mRealCallable = callable;

            // Read on the constructing thread; an empty id leaves mTraceId null and starts no
            // span.
            String traceId = TraquarkContext.getTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                mTraceId = traceId;
                TraceSpan traceSpan = TraquarkContext.createSpan(mTraceId, "r");
                traceSpan.start();
            }
        }

        @Override
        public final Object call() throws Exception {
            Object ret = null;

            if (mRealCallable != null) {
                TraceSpan traceSpan = null;
                // A span is created even when mTraceId is null, because its getTraceId() supplies
                // the id installed below; only a captured id is resumed.
                traceSpan = TraquarkContext.createSpan(mTraceId, "r");

                if (!TextUtils.isEmpty(mTraceId)) {
                    traceSpan.resume();
                }

                TraquarkContext.setTraceId(traceSpan.getTraceId());
                try {
                    ret = mRealCallable.call();
                } finally {
                    // Cleared to null rather than restored, so the id is not left set on this
                    // thread after call() returns or throws.
                    TraquarkContext.setTraceId(null);
                }
            }

            return ret;
        }

        @Override
        public final String toString() {
            return mRealCallable.getClass().getName();
        }
    }

    /**
     * Same capture-then-install scheme as CallableWrapper, applied to a Runnable.
     */
    public static final class RunnableWrapper implements Runnable {
        private Runnable mRealRunnable;
        private String mTraceId;

        public RunnableWrapper(Runnable runnable) {
            mRealRunnable = runnable;

            String traceId = TraquarkContext.getTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                mTraceId = traceId;
                TraceSpan traceSpan = TraquarkContext.createSpan(mTraceId, "r");
                traceSpan.start();
            }
        }

        @Override
        public final void run() {
            if (mRealRunnable != null) {
                TraceSpan traceSpan = null;
                traceSpan = TraquarkContext.createSpan(mTraceId, "r");

                if (!TextUtils.isEmpty(mTraceId)) {
                    traceSpan.resume();
                }

                TraquarkContext.setTraceId(traceSpan.getTraceId());
                try {
                    // The id is set before run() and cleared in the finally block even if run()
                    // throws.
                    mRealRunnable.run();
                } finally {
                    TraquarkContext.setTraceId(null);
                }
            }
        }

        @Override
        public final String toString() {
            return mRealRunnable.getClass().getName();
        }
    }

    /**
     * wrap runnable so that it carries the current trace id.
     *
     * @param runnable runnable
     * @return runnable
     */
    public static Runnable wrapRunnable(Runnable runnable) {
        return new RunnableWrapper(runnable);
    }

    /**
     * wrap callable so that it carries the current trace id.
     *
     * @param callable callable
     * @return callable
     */
    public static Callable<?> wrapCallable(Callable<?> callable) {
        return new CallableWrapper(callable);
    }

    /**
     * Delegates to MessageUtils.obtainMessage and does not touch trace state itself.
     */
    public static Message createMessage(Runnable runnable) {
        return MessageUtils.obtainMessage(runnable);
    }

    /**
     * Holds one trace id per pending thread object or Message. Each entry is removed on execute,
     * after-execute, cancel or recycle. The map is synchronized so callbacks on different threads
     * can put and remove without extra locking.
     */
    private Map<Object, String> traceIds = Collections.synchronizedMap(new HashMap<Object, String>());

    /**
     * Hooks this instance into the THREAD artifact and into MessageUtils, which drive the on*
     * callbacks below.
     */
    public TraceIdTransmitter() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start(this, null);

        MessageUtils.regMessageExeListener(this);
    }

    @Override
    public final void onThreadStart(Object threadObject, String threadGroup) {
        // An empty id stores nothing and starts no span, so onBeforeThreadExecute then finds
        // nothing to restore.
        String traceId = TraquarkContext.getTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            traceIds.put(threadObject, traceId);
            TraceSpan traceSpan = TraquarkContext.createSpan(traceId, "t");
            traceSpan.start();
        }
    }

    @Override
    public final void onBeforeThreadExecute(Object threadObject, String threadGroup) {
        String traceId = traceIds.get(threadObject);
        if (!TextUtils.isEmpty(traceId)) {
            TraceSpan traceSpan = TraquarkContext.createSpan(traceId, "b");
            // The id is installed before prepare() and resume(), so later getTraceId() calls on
            // this thread return it.
            TraquarkContext.setTraceId(traceId);
            traceSpan.prepare();
            traceSpan.resume();
        }

        // Removed whether or not an id was found, because each entry is used only once.
        traceIds.remove(threadObject);
    }

    @Override
    public final void onAfterThreadExecute(Object threadObject, String threadGroup) {
        String traceId = TraquarkContext.getTraceId();
        // The span is found by the id installed in onBeforeThreadExecute, since the traceIds entry
        // is already gone; if no span is found, nothing is ended.
        TraceSpan traceSpan = TraquarkContext.spans.get(traceId);
        if (traceSpan != null) {
            traceSpan.end();
        }

        traceIds.remove(threadObject);
        TraquarkContext.setTraceId(null);
    }

    @Override
    public final void onThreadCanceled(Object threadObject, String threadGroup) {
        // Drops the entry for a task that will not run, so traceIds does not keep ids for it.
        traceIds.remove(threadObject);
    }

    @Override
    public final void onMessageSend(Message msg) {
        // Captured on the thread that sends the message.
        String traceId = TraquarkContext.getTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            traceIds.put(msg, traceId);
            TraceSpan traceSpan = TraquarkContext.createSpan(traceId, "m");
            traceSpan.start();
        }
    }

    @Override
    public final void onMessageBeforeExe(Message msg) {
        String traceId = traceIds.get(msg);
        if (!TextUtils.isEmpty(traceId)) {
            TraceSpan traceSpan = TraquarkContext.createSpan(traceId, "e");
            TraquarkContext.setTraceId(traceId);
            // Unlike the thread path, no prepare() is called here and no span is ended after
            // execution.
            traceSpan.resume();
        }

        traceIds.remove(msg);
    }

    @Override
    public final void onMessageAfterExe(Message msg) {
        traceIds.remove(msg);
        TraquarkContext.setTraceId(null);
    }

    @Override
    public final void onMessageRecycled(Message msg) {
        // Android reuses recycled Message instances, so dropping the entry keeps a stale id from
        // attaching to the next message that uses the same object.
        traceIds.remove(msg);
    }
}
