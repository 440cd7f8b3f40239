/*
 * Hosts one canvas for a mini app page. It builds a container view, creates a GCanvas backend on
 * the first parameter update, and routes JavaScript canvas messages to that backend on a shared
 * render thread. handleCanvasMessage attaches the render thread on first use and buffers messages
 * until the canvas context type is set; the render listener's init callback replays them. Each
 * operation is posted to the render thread as a CanvasCall, and its callback replies through
 * jsChannel to the caller's reply target. Expected order is createView, then updateCanvas, then
 * messages, with dispose last.
 */
package com.alibaba.mobile.tinycanvas.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadManager;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadWrap;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.alibaba.mobile.tinycanvas.backend.CanvasBackend;
import com.alibaba.mobile.tinycanvas.backend.CanvasCall;
import com.alibaba.mobile.tinycanvas.backend.GCanvasBackend;
import com.alibaba.mobile.tinycanvas.backend.GCanvasBackendParams;
import com.alibaba.mobile.tinycanvas.misc.BaseJsChannel;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;
import com.alibaba.mobile.tinycanvas.view.ExternalSurfaceCanvasView;
import com.alibaba.mobile.tinycanvas.view.TinyEmbedCanvasView;
import com.alibaba.mobile.tinycanvas.view.WebEventProducer;
import com.taobao.gcanvas.view.GCanvasListener;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GCanvasTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyCanvasWidget {
    /**
     * Cap on messages buffered before the canvas context is set; once bufferedDrawCalls holds 4096
     * entries, further messages are dropped without a log line.
     */
    public final int MAX_BUFFERED_COUNT = 4096;

    public Context context;
    public FrameLayout container;
    public BaseJsChannel jsChannel;
    public TinyCanvasWidgetParams params;

    /**
     * Set by the first handleCanvasMessage. The surface listener reads it to decide whether to
     * finish non-binding setup itself.
     */
    public volatile boolean messageHandlerStarted = false;
    /**
     * Once true, dispose returns at once and postToCanvasThread drops every task.
     */
    public boolean disposed;
    /**
     * Null until the first applyParams creates it. createView resets it to null, but dispose
     * leaves the reference in place.
     */
    public volatile GCanvasBackend backend;
    /**
     * Selects the touch binding path, whether a background color is set, the getImageData pixel
     * format and the render scene given to the backend.
     */
    public volatile boolean cubeTinyApp;
    public volatile boolean touchBound;
    /**
     * Obtained by attachRenderThread2. It is null before the first message and after dispose, and
     * postToCanvasThread drops tasks while it is null.
     */
    public volatile CanvasRenderThreadWrap renderThreadWrap;
    /**
     * Combines the hash code with the creation time and identifies this widget when it attaches to
     * or detaches from the render thread manager.
     */
    public String renderThreadKey;
    public TinyCanvasListener listener;
    public WebEventProducer webEventProducer;
    /**
     * View made by initCanvasBackend; it stays null for offscreen canvases.
     */
    public View canvasView;
    public TinyAppEnv appEnv;
    /**
     * requested width passed to createView
     */
    public int requestedWidth;
    /**
     * requested height passed to createView
     */
    public int requestedHeight;
    /**
     * whether params have been applied once; the first apply creates the canvas
     */
    public volatile boolean paramsUpdated = false;

    /**
     * whether the canvas backend has been created
     */
    public volatile boolean canvasReady = false;
    /**
     * Tracks the GCanvas surface; initNonBindingMode does nothing while this is false.
     */
    public volatile boolean surfaceAvailable = false;

    /**
     * list of tasks wait to run after canvas inited
     */
    public List<Runnable> pendingTasks;

    /**
     * Messages that arrived before the canvas context type was set, in arrival order. drawLock
     * guards this list and flushBufferedDrawCalls replays it.
     */
    public List<Runnable> bufferedDrawCalls;

    /**
     * Held by both runOrBufferDrawCall and flushBufferedDrawCalls when they touch
     * bufferedDrawCalls.
     */
    public final Object drawLock = new Object();

    /**
     * Only the first two draw calls with actions after each resetState are logged. The counter
     * keeps growing past the limit.
     */
    public int drawLogLimit = 2;
    public int drawLogCount = 0;

    /**
     * A parameter update that comes at least 200 ms after the last draw is traced; see
     * applyParams.
     */
    public final int wrongDimensionThresholdMs = 200;
    /**
     * Time of the most recent draw. Zero means no draw has happened since the last resetState.
     */
    public long lastDrawTimeMillis = 0;

    public TinyCanvasWidget(Context context) {
        this.context = context;
        initFields();
    }

    public final void initFields() {
        disposed = false;
        params = new TinyCanvasWidgetParams();
        bufferedDrawCalls = new ArrayList<>();
        pendingTasks = new ArrayList<>();
        // For example, a hash code of 12345 created at time 1700 gives the key "12345_1700".
        renderThreadKey = hashCode() + "_" + System.currentTimeMillis();
    }

    /**
     * Runs the task at once when the canvas context type is set, and otherwise buffers it. The
     * unlocked check is a fast path. The second check under drawLock catches a context that became
     * set in between. Past MAX_BUFFERED_COUNT the task is discarded.
     */
    public final void runOrBufferDrawCall(Runnable task) {
        if (isCanvasContextSet()) {
            task.run();
        } else {
            TinyLogUtils.i("context type set");
            synchronized (drawLock) {
                if (isCanvasContextSet()) {
                    task.run();
                } else if (bufferedDrawCalls.size() < MAX_BUFFERED_COUNT) {
                    bufferedDrawCalls.add(task);
                }
            }
        }
    }

    public final void runOrQueueSurfaceTask(Runnable task) {
        // Surface tasks run on the caller's thread once the backend is ready. Before that they are
        // queued, and flushPendingTasks later runs them on the UI thread.
        if (canvasReady) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * Replays pendingTasks in order on the UI thread and then empties the list. Only
     * initCanvasBackend calls it, for self-draw pages.
     */
    public final void flushPendingTasks() {
        TinyCanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : pendingTasks) {
                    r.run();
                }
                pendingTasks.clear();
            }
        });
    }

    /**
     * Called from the render listener's onCanvasInit. It runs every buffered message in arrival
     * order while holding drawLock, then clears the list.
     */
    public final void flushBufferedDrawCalls() {
        synchronized (drawLock) {
            logInternal("flushBufferedDrawCallList:" + bufferedDrawCalls.size());
            for (Runnable task : bufferedDrawCalls) {
                task.run();
            }
            bufferedDrawCalls.clear();
        }
    }

    public View createView(int width, int height) {
        return createView(width, height, null);
    }

    /**
     * Prepares the widget for a new view. It keeps the first non-null env and clears the
     * container, draw timing and log count. It drops the backend reference so the next applyParams
     * builds a new backend. The returned FrameLayout stays empty until initCanvasBackend adds the
     * canvas view.
     */
    public View createView(int width, int height, TinyAppEnv env) {
        bindAppEnv(env);
        resetState();
        backend = null;
        requestedWidth = width;
        requestedHeight = height;
        container = createContainer(context);
        return container;
    }

    public void updateCanvas(TinyCanvasWidgetParams canvasParams) {
        // Ignores null and the params object already held, so callers must pass a new instance to
        // apply changes. It also ignores calls made before createView or after dispose.
        if (canvasParams == null) {
            return;
        }

        if (canvasParams == params) {
            return;
        }

        if (!isActive()) {
            logInternal("updateCanvas fail, not active");
            return;
        }
        applyParams(canvasParams);
    }

    public void setIsCubeTinyApp(boolean isCubeTinyApp) {
        this.cubeTinyApp = isCubeTinyApp;
    }

    public void setTinyAppJsChannel(BaseJsChannel jsChannel) {
        this.jsChannel = jsChannel;
    }

    public void setListener(TinyCanvasListener listener) {
        this.listener = listener;
    }

    //canvas message handling
    public void handleCanvasMessage(final String action, final JSONObject extraData, final Object replyTarget) {
        // Entry point for JavaScript canvas messages. The first message attaches the render
        // thread. Touch binding is retried on every message until it succeeds. The action switch
        // runs now, or later once the canvas context is set. Any exception is logged and
        // swallowed, so the caller never sees a failure.
        try {
            if (!messageHandlerStarted) {
                messageHandlerStarted = true;
                //attach the canvas render thread on the first message
                prepareRenderThread();
            }

            tryBindViewEventIfNeed();
            runOrBufferDrawCall(new Runnable() {
                @Override
                public void run() {
                    // A draw takes its command list from "actions" and falls back to "args". The
                    // whole message map goes along as extra data.
                    if (TextUtils.equals("draw", action)) {
                        Object args = extraData.get("actions");
                        if (args == null) {
                            args = extraData.get("args");
                        }
                        draw(args, extraData, replyTarget);
                    } else if (TextUtils.equals("getImageData", action)) {
                        getImageData(extraData, replyTarget);
                    } else if (TextUtils.equals("putImageData", action)) {
                        putImageData(extraData, replyTarget);
                    } else if (TextUtils.equals("measureText", action)) {
                        measureTextAsync(extraData, replyTarget);
                    } else if (TextUtils.equals("loadImage", action)) {
                        loadImage(extraData, replyTarget);
                    } else if (TextUtils.equals("toTempFilePath", action)) {
                        toTempFilePath(extraData, replyTarget);
                    } else if (TextUtils.equals("toDataURL", action)) {
                        toDataURL(extraData, replyTarget);
                    } else {
                        // Unknown actions get no reply; they are only logged and traced.
                        logInternal("invalid canvas message");
                        TinyTraceUtil.traceEventInvalidCall(getAppId(), getCanvasDomId(), action, cubeTinyApp);
                    }
                }
            });
        } catch (Exception e) {
            TinyLogUtils.e("Canvas:Tiny", e);
        }
    }

    /**
     * Measures text on the calling thread by blocking until the render thread has run the task.
     * The returned object holds width only if the backend called back before runBlocked returned;
     * otherwise it is empty. An attached render thread is required.
     */
    public JSONObject measureTextSync(final Object extraData) {
        final JSONObject result = new JSONObject();
        CanvasBackend.Callback callback = new CanvasBackend.Callback() {
            @Override
            public void onResult(Object data) {
                result.put("width", data);
            }
        };

        renderThreadWrap.runBlocked(new Runnable() {
            @Override
            public void run() {
                dispatchCanvasCall("measureText", extraData, null, callback);
            }
        });

        return result;
    }

    @SuppressWarnings("unchecked")
    public void measureTextAsync(final Object extraData, final Object replyTarget) {
        CanvasBackend.Callback callback = new CanvasBackend.Callback() {
            @Override
            public void onResult(Object data) {
                JSONObject result = new JSONObject();
                result.put("width", data);
                sendResultToJs(result, replyTarget);
            }
        };

        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                dispatchCanvasCall("measureText", extraData, null, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void toTempFilePath(final Object extraData, final Object replyTarget) {
        final CanvasBackend.Callback callback = new CanvasBackend.Callback() {
            @Override
            public void onResult(Object data) {
                postTempFileSave(data, extraData, replyTarget);
            }
        };

        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                dispatchCanvasCall("toTempFilePath", extraData, null, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void loadImage(final Object extraData, final Object replyTarget) {
        final CanvasBackend.Callback callback = new CanvasBackend.Callback() {
            @Override
            public void onResult(Object data) {
                JSONObject result = new JSONObject();
                result.put("data", data);
                sendResultToJs(result, replyTarget);
            }
        };

        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                dispatchCanvasCall("loadImage", extraData, null, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void toDataURL(final Object extraData, final Object replyTarget) {
        final CanvasBackend.Callback callback = new CanvasBackend.Callback() {
            @Override
            public void onResult(Object data) {
                JSONObject result = new JSONObject();
                if (data == null) {
                    result.put("error", "toDataURL result empty");
                    sendResultToJs(result, replyTarget);
                    return;
                }

                Map<String, Object> re = (Map<String, Object>) data;
                String base64 = (String) re.get("base64");
                if (TextUtils.isEmpty(base64)) {
                    result.put("error", "toDataURL result empty");
                } else {
                    result.put("base64", base64);
                    result.put("format", re.get("format"));
                }
                sendResultToJs(result, replyTarget);
            }
        };

        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                dispatchCanvasCall("toDataURL", extraData, null, callback);
            }
        });
    }

    public void onViewPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * Only self-draw pages take external surfaces. Before the backend exists the call is queued.
     * When it runs, it forwards to the container's first child if that is an
     * ExternalSurfaceCanvasView, and otherwise drops the call.
     */
    public void onSurfaceAvailable(final Surface surface, final int width, final int height, final ValueCallback<Integer> callback) {
        if (!isSelfDraw()) {
            return;
        }

        runOrQueueSurfaceTask(new Runnable() {
            @Override
            public void run() {
                ExternalSurfaceCanvasView surfaceView = getExternalSurfaceView();
                if (surfaceView == null) {
                    return;
                }
                surfaceView.onSurfaceAvailable(surface, width, height, callback);
            }
        });
    }

    /**
     * Uses the same self-draw gate, queueing and first-child lookup as onSurfaceAvailable.
     */
    public void onSurfaceDestroyed(final Surface surface) {
        if (!isSelfDraw()) {
            return;
        }

        runOrQueueSurfaceTask(new Runnable() {
            @Override
            public void run() {
                ExternalSurfaceCanvasView surfaceView = getExternalSurfaceView();
                if (surfaceView == null) {
                    return;
                }
                surfaceView.onSurfaceDestroyed(surface);
            }
        });
    }

    /**
     * Uses the same self-draw gate, queueing and first-child lookup as onSurfaceAvailable.
     */
    public void onSurfaceSizeChanged(final Surface surface, final int width, final int height) {
        if (!isSelfDraw()) {
            return;
        }

        runOrQueueSurfaceTask(new Runnable() {
            @Override
            public void run() {
                ExternalSurfaceCanvasView surfaceView = getExternalSurfaceView();
                if (surfaceView == null) {
                    return;
                }
                surfaceView.onSurfaceSizeChanged(surface, width, height);
            }
        });
    }

    //public data getter/setter methods
    public GCanvasObject getGCanvasObject() {
        return backend == null ? null : backend.getGCanvasObject();
    }

    public CanvasRenderThreadWrap getCanvasThreadWrap() {
        return renderThreadWrap;
    }

    /**
     * True between createView and dispose; updateCanvas does nothing while it is false.
     */
    public boolean isActive() {
        return container != null && !disposed;
    }

    /**
     * Tears down in a fixed order: listener first, then touch binding and backend, then the render
     * thread. A second call is a no-op. Afterwards postToCanvasThread drops tasks, and with
     * jsChannel cleared no replies are sent.
     */
    public void dispose() {
        logInternal(" dispose");
        if (disposed) {
            return;
        }

        if (listener != null) {
            listener.onDispose();
        }

        unbindTouchEvents();
        if (backend != null) {
            backend.dispose();
        }
        detachRenderThread2();
        resetState();
        jsChannel = null;
        canvasReady = false;
        disposed = true;
    }

    public TinyCanvasWidgetParams getTinyCanvasWidgetParams() {
        return params;
    }

    public String getCanvasDomId() {
        // Falls back to a fixed placeholder while params is null; the getters below do the same
        // for a missing app env.
        if (params == null) {
            return "[CanvasDomIdStub]";
        }
        return params.getDomId();
    }

    public final View getContainerView() {
        if (container == null) {
            return null;
        }
        return this.container;
    }

    public final String getPagePath() {
        if (appEnv == null) {
            return "[PagePathStub]";
        }
        return appEnv.getPagePath();
    }

    public String getAppId() {
        if (appEnv == null) {
            return "[AppIdStub]";
        }
        return appEnv.getAppId();
    }

    public TinyAppEnv getTinyAppEnv() {
        return appEnv;
    }

    @SuppressLint("DefaultLocale")
    //methods for internal logics
    public final void applyParams(TinyCanvasWidgetParams canvasParams) {
        try {
            // The first call creates the canvas, and every later call counts as a change. The flag
            // is set before any work, so a failed first creation still makes the next call a
            // change.
            boolean canvasCreate = !paramsUpdated;
            paramsUpdated = true;

            String domId = canvasParams.getDomId();
            int dpWidth = canvasParams.getCanvasWidth();
            int dpHeight = canvasParams.getCanvasHeight();

            // The new scroll flag is compared with the previous params so that touch events are
            // rebound only when the flag flips.
            boolean scrollEvent = canvasParams.isDisableScroll(); //input scroll for change event type
            boolean lastScrollEvent = params.isDisableScroll(); //last scroll for change event type
            params = canvasParams;

            // Offscreen canvases have no view, so touch binding and the background color are
            // skipped.
            if (!params.isOffscreen()) {
                //bind touch event for canvas
                bindTouchEvents(scrollEvent, scrollEvent != lastScrollEvent, canvasParams.getBindEvents());
                if (!cubeTinyApp && !isSelfDraw()) { //set background color if neither cube nor self draw
                    container.setBackgroundColor(TinyCanvasUtil.convertColor(canvasParams.getBackgroundColor(), false));
                }
            }

            //create canvas backend if needed
            initCanvasBackend(params);

            //check dimension change
            if (!canvasCreate) {
                // Compares against the backend's current size. A mismatch goes through
                // setCanvasDimension, which buffers it like a message until the context is set.
                int lastWidth = backend.getCanvasWidth();
                int lastHeight = backend.getCanvasHeight();
                if (lastWidth != dpWidth || lastHeight != dpHeight) {
                    logInternal(String.format("changeCanvasDimTo(px):(%d,%d)->(%d,%d)", lastWidth, lastHeight, dpWidth, dpHeight));
                    setCanvasDimension(dpWidth, dpHeight);
                }
            }

            //trace dimension update with the interval since the last draw
            long delta = 0;
            long now = System.currentTimeMillis();
            // delta stays zero until a draw has happened, so nothing is traced before the first
            // draw. Example: a last draw at 1000 ms and an update at 1250 ms give delta 250, which
            // reaches the 200 ms threshold and is traced. An update at 1100 ms gives 100 and is
            // not traced.
            if (lastDrawTimeMillis > 0) {
                delta = now - lastDrawTimeMillis;
            }

            if (delta >= wrongDimensionThresholdMs) {
                int canvasSrcWidth = backend.getCanvasWidth();
                int canvasSrcHeight = backend.getCanvasHeight();
                Map<String, String> traceMap = new HashMap<>();
                traceMap.put("canvas_dom_id", domId);
                traceMap.put("canvas_src_width", String.valueOf(canvasSrcWidth));
                traceMap.put("canvas_src_height", String.valueOf(canvasSrcHeight));
                traceMap.put("canvas_dest_width", String.valueOf(dpWidth));
                traceMap.put("canvas_dest_height", String.valueOf(dpHeight));
                traceMap.put("width", String.valueOf(backend.getViewWidthInDp()));
                traceMap.put("height", String.valueOf(backend.getViewHeightInDp()));
                traceMap.put("interval", String.valueOf(delta));
                TinyTraceUtil.traceEventWrongDimensionChange(getAppId(), domId, traceMap, cubeTinyApp);
            }

            //notify create or change
            if (listener != null) {
                if (!canvasCreate) {
                    listener.onCanvasChange();
                } else {
                    listener.onCanvasCreate();
                }
            }
        } catch (Exception e) {
            // Any failure during apply is logged and swallowed. If it happens before the notify
            // step, the listener hears nothing.
            TinyLogUtils.e("Canvas:Tiny", e);
        }
    }

    public final void bindAppEnv(TinyAppEnv env) {
        // Keeps the first non-null env and never replaces it; a null env leaves the slot open for
        // a later one.
        if (appEnv != null) {
            return;
        }
        appEnv = env;
    }

    /**
     * Resets per-view state only. paramsUpdated is kept, so after a new createView the next
     * applyParams reports a change, not a create.
     */
    public final void resetState() {
        container = null;
        lastDrawTimeMillis = 0;
        drawLogCount = 0;
    }

    /**
     * Builds the backend once; later calls return at once while backend is set. Self-draw pages
     * get a surface view, other onscreen pages a texture view, and offscreen canvases no view. On
     * failure the error is logged and traced with the sizes passed to createView, and canvasReady
     * stays false. If the throw happened before backend was assigned, the next applyParams retries
     * creation.
     */
    public final void initCanvasBackend(final TinyCanvasWidgetParams canvasParams) {
        if (backend != null) {
            return;
        }

        //construct canvas backend
        String appId = getAppId();
        String domId = canvasParams.getDomId();
        try {
            String sessionId = canvasParams.getCanvasSessionId();
            String canvasId = canvasParams.getCanvasId();
            boolean isWebGL = canvasParams.isWebGL();
            boolean enableMsaa = canvasParams.getCanvasFeature().isMsaaEnabled();
            boolean selfDraw = isSelfDraw();
            String extraInfo = buildExtraInfo(canvasParams.getCanvasWidth(), canvasParams.getCanvasHeight());
            Map<String, Object> initModels = new HashMap<>();
            initModels.put("sessionId", sessionId);
            initModels.put("canvasId", canvasId);
            initModels.put("extraInfo", extraInfo);
            initModels.put("asyncRender", false);
            initModels.put("isOffscreen", canvasParams.isOffscreen());
            initModels.put("canvasWidth", canvasParams.getCanvasWidth());
            initModels.put("canvasHeight", canvasParams.getCanvasHeight());
            initModels.put("preserveBackBuffer", canvasParams.getCanvasFeature().isPreserveBackBuffer());
            initModels.put("enableMsaa", enableMsaa);
            // The page id becomes the canvas id prefix only when an app env is bound.
            if (appEnv != null) {
                initModels.put("canvasIdPrefix", appEnv.getPageId());
            }
            initModels.put("notifySurfaceUpdate", selfDraw);
            if (selfDraw) {
                initModels.put("backgroundColor", TinyCanvasUtil.convertColor(canvasParams.getBackgroundColor(), true));
            }
            initModels.put("devicePixelRatio", CanvasUtil.queryDeviceDensity(context));
            initModels.put("renderScene", cubeTinyApp ? "cube" : "web");

            GCanvasObject canvasObject = new GCanvasObject(initModels);
            setupGCanvasListeners(canvasObject);

            View view = null;
            if (selfDraw) {
                //self draw: canvas view rendering into an external surface
                view = createSurfaceCanvasView(container, canvasObject);
            } else if (!canvasParams.isOffscreen()) {
                //onscreen canvas: embedded texture view
                view = createEmbedCanvasView(container, canvasObject);
            }
            canvasView = view;

            GCanvasBackendParams backendParams = new GCanvasBackendParams();
            backendParams.hostView = view;
            backendParams.canvasObject = canvasObject;
            backendParams.appId = appId;
            backendParams.domId = domId;
            backendParams.isCubeTinyApp = cubeTinyApp;
            backendParams.isWebGL = isWebGL;
            backend = new GCanvasBackend(backendParams);

            // Forwards frame start and end events from the backend to the widget listener that is
            // set when each event fires.
            backend.setListener(new GCanvasBackend.Listener() {
                @Override
                public void onFlushCommandsEnd(String result, boolean isPresent) {
                    if (listener != null) {
                        listener.onFrameRenderFinish(result, isPresent);
                    }
                }

                @Override
                public void onFlushCommandsStart(String result, boolean isSwap) {
                    if (listener != null) {
                        listener.onFrameRenderStart(result, isSwap);
                    }
                }
            });

            // Replays queued surface calls for self-draw pages. canvasReady is set afterwards, so
            // later surface calls run directly.
            if (selfDraw) {
                flushPendingTasks();
            }
            canvasReady = true;

        } catch (Exception e) {
            TinyLogUtils.w("Canvas:Tiny", e);
            TinyTraceUtil.traceEventInitFail(appId, domId, requestedWidth, requestedHeight, cubeTinyApp);
        }
    }

    public final void setupGCanvasListeners(GCanvasObject canvasObject) {
        // The surface listener tracks availability and may finish non-binding setup. The render
        // listener's init replays buffered messages and then notifies the widget listener.
        canvasObject.setListener(new GCanvasListener() {
            @Override
            public void onSurfaceAvailable() {
                // The surface may become available before or after the first message. Whichever of
                // the two comes second triggers initNonBindingMode.
                surfaceAvailable = true;
                //if message handler started, do init
                if (messageHandlerStarted) {
                    initNonBindingMode();
                }
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onSurfaceDestroyStart() {

            }

            @Override
            public void onSurfaceDestroyed() {
                // Clearing the flag makes any later initNonBindingMode wait for the next available
                // surface.
                surfaceAvailable = false;

            }

            @Override
            public void onFrameUpdated() {

            }
        });
        canvasObject.setRenderListener(new CanvasRenderListener() {
            @Override
            public void onCanvasInit(CanvasCommonResult result) {
                flushBufferedDrawCalls();
                if (listener != null) {
                    listener.onCanvasInit();
                }
            }

            @Override
            public void onCanvasSurfaceAvailable(CanvasCommonResult result) {

            }

            @Override
            public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {

            }

            @Override
            public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {

            }
        });
    }

    /**
     * Serializes app id, size, page path and dom id into a JSON string for the backend. If
     * serialization throws, the error is logged and the string keeps its initial value.
     */
    public final String buildExtraInfo(float dpWidth, float dpHeight) {
        String extraInfo = "";

        try {
            Map<String, String> map = new HashMap<>();
            map.put("appId", getAppId());
            map.put("width", String.valueOf(dpWidth));
            map.put("height", String.valueOf(dpHeight));
            map.put("pagePath", getPagePath());
            map.put("canvasDomId", getCanvasDomId());

            extraInfo = JSON.toJSONString(map);
        } catch (Exception e) {
            TinyLogUtils.w("Canvas:Tiny", e);
        }

        return extraInfo;
    }

    /**
     * Needs both an attached render thread and an available surface. It is called from
     * prepareRenderThread and from the surface listener, so it runs once both conditions hold. It
     * first routes the canvas object through the render thread, then sets the context type on that
     * thread.
     */
    public final void initNonBindingMode() {
        if (renderThreadWrap == null) {
            return;
        }

        if (!surfaceAvailable) {
            return;
        }

        logInternal("InitCanvasToNonBindingMode");
        //set to non-binding mode
        getGCanvasObject().setRenderThreadProxy(renderThreadWrap);
        //set the canvas context type on the canvas render thread
        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                getGCanvasObject().useCanvasContextType(false);
            }
        });
    }

    public final void setCanvasDimension(int width, int height) {
        // Dimension changes share the message buffer, so before the context is set they keep their
        // place among buffered draw calls.
        runOrBufferDrawCall(new CanvasDimensionTask(this, width, height));
    }

    /**
     * Drops the task with a log line when no render thread is attached or the widget is disposed.
     * Callers get no error, and JavaScript gets no reply.
     */
    public final void postToCanvasThread(final Runnable task) {
        if (renderThreadWrap == null) {
            logInternal("postToCanvasThread:skipped,canvasThread not create!");
            return;
        }

        if (isDisposed()) {
            logInternal("postToCanvasThread:skipped,isDisposed!");
            return;
        }
        renderThreadWrap.run(task);
    }

    public final boolean isCanvasContextSet() {
        // False while no backend exists; otherwise the canvas object answers.
        GCanvasObject canvasObject = getGCanvasObject();
        return canvasObject == null ? false : canvasObject.isCanvasContextSet();
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Attaches the render thread and, if that worked, tries non-binding setup, which may still
     * wait for the surface.
     */
    public final void prepareRenderThread() {
        attachRenderThread2();
        if (renderThreadWrap == null) {
            return;
        }
        initNonBindingMode();
    }

    /**
     * The session id is "CS_" plus the app session id, or "CS_Default" without an env, so widgets
     * of the same app session pass the same session id. A thread that is already held is kept.
     */
    public final void attachRenderThread2() {
        String sessionId;
        if (appEnv != null) {
            sessionId = "CS_" + appEnv.getAppSessionId();
        } else {
            sessionId = "CS_Default";
        }

        if (renderThreadWrap == null) {
            renderThreadWrap = CanvasRenderThreadManager.getInstance().attachRenderThread(sessionId, renderThreadKey);
        }
    }

    /**
     * Detaches using the session id the thread wrap reports, then clears the field so later posts
     * are dropped.
     */
    public final void detachRenderThread2() {
        if (renderThreadWrap != null) {
            logInternal("detachCanvasThread:" + renderThreadWrap);
            CanvasRenderThreadManager.getInstance().detachRenderThread(renderThreadWrap.getSessionId(), renderThreadKey);
            renderThreadWrap = null;
        }
    }

    /**
     * Not final, unlike most helpers here, so a subclass can supply its own container.
     */
    public FrameLayout createContainer(Context context) {
        return new FrameLayout(context);
    }

    public final View createEmbedCanvasView(final ViewGroup container, final GCanvasObject canvasObject) {
        GCanvasTextureView textureView = new TinyEmbedCanvasView(context);
        textureView.setCanvasObject(canvasObject);
        TinyCanvasUtil.wrapChildView(container, textureView);
        return textureView;
    }

    public final View createSurfaceCanvasView(final ViewGroup container, final GCanvasObject canvasObject) {
        ExternalSurfaceCanvasView canvasView = new ExternalSurfaceCanvasView(context);
        canvasView.setCanvasObject(canvasObject);
        TinyCanvasUtil.wrapChildView(container, canvasView);
        return canvasView;
    }

    /**
     * Looks only at the container's first child. Returns null without a container or when that
     * child is some other view type.
     */
    public final ExternalSurfaceCanvasView getExternalSurfaceView() {
        if (container != null && (container.getChildAt(0) instanceof ExternalSurfaceCanvasView)) {
            return (ExternalSurfaceCanvasView) container.getChildAt(0);
        }
        return null;
    }

    public final void logInternal(String msg) {
        TinyLogUtils.i(String.format("TinyCanvasWidget(%s):%s", String.valueOf(this.hashCode()), msg));
    }

    public View getCanvasView() {
        return canvasView;
    }

    //methods for touch event/ gesture event
    public void tryBindViewEventIfNeed() {
        // Called on every message. It binds without forcing a rebind, and bindTouchEvents returns
        // early once bound.
        if (!params.isOffscreen()) {
            bindTouchEvents(params.isDisableScroll(), false, params.getBindEvents());
        }
    }

    /**
     * Binds touch handling to the container. When bindToChange is true it unbinds first so a new
     * scroll setting takes effect. Cube apps bind only with a non-empty event list and use the
     * cube path; others use the web path.
     */
    public final void bindTouchEvents(boolean disableScroll, boolean bindToChange, List<String> bindEvents) {
        View targetView = getContainerView();
        if (targetView == null) {
            return;
        }

        //unbind first if bind change
        if (bindToChange) {
            unbindTouchEvents();
        }

        if (touchBound) {
            return;
        }


        if (cubeTinyApp) {
            if (bindEvents == null || bindEvents.isEmpty()) {
                return;
            }
        }

        if (webEventProducer == null) {
            webEventProducer = createWebEventProducer();
        }

        boolean bindResult;
        if (cubeTinyApp) {
            webEventProducer.setBindEvents(bindEvents);
            bindResult = webEventProducer.bindTouchEventForCube(targetView, disableScroll);
            logInternal("bindTouchEvent(cube): result=" + bindResult);
        } else {
            bindResult = webEventProducer.bindTouchEvent(targetView, disableScroll);
            logInternal("bindTouchEvent(web): mixRender="
                    + TinyCanvasUtil.isEmbedMixRender(targetView)
                    + ",bindResult="
                    + bindResult);
        }

        // Stores the bind result, so a failed bind is retried on the next call.
        touchBound = bindResult;
    }

    /**
     * Drops the producer after unbinding, so the next bind creates a new one. Does nothing without
     * a container.
     */
    public final void unbindTouchEvents() {
        View targetView = getContainerView();
        if (targetView == null) {
            return;
        }

        if (webEventProducer != null) {
            webEventProducer.unbindTouchEvent(targetView);
            webEventProducer = null;
        }
        touchBound = false;
    }

    /**
     * Sends the gesture to JavaScript tagged with the canvas dom id, and to the listener along
     * with the container view. The content object is modified in place.
     */
    public final void dispatchGestureEvent(String eventType, JSONObject content) {
        if (jsChannel != null) {
            if (!TextUtils.isEmpty(getCanvasDomId())) {
                content.put("element", getCanvasDomId());
            }
            jsChannel.sendEventToJs(eventType, content);
        }

        if (listener != null) {
            listener.onGestureEvent(getContainerView(), eventType, content);
        }
    }

    public WebEventProducer createWebEventProducer() {
        return new WebEventProducer(context, new WebEventProducer.WebEventHandler() {
            @Override
            public void dispatchWebEvent(String eventType, MotionEvent event, JSONObject params) {
                dispatchGestureEvent(eventType, params);
            }
        });
    }

    public boolean isSelfDraw() {
        // False when no app env is bound.
        return appEnv != null ? appEnv.isSelfDraw() : false;
    }

    //internal methods for canvas operation
    @SuppressWarnings("unchecked")
    public void getImageData(final Object extraData, final Object replyTarget) {
        // GetImageDataCallback shapes the reply.
        CanvasBackend.Callback callback = new GetImageDataCallback(this, replyTarget);
        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                dispatchCanvasCall("getImageData", extraData, null, callback);
            }
        });
    }

    public void putImageData(final Object extraData, final Object replyTarget) {
        CanvasBackend.Callback callback = new PutImageDataCallback(this, replyTarget);
        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                dispatchCanvasCall("putImageData", extraData, null, callback);
            }
        });
    }

    /**
     * Records the draw time read by applyParams and stamps receiveTimestamp_canvas into the
     * message map before posting. The same map object reaches DrawResultCallback as its extra
     * data.
     */
    public void draw(final Object actions, final Map<String, Object> data, final Object replyTarget) {
        if (listener != null) {
            listener.onFrameReceive();
        }

        logDrawCall(actions, data);
        lastDrawTimeMillis = System.currentTimeMillis();
        if (data != null) {
            data.put("receiveTimestamp_canvas", System.currentTimeMillis());
        }

        postToCanvasThread(new Runnable() {
            @Override
            public void run() {
                dispatchDraw(actions, data, replyTarget);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    public void logDrawCall(Object actions, Map<String, Object> data) {
        // Draws without actions are neither logged nor counted.
        if (actions == null) {
            return;
        }

        if (drawLogCount < drawLogLimit) {
            String message = "draw called: extraData=" + data;
            logInternal(message);
        }

        drawLogCount++;
    }

    /**
     * Runs on the render thread. The draw's extra data travels as the call's extData and also
     * stays with the callback, so the ack can read timestamps from it.
     */
    public final void dispatchDraw(Object actions, Map<String, Object> extraData, Object replyTarget) {
        CanvasBackend.Callback callback = new DrawResultCallback(this, extraData, replyTarget);
        dispatchCanvasCall("draw", actions, extraData, callback);
    }

    @SuppressWarnings("unchecked")
    public final void dispatchCanvasCall(String action, Object args, Object ext, CanvasBackend.Callback callback) {
        if (TextUtils.isEmpty(action)) {
            logInternal("dispatchCanvasCall fail: action is not allowed empty");
            return;
        }

        if (backend == null) {
            logInternal("canvasApi skipped: canvasBackend is null");
            return;
        }

        CanvasCall rpcCall = new CanvasCall();
        rpcCall.name = action;
        rpcCall.data = args;
        rpcCall.extData = ext;
        rpcCall.callback = callback;

        backend.commitCanvasCall(rpcCall);
    }

    /**
     * Replies are dropped silently after dispose, because dispose clears jsChannel.
     */
    public final void sendResultToJs(JSONObject result, Object replyTarget) {
        if (jsChannel != null) {
            jsChannel.sendResultToJs(result, replyTarget);
        }
    }

    @SuppressWarnings("unchecked")
    public final void postTempFileSave(Object result, final Object extraData, final Object replyTarget) {
        TinyCanvasUtil.runOnUiThread(new TempFileSaveTask(this, result, extraData, replyTarget));
    }

    /**
     * Builds the getImageData reply. A null result gives "unknown error", a non-empty error string
     * is passed through, and missing pixels give "image data is empty". Otherwise width and height
     * are copied and the pixels are sent as is, or for cube apps converted from int[] to a list:
     * int[]{255, 0} becomes [255, 0], and any other type yields an empty list.
     */
    public static class GetImageDataCallback extends CanvasBackend.Callback {
        private final TinyCanvasWidget widget;
        private final Object replyTarget;

        public GetImageDataCallback(TinyCanvasWidget widget, Object replyTarget) {
            this.widget = widget;
            this.replyTarget = replyTarget;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResult(Object data) {
            // The result must be a Map or null, or this cast throws.
            Map<String, Object> raw = (Map<String, Object>) data;
            JSONObject result = new JSONObject();
            if (raw == null) {
                result.put("error", "unknown error");
            } else {
                Object error = raw.get("error");
                if (error instanceof String && !TextUtils.isEmpty((String) error)) {
                    result.put("error", error);
                } else {
                    Object imageData = raw.get("data");
                    if (imageData == null) {
                        result.put("error", "image data is empty");
                    } else {
                        if (widget.cubeTinyApp) {
                            List<Integer> imageList = new ArrayList<>();
                            if (imageData instanceof int[]) {
                                for (int i = 0; i < ((int[]) imageData).length; i++) {
                                    imageList.add(((int[]) imageData)[i]);
                                }
                            }
                            result.put("data", imageList);
                        } else {
                            result.put("data", imageData);
                        }
                        result.put("width", raw.get("width"));
                        result.put("height", raw.get("height"));
                    }
                }
            }
            widget.sendResultToJs(result, replyTarget);
        }

    }

    /**
     * Acknowledges putImageData with an empty object and ignores the backend's result.
     */
    private static class PutImageDataCallback extends CanvasBackend.Callback {
        private final TinyCanvasWidget widget;
        private final Object replyTarget;

        public PutImageDataCallback(TinyCanvasWidget widget, Object replyTarget) {
            this.widget = widget;
            this.replyTarget = replyTarget;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResult(Object data) {
            JSONObject result = new JSONObject();
            widget.sendResultToJs(result, replyTarget);
        }
    }

}
