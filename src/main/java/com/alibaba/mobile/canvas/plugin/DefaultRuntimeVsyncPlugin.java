/*
 * Turns the display vsync into native calls for every registered context. startListenVsync and
 * stopListenVsync add and remove contexts. The first context starts a dedicated looper thread and
 * posts a Choreographer frame callback on it; removing the last one unposts the callback and quits
 * the thread. Each frame, the callback forwards the frame time to every context and posts itself
 * again while listening is true, since a Choreographer callback fires once per post. The start,
 * stop and dispatch methods all take this object's monitor, which guards the listener set.
 */
package com.alibaba.mobile.canvas.plugin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.alibaba.mobile.canvas.log.CLog;

import java.util.HashSet;
import java.util.Set;

public class DefaultRuntimeVsyncPlugin extends RuntimeVsyncPlugin {

    public HandlerThread vsyncThread;
    public Handler vsyncHandler;

    /**
     * Volatile because doFrame reads it on the vsync thread, while start and stop write it under
     * the monitor.
     */
    public volatile boolean listening = false;
    /**
     * Native context ids; being a HashSet, adding the same id twice keeps one entry.
     */
    public Set<Long> listeners = new HashSet<>();

    public Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            dispatchVsync(frameTimeNanos);
            if (listening) {
                registerFrameCallback();
            }
        }
    };

    public final void unregisterFrameCallback() {
        runOnVsyncThread(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
        });
    }

    public final void startVsyncThread() {
        // A repeated call while the thread exists keeps the existing thread and handler.
        if (vsyncThread != null) {
            return;
        }

        vsyncThread = new HandlerThread("CanvasVsync");
        vsyncThread.start();

        // The Handler is bound to the new thread's looper, so posted work, and the Choreographer
        // it obtains, belong to that thread.
        vsyncHandler = new Handler(vsyncThread.getLooper());
    }

    public final synchronized void dispatchVsync(long frameTimeNanos) {
        for (Long listener : listeners) {
            nativeOnVsync(listener, frameTimeNanos);
        }
    }

    public final void runOnVsyncThread(final Runnable task) {
        final Handler handler = vsyncHandler;
        // Runs inline when already on the vsync looper and posts otherwise; with no handler (not
        // started or already stopped) the task is dropped.
        if (handler != null && Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    public final void stopVsyncThread() {
        try {
            if (vsyncThread == null) {
                return;
            }

            // quitSafely still delivers messages that are already due, so the callback removal
            // posted just before runs before the looper ends.
            vsyncThread.quitSafely();
            vsyncThread = null;
            vsyncHandler = null;
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public final void registerFrameCallback() {
        runOnVsyncThread(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        });
    }

    @Override
    public synchronized void startListenVsync(long context) {
        // Computed before the add, so it tells whether this context is the first one.
        boolean notListening = listeners.size() <= 0;
        listeners.add(context);
        if (listening) {
            return;
        }
        listening = true;
        if (notListening) {
            CLog.i("GCanvas", "DefaultVsyncPlugin: start listen system vsync");
            startVsyncThread();
            registerFrameCallback();
        }
    }

    @Override
    public synchronized void stopListenVsync(long context) {
        for (Long item : listeners) {
            // Long unboxes here, so ids are compared by value; the loop breaks right after
            // removing, because iterating the HashSet further after a direct remove would throw
            // ConcurrentModificationException.
            if (item == context) {
                listeners.remove(item);
                break;
            }
        }
        if (!listening) {
            return;
        }
        // Example: with contexts 1 and 2 listening, stop(1) leaves one and frames keep running;
        // stop(2) empties the set and tears down the thread.
        if (listeners.size() <= 0) {
            CLog.i("GCanvas", "DefaultVsyncPlugin: stop listen system vsync");
            unregisterFrameCallback();
            stopVsyncThread();
            listening = false;
        }
    }
}
