/*
 * Wraps a Runnable in a Message whose callback is a MessageRunnable, so each run is bracketed by
 * listener callbacks and an android.os.Trace section. obtainMessage builds the wrapper, binds it
 * to its Message and fires the recycled and send callbacks. When the Message later runs,
 * MessageRunnable.run fires before-execute, then either runs the wrapped Runnable or re-dispatches
 * the Message to its target Handler, and fires after-execute in a finally block. The listener list
 * is static and shared by all messages, and the two reflected fields are looked up once when the
 * class loads.
 */
package com.alibaba.doraemon.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageUtils {

    private static final String TAG = "MessageUtils";
    /**
     * Copy-on-write, so registering or removing a listener on another thread while a callback loop
     * is iterating does not disturb that loop, which sees the earlier snapshot.
     */
    private static List<MessageLifeCycleListener> lifeCycleListeners = new CopyOnWriteArrayList<MessageLifeCycleListener>();
    private static Field handlerCallbackField = null;
    private static Field messageCallbackField = null;
            
    /**
     * If a lookup throws NoSuchFieldException, that field and any later one stay null, and run
     * skips the paths that depend on them.
     */
    static 
    {
        try 
        {
            handlerCallbackField = Handler.class.getDeclaredField("mCallback");
            handlerCallbackField.setAccessible(true);
            messageCallbackField = Message.class.getDeclaredField("callback");
            messageCallbackField.setAccessible(true);
        } 
        catch (NoSuchFieldException e) 
        {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static Message obtainMessage(Runnable r) {
        MessageRunnable runnable = new MessageRunnable(r);
        // The Message gets no target Handler here; the caller must set one before sending, and run
        // reads it back through getTarget.
        Message msg = Message.obtain(null, runnable);
        // Binding is needed because run uses this reference when the wrapped Runnable is null and
        // when reporting to listeners.
        runnable.bindMessage(msg);
        // Listeners get onMessageRecycled and then onMessageSend for the new Message, in that
        // order, before it is returned.
        for (MessageLifeCycleListener listener : lifeCycleListeners) {
            listener.onMessageRecycled(msg);
        }
        for (MessageLifeCycleListener listener : lifeCycleListeners) {
            listener.onMessageSend(msg);
        }
        return msg;
    }

    static class MessageRunnable implements Runnable {

        private Message message;
        private Runnable runnable;

        MessageRunnable(Runnable r) {
            this.runnable = r;
        }

        public void bindMessage(Message msg) {
            message = msg;
        }

        @Override
        public void run() {
            DoraemonLog.d(TAG, "MessageRunnable run !");
            for (MessageLifeCycleListener listener : lifeCycleListeners) {
                listener.onMessageBeforeExe(message);
            }
            boolean traced = false;
            try {
                // The early return still runs the finally block, so the trace section is closed
                // and onMessageAfterExe fires.
                if (runnable != null) {
                    if (Build.VERSION.SDK_INT >= 18) {
                        android.os.Trace.beginSection(runnable.getClass().getName());
                        traced = true;
                    }
                    runnable.run();
                    return;
                }
                if (message == null) {
                    Log.e(TAG, "message runnable is not binded with message");
                    return;
                }

                Handler handler = message.getTarget();
                // In case handler is somehow null
                if (handler == null) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= 18) {
                    android.os.Trace.beginSection(handler.getClass().getName() + "/" + message.what);
                    traced = true;
                }
                // Follows Handler dispatch order: the Handler's own Callback gets the first try,
                // and handleMessage runs only when that callback is absent or returns false.
                if (handlerCallbackField != null) {
                    try {
                        Handler.Callback handleCallback = (Handler.Callback) handlerCallbackField.get(handler);
                        if (handleCallback == null || !handleCallback.handleMessage(message)) {
                            handler.handleMessage(message);
                        }
                        return;
                    } catch (IllegalAccessException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                // Reached only when the mCallback path is unavailable or threw; clearing callback
                // first keeps dispatchMessage from calling this MessageRunnable again and routes
                // the Message to the Handler. The loop body runs once.
                if (messageCallbackField != null) {
                    for (;;) {
                        try {
                            messageCallbackField.set(message, null);
                            handler.dispatchMessage(message);
                            break;
                        } catch (IllegalAccessException e) {
                            ThrowableExtension.printStackTrace(e);
                            break;
                        }
                    }
                }

            } finally {
                // endSection is called only when beginSection was, which keeps the sections on
                // this thread balanced.
                if (traced) {
                    android.os.Trace.endSection();
                }
                for (MessageLifeCycleListener listener : lifeCycleListeners) {
                    listener.onMessageAfterExe(message);
                }
            }
        }
    }

    /**
     * Duplicates are kept: a listener added twice gets each callback twice, and one unregister
     * removes only one entry.
     */
    public static void regMessageExeListener(MessageLifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    public static void unRegMessageExeListener(MessageLifeCycleListener listener) {
        lifeCycleListeners.remove(listener);
    }

    public interface MessageLifeCycleListener {

        public void onMessageRecycled(Message message);

        public void onMessageSend(Message message);

        public void onMessageBeforeExe(Message message);

        public void onMessageAfterExe(Message message);
    }
}
