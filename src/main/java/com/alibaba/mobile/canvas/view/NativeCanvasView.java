/*
 * Extends a GCanvas texture view so that drawing work runs on a render thread from
 * CanvasRenderThreadManager and is held back until the canvas context type is set. The constructor
 * calls initState, which sets 60 fps, creates both task queues and a session token;
 * afterInitCanvas then builds the command parser, attaches the render thread and registers a vsync
 * callback. Until useCanvasContextType flips renderReady, handleRenderTask parks tasks in
 * preRenderQueue, which the render thread flushes right after setting the context type.
 * requestAnimationFrame tasks run from doFrame once every frameInterval vsync ticks, and destroy
 * tears everything down once on the UI thread.
 */
package com.alibaba.mobile.canvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasCommandParser;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadManager;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadWrap;
import com.taobao.gcanvas.view.GCanvasTextureView;
import com.taobao.gcanvas.view.RenderThreadProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeCanvasView extends GCanvasTextureView {

    /**
     * Guards pendingFrameTasks, which requestAnimationFrame fills and flushFrameTasks drains.
     */
    public final Object frameLock = new Object();

    /**
     * Guards preRenderQueue and the write of renderReady, so a task is either queued before the
     * flag flips or sent straight to the render thread, never left between the two.
     */
    public final Object preRenderLock = new Object();

    public List<Runnable> preRenderQueue;

    public List<Runnable> pendingFrameTasks;

    public CanvasRenderThreadWrap renderThread;

    public CanvasCommandParser commandParser;

    public volatile boolean renderReady = false;

    public boolean initialized = false;

    public int renderFps;

    /**
     * Number of vsync ticks between frame-task flushes, derived in setRenderFps.
     */
    public int frameInterval;

    public int frameCounter;

    public boolean destroyed = false;

    /**
     * Built in initState from hashCode and the current time; identifies this view when the render
     * thread is attached and detached and when its vsync callback is removed.
     */
    public String sessionToken;

    public NativeCanvasView(Context context) {
        this(context, null);
    }

    @Override
    public void afterInitCanvas() {
        super.afterInitCanvas();
        this.initialized = true;
        this.commandParser = new CanvasCommandParser(this.getCanvasObject());
        // The render thread is attached for this canvas session id and this view's token;
        // releaseResources detaches it with the same pair.
        this.renderThread =
                CanvasRenderThreadManager.getInstance()
                        .attachRenderThread(this.getCanvasSessionId(), this.sessionToken);
        this.renderThread.addVsyncCallback(new VsyncCallback(this));
        this.setRenderThreadProxy(new MyRenderThreadProxy(this.renderThread));
        // If the surface already exists the context type is set now, otherwise
        // onSurfaceTextureAvailable does it; renderReady makes whichever call comes second do
        // nothing.
        if (this.getSurfaceTexture() != null) {
            this.useCanvasContextType(false);
        }
    }

    @Override
    public void bindImage(final String imageId, final Bitmap bitmap) {
        this.handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.bindImage(imageId, bitmap);
            }
        });
    }

    @Override
    public void bindImages(final Map<String, Bitmap> images) {
        this.handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.bindImages(images);
            }
        });
    }

    @Override
    public void destroy() {
        // Teardown always runs on the UI thread, and releaseResources ignores repeated calls.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });
    }

    public void doFrame() {
        // Run queued frame tasks once every frameInterval vsync ticks
        if (++this.frameCounter >= this.frameInterval) {
            // Example: at 30 fps the interval is 2, so the counter goes to 1 (skip), then 2 (flush
            // and reset to 0).
            this.flushFrameTasks();
            this.frameCounter = 0;
        }
    }

    public void execCanvasCommandAndSwap(final Map<String, Object> commands) {
        this.handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.this.executeJsonCommands(commands);
            }
        });
    }

    public void execCanvasStringCommandAndSwap(final String compressedCommands) {
        this.execCanvasStringCommandAndSwap(compressedCommands, null);
    }

    @Override
    public void finalize() {
        // Exceptions from destroy are swallowed; any other Throwable still lets super.finalize run
        // before it is rethrown.
        try {
            CLog.i("NativeCanvasView finalize");
            this.destroy();
        } catch (Exception e) {
        } catch (Throwable t) {
            try {
                super.finalize();
            } catch (Throwable ignored) {
            }

            throw t;
        }

        try {
            super.finalize();
        } catch (Throwable ignored) {
        }
    }

    public int getRenderFps() {
        return this.renderFps;
    }

    public void handleRenderTask(Runnable task) {
        // With no canvas object the task is dropped, neither queued nor run.
        if (this.getCanvasObject() != null) {
            // Tasks posted before the context type is set are queued and flushed later
            boolean queued = false;
            synchronized (this.preRenderLock) {
                if (!this.renderReady) {
                    this.preRenderQueue.add(task);
                    queued = true;
                }
            }
            // Posting happens only after preRenderLock has been released.
            if (!queued) {
                this.renderThread.run(task);
            }
        }
    }

    public final void initState() {
        this.setRenderFps(60);
        this.preRenderQueue = new ArrayList<>();
        this.pendingFrameTasks = new ArrayList<>();
        sessionToken = hashCode() + "_" + System.currentTimeMillis();
    }

    @Override
    public void initCanvas() {
        this.initCanvas(null);
    }

    @Override
    public void initCanvas(Map<String, Object> options) {
        if (options == null) {
            options = new HashMap<>();
        }

        if (!options.containsKey("sessionId")) {
            // The default session id comes from the Context hash, so views sharing a Context share
            // the id unless one is given.
            options.put("sessionId", "CanvasSession_" + this.getContext().hashCode());
        }

        // These two flags are always forced off, overriding any caller value; a caller's map is
        // changed in place.
        options.put("asyncRender", Boolean.FALSE);
        options.put("enableMsaa", Boolean.FALSE);
        super.initCanvas(options);
    }

    public final void executeJsonCommands(Map<String, Object> commands) {
        this.commandParser.execCanvasJsonCommands(commands, false);
    }

    public final void flushFrameTasks() {
        List<Runnable> tasks;
        synchronized (this.frameLock) {
            if (this.pendingFrameTasks.size() <= 0) {
                return;
            }

            // Tasks are copied and the list cleared under the lock, then run outside it; a task
            // that calls requestAnimationFrame again lands in the emptied list for the next flush
            // instead of altering the list being iterated.
            tasks = new ArrayList<>(this.pendingFrameTasks);
            this.pendingFrameTasks.clear();
        }

        for (Runnable task : tasks) {
            task.run();
        }
    }

    public final void flushPreRenderQueue() {
        synchronized (this.preRenderLock) {
            CLog.i("NativeCanvasView:flushPreRenderQueue:size=" + this.preRenderQueue.size());

            // Tasks run while preRenderLock is held; handleRenderTask callers on other threads
            // wait for the loop to end, and none add to the list because renderReady is already
            // true.
            for (Runnable task : this.preRenderQueue) {
                task.run();
            }

            this.preRenderQueue.clear();
        }
    }

    public final void releaseResources() {
        try {
            // The destroyed flag is set before the steps below, so teardown runs at most once and
            // a teardown that throws is logged and not retried.
            if (this.destroyed) {
                return;
            }

            this.destroyed = true;
            CLog.i("NativeCanvasView destroy");
            // The session id is read before super.destroy(), with an empty string when no canvas
            // object exists.
            String sessionId = this.getCanvasObject() != null ? this.getCanvasSessionId() : "";
            if (this.renderThread != null) {
                // The vsync callback is removed by token before the superclass teardown and the
                // render thread detach.
                this.renderThread.removeVsyncCallbackByToken(sessionToken);
            }
            super.destroy();
            CanvasRenderThreadManager.getInstance().detachRenderThread(sessionId, sessionToken);
            this.renderThread = null;
            synchronized (preRenderLock) {
                // Tasks still waiting for the context type are discarded.
                preRenderQueue.clear();
            }
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }

    }

    public final void runOnRenderThread(Runnable task) {
        if (this.getCanvasObject() != null) {
            // Unlike handleRenderTask, this ignores renderReady and posts at once; it does nothing
            // without a canvas object.
            this.renderThread.run(task);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        super.onSurfaceTextureAvailable(texture, width, height);
        if (this.initialized) {
            // Acts only after afterInitCanvas has run; a surface that appeared earlier is handled
            // there.
            this.useCanvasContextType(false);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        super.onSurfaceTextureUpdated(texture);
        // Schedules a redraw of the view for each new texture frame.
        this.postInvalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            CLog.i("requestSwapBuffer:onWindowFocusChanged true");
            // Gaining focus requests a buffer swap through the same deferred path as drawing.
            this.handleRenderTask(new Runnable() {
                @Override
                public void run() {
                    NativeCanvasView.this.requestSwapBuffer();
                }
            });
        }
    }

    public void requestAnimationFrame(Runnable task) {
        synchronized (this.frameLock) {
            // Tasks wait here until the next flush that doFrame performs, which may skip ticks.
            this.pendingFrameTasks.add(task);
        }
    }

    public void scheduleNextFrame(Runnable task) {
        this.requestAnimationFrame(task);
    }

    @Override
    public void setCanvasDimension(final int width, final int height) {
        this.handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.setCanvasDimension(width, height);
            }
        });
    }

    @Override
    public void setCanvasHeight(final int height) {
        this.handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.setCanvasHeight(height);
            }
        });
    }

    @Override
    public void setCanvasWidth(final int width) {
        this.handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.setCanvasWidth(width);
            }
        });
    }

    public void setRenderFps(int fps) {
        // renderFps is capped at 60, but frameInterval uses the given value with integer division:
        // 30 gives 2, 20 gives 3, 45 gives 1.
        this.renderFps = Math.min(60, fps);
        this.frameInterval = 60 / fps;
        this.frameCounter = 0;
    }

    @Override
    public void useCanvasContextType(final boolean isWebGL) {
        // Only the first call acts: renderReady is set at once, while the context switch and the
        // queue flush are posted together to the render thread, so queued tasks run after the
        // context type is set.
        if (!this.renderReady) {
            synchronized (this.preRenderLock) {
                this.renderReady = true;
            }
            this.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    NativeCanvasView.super.useCanvasContextType(isWebGL);
                    NativeCanvasView.this.flushPreRenderQueue();
                }
            });
        }
    }

    public NativeCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initState();
    }

    public void execCanvasStringCommandAndSwap(
            final String compressedCommands, final CanvasDrawFrameCallback callback) {
        this.handleRenderTask(new Runnable() {
            @Override
            public void run() {
                // The one-argument overload passes a null callback here.
                NativeCanvasView.this
                        .getCanvasObject()
                        .execCommandsAndSwap(compressedCommands, true, callback);
            }
        });
    }

    /**
     * Holds the render thread proxy only weakly and forwards to it; after disposeFromNative, or
     * once the target is collected, isOnRenderThread returns false and post drops the task.
     */
    public static class MyRenderThreadProxy extends RenderThreadProxy {
        public WeakReference<RenderThreadProxy> proxyRef;

        public MyRenderThreadProxy(RenderThreadProxy proxy) {
            this.proxyRef = new WeakReference<>(proxy);
        }

        @Override
        public void disposeFromNative() {
            if (this.proxyRef != null) {
                this.proxyRef.clear();
                this.proxyRef = null;
            }
        }

        @Override
        public boolean isOnRenderThread() {
            return this.proxyRef != null
                    && this.proxyRef.get() != null
                    && this.proxyRef.get().isOnRenderThread();
        }

        @Override
        public void post(Runnable task) {
            if (this.proxyRef != null && this.proxyRef.get() != null) {
                this.proxyRef.get().post(task);
            }
        }
    }

    /**
     * Holds the view only weakly, so registering with the render thread does not keep the view
     * reachable; the token is copied from sessionToken at construction and returned by getToken.
     */
    public static class VsyncCallback
            implements CanvasRenderThreadWrap.VsyncCallback {
        public WeakReference<NativeCanvasView> viewRef;
        public String token;

        public VsyncCallback(NativeCanvasView view) {
            this.viewRef = new WeakReference<>(view);
            this.token = view.sessionToken;
        }

        @Override
        public void dispose() {
            if (this.viewRef != null) {
                this.viewRef.clear();
                this.viewRef = null;
            }
        }

        @Override
        public void doFrame() {
            // Exceptions thrown while handling a frame are logged instead of propagating to the
            // caller.
            try {
                if (this.viewRef != null && this.viewRef.get() != null) {
                    this.viewRef.get().doFrame();
                }
            } catch (Exception e) {
                CLog.w("GCanvas", e);
            }
        }

        @Override
        public String getToken() {
            return this.token;
        }
    }
}
