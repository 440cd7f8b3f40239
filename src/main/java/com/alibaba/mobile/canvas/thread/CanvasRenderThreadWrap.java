/*
 * Wraps a HandlerThread used as a canvas render thread. It drives registered vsync callbacks from
 * Choreographer frames and lets other threads run tasks on it, optionally blocking until they
 * finish. The thread is created in initialize but runs only after start, which binds the Handler
 * to its looper and begins the frame loop. While the thread is not alive, post and its variants
 * drop tasks. The lock and condition pair backs both awaitSignal/signalWaiter and runBlocked, each
 * waiting at most awaitTimeoutMs.
 */
package com.alibaba.mobile.canvas.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Choreographer;

import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.RenderThreadProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CanvasRenderThreadWrap extends RenderThreadProxy {

    public interface VsyncCallback {
        String getToken();
        void doFrame();
        void dispose();
    }

    public String name;
    public String sessionId;
    public HandlerThread thread;
    public Handler handler;

    // vsync
    public boolean rendering = false;
    public Choreographer.FrameCallback frameCallback;
    public final Object callbackLock = new Object();
    public List<VsyncCallback> vsyncCallbacks;

    // await
    public Lock lock;
    public Condition condition;
    /**
     * A single timeout, in milliseconds, shared by awaitSignal and runBlocked.
     */
    public int awaitTimeoutMs = 2000;

    public CanvasRenderThreadWrap() {
        // The default name is "CRT_" followed by this object's hash code.
        initialize("CRT_" + hashCode());
    }

    public CanvasRenderThreadWrap(String name) {
        initialize(name);
    }

    public final void initialize(String name) {
        this.name = name;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();

        vsyncCallbacks = new ArrayList<>();
        thread = new HandlerThread(name);
    }

    public void addVsyncCallback(VsyncCallback callback) {
        synchronized (callbackLock) {
            // indexOf uses equals, so a callback already present is not added again.
            int idx = vsyncCallbacks.indexOf(callback);
            if (idx < 0) {
                vsyncCallbacks.add(callback);
            }
        }
    }

    public final void signalWaiter() {
        try {
            lock.lock();
            // Only one waiter is woken, and a signal sent while nobody waits is not kept, so an
            // await that starts later runs until its timeout.
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    public final void startFrames() {
        if (frameCallback == null) {
            // Built once and reused, so stopFrames removes the same instance that was posted.
            frameCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // The rendering flag is checked on every frame, so turning it off ends the
                    // loop even if a post was already pending.
                    if (!rendering) {
                        return;
                    }

                    synchronized (callbackLock) {
                        for (VsyncCallback callback : vsyncCallbacks) {
                            callback.doFrame();
                        }
                    }

                    // Choreographer callbacks fire once per post, so the callback reposts itself
                    // to get the next frame.
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }
            };
        }

        run(new Runnable() {
            @Override
            public void run() {
                rendering = true;
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        });
    }

    public void clearVsyncCallbacks() {
        synchronized (callbackLock) {
            vsyncCallbacks.clear();
        }
    }

    public final void stopFrames() {
        run(new Runnable() {
            @Override
            public void run() {
                rendering = false;
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
        });
    }

    public final void awaitSignal() {
        try {
            lock.lock();
            // Returns after a signal, the timeout or an interrupt, and the caller cannot tell
            // which; an interrupt is logged and not rethrown.
            condition.await(awaitTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CLog.w("GCanvas", e);
        } finally {
            lock.unlock();
        }
    }

    public String getName() {
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isOnRenderThread() {
        return Looper.myLooper() == thread.getLooper();
    }

    @Override
    public void post(Runnable task) {
        if (!thread.isAlive()) {
            return;
        }

        handler.post(task);
    }

    public void postAtFront(Runnable task) {
        if (!thread.isAlive()) {
            return;
        }

        if (handler != null) {
            handler.postAtFrontOfQueue(task);
        }
    }

    public void postDelayed(Runnable task, long delay) {
        if (!thread.isAlive()) {
            return;
        }

        if (handler != null) {
            handler.postDelayed(task, delay);
        }
    }

    public void quit() {
        try {
            clearVsyncCallbacks();
            stopFrames();
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called directly, so tasks queued before quit still run;
                    // quitSafely then also delivers messages already due.
                    thread.quitSafely();
                    CLog.i("GCanvas", "CanvasRenderThread quit:" + this);
                }
            });
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public void removeVsyncCallback(VsyncCallback callback) {
        synchronized (callbackLock) {
            vsyncCallbacks.remove(callback);
        }
    }

    public void removeVsyncCallbackByToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        synchronized (callbackLock) {
            List<VsyncCallback> callbacks = new ArrayList<>();
            for (VsyncCallback callback : vsyncCallbacks) {
                // Each matching callback is disposed before it leaves the list, all under
                // callbackLock, so a frame never iterates a half-changed list.
                if (TextUtils.equals(token, callback.getToken())) {
                    callback.dispose();
                    callbacks.add(callback);
                }
            }
            vsyncCallbacks.removeAll(callbacks);
        }
    }

    public void runBlocked(final Runnable task) {
        // On the render thread itself the task runs inline, because waiting there would block the
        // very queue that has to run it.
        if (thread.isAlive() && isOnRenderThread()) {
            task.run();
            return;
        }
        // A one-element array gives the task a mutable flag to set; it is written and read only
        // while holding lock.
        final boolean[] done = new boolean[1];
        run(new Runnable() {
            @Override
            public void run() {
                task.run();
                lock.lock();
                try {
                    done[0] = true;
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
            }
        });
        lock.lock();
        try {
            long nanos = TimeUnit.MILLISECONDS.toNanos(awaitTimeoutMs);
            // The loop also absorbs spurious wakeups. awaitNanos returns the time left: 2000 ms
            // starts at 2,000,000,000 ns, and waiting ends when that reaches zero or done is set.
            // The method can therefore return before the task has run.
            while (!done[0] && nanos > 0) {
                nanos = condition.awaitNanos(nanos);
            }
        } catch (InterruptedException e) {
            CLog.w("GCanvas", e);
        } finally {
            lock.unlock();
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void start() {
        // A second start is ignored while the thread is alive.
        if (thread.isAlive()) {
            return;
        }

        thread.start();
        // getLooper waits until the started thread has prepared its looper, so the Handler is
        // bound to the render thread.
        handler = new Handler(thread.getLooper());

        startFrames();
    }
}
