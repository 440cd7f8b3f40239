/*
 * Wraps one native canvas for the Java side. The constructor fills in default ids, loads the
 * native library and builds a GCanvasNativeProxy, and most drawing, image and sizing calls are
 * forwarded to that proxy. Surface lifecycle calls (available, size changed, destroyed) update the
 * shared surface, ready and size fields, pass the event to the proxy, and fan it out to the
 * primary listener and then the listener list. Each executed frame bumps frameCount and feeds the
 * startup, fps and memory records. doDestroy reports those records once, on the UI thread, through
 * the optional data trace.
 */
package com.taobao.gcanvas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.alibaba.mobile.canvas.data.CanvasDesc;
import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.data.CanvasFpsInfo;
import com.alibaba.mobile.canvas.data.CanvasMemoryInfo;
import com.alibaba.mobile.canvas.data.CanvasSize;
import com.alibaba.mobile.canvas.data.CanvasStartupInfo;
import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasDataTrace;
import com.alibaba.mobile.canvas.misc.CanvasOptions;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameCallback;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.alibaba.mobile.canvas.view.CanvasViewDumpInfo;
import com.taobao.gcanvas.GCanvasJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCanvasObject  {

    /**
     * Held around every native execCommandsAndSwap call, and exposed through getSurfaceLock so
     * other code can serialize its own surface work against frame execution.
     */
    public final Object surfaceLock = new Object();

    public GCanvasListener primaryListener;

    public List<GCanvasListener> listeners;

    public volatile Surface surface;

    public boolean offscreen;

    /**
     * Set by doDestroy and never cleared afterwards, so every later destroy attempt is skipped.
     */
    public volatile boolean destroyed;

    public int surfaceWidth = 0;

    public int surfaceHeight = 0;

    public CanvasOptions options;

    /**
     * Only written in doDestroy, from the proxy, just before the proxy is torn down; until then it
     * stays false, so dumps report the context as 2d.
     */
    public volatile boolean webgl = false;

    public GCanvasNativeProxy nativeProxy;


    /**
     * True between onSurfaceAvailable and releaseSurface; listeners added while it is true are
     * told about the surface at once.
     */
    public boolean ready;

    public boolean asyncRender;

    public CanvasDataTrace dataTrace;

    public CanvasStartupInfo startupInfo;

    public CanvasFpsInfo fpsInfo;

    public CanvasMemoryInfo memoryInfo;

    /**
     * Counts frames finished through onFrameDrawn; zero means no frame has been drawn yet.
     */
    public volatile int frameCount;

    public GCanvasObject(Context context, Map<String, Object> attrs) {
        this(attrs);
    }

    public GCanvasObject(Map<String, Object> attrs) {

        // Runs before the proxy is built because it loads the native library; the cold-start flag
        // is true only when that library was not yet loaded.
        initFields();

        if (attrs == null) {
            attrs = new HashMap<>();
        }

        // Defaults apply only to keys the caller left unset; the ids use this object's hash code,
        // so a hash of 12345 gives canvasId canvas_12345 and sessionId DefaultCanvasSession_12345.
        CanvasUtil.setMapStringValueIfUnset(attrs, "traceId", CanvasUtil.generateTraceId());
        CanvasUtil.setMapStringValueIfUnset(attrs, "sessionId", "DefaultCanvasSession_" + this.hashCode());
        CanvasUtil.setMapStringValueIfUnset(attrs, "canvasId", "canvas_" + this.hashCode());

        options = CanvasOptions.fromMap(attrs);
        logTrace("CreateGCanvasObject:options=" + options);

        nativeProxy = new GCanvasNativeProxy(options);

        asyncRender = options.asyncRender;
        offscreen = options.offscreen;

        // An offscreen canvas has no Surface, so it becomes ready right away with the configured
        // canvas size as its surface size; listeners added later get onSurfaceAvailable through
        // addListener.
        if (offscreen) {
            onSurfaceAvailable(null, options.canvasWidth, options.canvasHeight);
        }
    }

    public static GCanvasObject createOffscreenCanvas(int width, int height, Map<String, Object> options) {
        if (options == null) {
            options = new HashMap<>();
        }
        // Writes into the caller's map, overriding any size or offscreen flag already there.
        options.put("canvasWidth", width);
        options.put("canvasHeight", height);
        options.put("isOffscreen", Boolean.TRUE);
        return new GCanvasObject(options);
    }


    public void addListener(GCanvasListener lis) {
        // Null listeners are stored but skipped by every notify loop.
        listeners.add(lis);
        if (ready && null != lis) {
            lis.onSurfaceAvailable();
        }
    }

    public void addRenderListener(CanvasRenderListener listener) {
        nativeProxy.addRenderListener(listener);
    }

    public void bindImage(String url, Bitmap bitmap) {
        nativeProxy.bindImage(url, bitmap);
    }

    public void bindImages(Map<String, Bitmap> images) {
        nativeProxy.bindImages(images);
    }

    /**
     * 在UI线程中释放资源
     */
    public void destroy() {
        // Teardown is posted to the UI thread, so it may not have happened when this returns; the
        // destroyed flag in doDestroy makes repeated calls harmless.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doDestroy();
            }
        });
    }

    public CanvasDumpInfo dumpCanvasInfo(){
        CanvasDumpInfo canvasDumpInfo = new CanvasDumpInfo();
        canvasDumpInfo.canvasDesc = new CanvasDesc(this.options);
        canvasDumpInfo.frameCount = frameCount;
        canvasDumpInfo.contextType = webgl ? "webgl" : "2d";
        canvasDumpInfo.canvasStatus = "";
        int canvasWidth = getCanvasWidth();
        int canvasHeight = getCanvasHeight();
        // Combines the last reported surface size with the canvas size the proxy reports.
        canvasDumpInfo.canvasSize = new CanvasSize(surfaceWidth, surfaceHeight, canvasWidth, canvasHeight);
        canvasDumpInfo.startupInfo = startupInfo;
        canvasDumpInfo.fpsInfo = fpsInfo;
        canvasDumpInfo.memoryInfo = memoryInfo;
        return canvasDumpInfo;
    }

    public String dumpNativeCanvasViewInfo() {
        return nativeProxy.dumpNativeCanvasInfo();
    }

    /**
     * 等效于 execCommandsAndSwap(data, false)
     */
    public void execCommandsAndSwap(String data) {
        execCommandsAndSwap(data, false);
    }

    public void execCommandsAndSwap(String data, boolean forceSync) {
        execCommandsAndSwap(data, forceSync, null);
    }

    public void execCommandsAndSwap(String data, boolean forceSync, CanvasDrawFrameCallback drawFrameCallback) {
        // frameCount is still zero only before the first onFrameDrawn, so this marks the first
        // frame received; startIfNot keeps the fps clock from restarting.
        if (frameCount <= 0) {
            startupInfo.recordReceiveFirstFrame();
            fpsInfo.startIfNot();
        }

        CanvasDrawFrameResult drawFrameResult;

        // The native run and swap happen under surfaceLock, while the frame callback runs after
        // the lock is released.
        synchronized (surfaceLock) {
            drawFrameResult = nativeProxy.execCommandsAndSwap(data, forceSync);
        }

        onFrameDrawn(drawFrameResult, drawFrameCallback);
    }

    @Override
    public void finalize() {
        try {
            logTrace("finalize");
            // Goes through destroy, so native teardown is still posted to the UI thread; any
            // exception is swallowed so the base finalize still runs.
            destroy();
        } catch (Exception ex) {
            // ignored
        } finally {
            try {
                super.finalize();
            } catch (Throwable throwable) {
                // ignored
            }
        }
    }

    public void flushCommands() {
        nativeProxy.flushCommands();
    }

    public GCanvas2DContext getCanvas2DContext() {
        return nativeProxy.getCanvas2DContext();
    }

    public int getCanvasHeight() {
        return nativeProxy.getCanvasHeight();
    }

    public String getCanvasId() {
        return options.canvasId;
    }

    public String getCanvasIdPrefix() {
        return options.canvasIdPrefix;
    }

    public String getCanvasSessionId() {
        return options.canvasSessionId;
    }

    public int getCanvasWidth() {
        return nativeProxy.getCanvasWidth();
    }

    public String getLastFrameCommands() {
        return nativeProxy.getLastFrameCommands();
    }

    public Surface getSurface() {
        return surface;
    }

    public Object getSurfaceLock() {
        return surfaceLock;
    }

    public String getTraceId() {
        return options.traceId;
    }

    /**
     * 是否使用了异步渲染
     */
    public boolean isAsyncRender() {
        return asyncRender;
    }

    public boolean isCanvasContextSet() {
        return nativeProxy.isCanvasContextSet();
    }

    /**
     * Is the current canvas a offscreen canvas?
     */
    public boolean isOffscreen() {
        return offscreen;
    }

    /**
     * is this canvasObject ready
     */
    public boolean isReady() {
        return ready;
    }

    public void notifyFrameUpdate() {
        if (null != primaryListener) {
            primaryListener.onFrameUpdated();
        }
        // The primary listener goes first, then the list in insertion order; every notify method
        // uses this same order.
        for (GCanvasListener listener : listeners) {
            if (null != listener) {
                listener.onFrameUpdated();
            }
        }
    }

    public void onCanvasDestroyed(CanvasCommonResult result) {
        memoryInfo.recordAfterDestroy();
        if (null != dataTrace){
            CanvasDumpInfo canvasDumpInfo = dumpCanvasInfo();
            dataTrace.tracePerfMemory(canvasDumpInfo.memoryInfo, canvasDumpInfo);
        }
    }

    public void onCanvasInited() {
        memoryInfo.recordInit();
        startupInfo.recordInitCanvasContext();
        // Startup costs come from the proxy's native view dump; if it cannot be deserialized, only
        // the timestamps are recorded.
        String nativeViewInfo = dumpNativeCanvasViewInfo();
        CanvasViewDumpInfo canvasViewDumpInfo = CanvasViewDumpInfo.deserialize(nativeViewInfo);
        if (null != canvasViewDumpInfo){
            startupInfo.setInitCanvasContextCost(canvasViewDumpInfo.initCanvasCoreCost);
            startupInfo.setInitEGLCost(canvasViewDumpInfo.initEGLCost);
        }
    }

    public void onCanvasSurfaceAvailable(CanvasCommonResult result) {

    }

    public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {

    }

    public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {

    }

    public void onSurfaceAvailable(Surface surface, int width, int height) {
        logTrace("onSurfaceAvailable:" + surface + "," + width + ", " + height);

        // The surface and size are stored and handed to the proxy before ready is set and
        // listeners are told, so listeners see a usable canvas.
        this.surface = surface;
        nativeProxy.onSurfaceTextureAvailable(surface);
        setSurfaceSize(width, height);
        ready = true;
        notifySurfaceAvailable();

    }

    public boolean onSurfaceDestroyed(Surface surface) {
        logTrace("onSurfaceDestroyed:" + surface);
        // Always reports true; releaseSurface does nothing if the canvas was not ready.
        releaseSurface();

        return true;
    }

    @SuppressLint("DefaultLocale")
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        final int widthDelta = Math.abs(this.surfaceWidth - width);
        final int heightDelta = Math.abs(this.surfaceHeight - height);

        // Sizes are ints, so any change counts: (100,200) to (100,201) gives heightDelta 1 and
        // notifies the proxy and listeners, while an unchanged size notifies no one.
        if (widthDelta >= 1 || heightDelta >= 1) {
            logTrace(String.format(
                "onSurfaceSizeChanged:(%d,%d) to (%d,%d)",
                this.surfaceWidth,
                this.surfaceHeight,
                width,
                height));
            nativeProxy.onSurfaceTextureSizeChanged(width, height);
            notifySurfaceSizeChanged(width, height);
        }

        // Stored even when nothing changed, so the next call compares against the latest size.
        setSurfaceSize(width, height);
    }

    public void preloadImages(Map<String, Bitmap> images) {
        nativeProxy.preloadImages(getCanvasSessionId(), images);
    }

    public void removeListener(GCanvasListener listener) {
        if (null == listener) {
            return;
        }
        listeners.remove(listener);
    }

    public void removeRenderListener(CanvasRenderListener listener) {
        nativeProxy.removeRenderListener(listener);
    }

    public void setCanvasDataTrace(CanvasDataTrace dataTrace){
        this.dataTrace = dataTrace;
    }

    public void setCanvasDimension(int width, int height) {
        nativeProxy.setCanvasDimension(width, height);
    }

    public void setCanvasHeight(int height) {
        nativeProxy.setCanvasHeight(height);
    }

    public void setCanvasWidth(int width) {
        nativeProxy.setCanvasWidth(width);
    }

    public void setListener(GCanvasListener listener) {
        this.primaryListener = listener;
        if (ready && null != listener) {
            listener.onSurfaceAvailable();
        }
    }

    public void setRenderListener(CanvasRenderListener listener) {
        nativeProxy.setRenderListener(listener);
    }

    public void setRenderThreadProxy(RenderThreadProxy renderThreadProxy) {
        nativeProxy.setRenderThreadProxy(renderThreadProxy);
    }

    public void swapBuffer() {
        execCommandsAndSwap("");
    }

    public String toDataURL() {
        return "";
    }

    /**
     * 2D和webgl调用的时候做一次判断，防止多次调用
     */
    public void useCanvasContextType(boolean isWebGl) {
        // Only the first context choice takes effect; once the proxy reports a context, later 2D
        // or WebGL calls return here.
        if (isCanvasContextSet()) {
            return;
        }
        nativeProxy.useCanvasContextTypeIfNot(this, isWebGl);
    }

    public final void doDestroy() {
        if (destroyed) {
            logTrace("destroy:skip, has destroyed");
            return;
        }

        logTrace("destroy");
        // Captured before the proxy is destroyed so the dumps below still report the right context
        // type.
        webgl = nativeProxy.isWebgl();

        destroyed = true;
        // Memory is sampled and fps stopped before the surface and native canvas are released, so
        // the figures cover the live canvas.
        memoryInfo.recordBeforeDestroy();
        fpsInfo.stop();
        releaseSurface();
        nativeProxy.destroy();
        primaryListener = null;
        // releaseSurface has already told these listeners about the surface destruction before
        // they are dropped here.
        if (null != listeners) {
            listeners.clear();
            listeners = null;
        }
        // Startup and fps reports are sent once, at destroy; the fps record is reset only after it
        // has been reported.
        if (null != dataTrace){
            CanvasDumpInfo canvasDumpInfo = dumpCanvasInfo();
            dataTrace.traceCreate(canvasDumpInfo);
            dataTrace.tracePerfStarup(canvasDumpInfo.startupInfo, canvasDumpInfo);
            dataTrace.tracePerfFps(canvasDumpInfo.fpsInfo, canvasDumpInfo);
        }
        fpsInfo.reset();
    }

    public final boolean hasSurfaceOrOffscreen() {
        return offscreen || surface != null;
    }

    public final void initFields() {
        frameCount = 0;
        // Read before load, which would otherwise make every creation look like a warm start.
        boolean isCanvasSoLoaded = GCanvasJNI.isLoaded();
        startupInfo = new CanvasStartupInfo();
        startupInfo.recordCreate();
        startupInfo.setColdStart(!isCanvasSoLoaded);
        GCanvasJNI.load();
        startupInfo.recordInitSo();
        fpsInfo = new CanvasFpsInfo();
        memoryInfo = new CanvasMemoryInfo();
        memoryInfo.recordCreate();
        listeners = new ArrayList<>();
        destroyed = false;
    }

    public final void logTrace(String str) {
        // Every log line carries the trace id from options, so options must be set before the
        // first call.
        CLog.i(String.format("GCanvasObject(%s) %s", getTraceId(), str));
    }

    public final void notifySurfaceAvailable() {
        if (null != primaryListener) {
            primaryListener.onSurfaceAvailable();
        }
        for (GCanvasListener listener : listeners) {
            if (null != listener) {
                listener.onSurfaceAvailable();
            }
        }
    }

    public final void notifySurfaceDestroyed() {
        if (null != primaryListener) {
            primaryListener.onSurfaceDestroyed();
        }
        for (GCanvasListener listener : listeners) {
            if (null != listener) {
                listener.onSurfaceDestroyed();
            }
        }
    }

    public final void notifySurfaceSizeChanged(int width, int height) {
        if (null != primaryListener) {
            primaryListener.onSurfaceSizeChanged(width, height);
        }
        for (GCanvasListener listener : listeners) {
            if (null != listener) {
                listener.onSurfaceSizeChanged(width, height);
            }
        }
    }

    public final void notifySurfaceDestroyStart() {
        if (null != primaryListener) {
            primaryListener.onSurfaceDestroyStart();
        }
        for (GCanvasListener listener : listeners) {
            if (null != listener) {
                listener.onSurfaceDestroyStart();
            }
        }
    }

    public final void onFrameDrawn(CanvasDrawFrameResult result, CanvasDrawFrameCallback callback) {
        fpsInfo.update();
        frameCount++;
        // frameCount was incremented just above, so the value 1 marks the first frame rendered.
        if (frameCount == 1){
            startupInfo.recordRenderFirstFrame();
        }
        if (null != callback){
            callback.onDrawFrameFinished(result);
        }
    }

    public final void releaseSurface() {
        // Keeps listeners from getting destroy events for a surface they were never told about,
        // and makes a second release a no-op.
        if (!ready) {
            return;
        }

        // Listeners hear destroy start while the surface field is still set, and the destroyed
        // event only after the native side has dropped it and ready is false.
        notifySurfaceDestroyStart();

        nativeProxy.onSurfaceTextureDestroyed();

        if (surface != null) {
            surface = null;
        }

        ready = false;
        notifySurfaceDestroyed();
    }

    public final void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }
}
