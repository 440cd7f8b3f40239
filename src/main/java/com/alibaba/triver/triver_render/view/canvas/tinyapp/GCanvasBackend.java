/*
 * Drives a GCanvas 2D context from mini-app canvas calls, on either an on-screen GCanvasView or an
 * off-screen view, whichever setCanvasView overload ran last. commitTinyCanvasCall queues each
 * call in pendingCalls; on a non-UI thread it may first block until the surface reports ready.
 * dispatchCall then preloads the image URLs a draw call needs and flushes the whole queue in
 * order. Draw calls run either as a raw command string or as a list of named actions; other calls
 * run as one command whose result goes back through the call's callback. Named actions map to
 * integer codes decoded by invokeDrawAction, and gradients and patterns are kept by id in
 * namedStyles for later fill and stroke styles.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.view.canvas.core.CanvasBackend;
import com.alibaba.triver.triver_render.view.canvas.core.CanvasCommand;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasLog;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasUtils;
import com.alibaba.triver.triver_render.view.canvas.misc.CachedImage;
import com.alibaba.triver.triver_render.view.canvas.misc.ImageCache;
import com.alibaba.triver.triver_render.view.canvas.misc.ImageLoadResult;
import com.alibaba.triver.triver_render.view.canvas.misc.ImageLoader;
import com.alipay.canvas.renderdetect.RenderDetectFrame;
import com.alipay.canvas.renderdetect.RenderDetector;
import com.alipay.canvas.renderdetect.RenderDetectorManager;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasOffScreenView;
import com.taobao.gcanvas.view.GCanvasView;
import com.taobao.gcanvas.view.GCanvasViewListener;
import com.taobao.gcanvas.view.GImageData;
import com.taobao.gcanvas.view.GLinearGradient;
import com.taobao.gcanvas.view.GPattern;
import com.taobao.gcanvas.view.GRadialGradient;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Overrides commitTinyCanvasCall and invokeCanvasCommand from CanvasBackend. Every other public
 * method configures the target view, reports a size, or tears the backend down.
 */
public class GCanvasBackend extends CanvasBackend {
    private static final String TAG = "NCanvas";

    // views
    private GCanvasView canvasView;
    /**
     * Only one of canvasView and offScreenView is set at a time: each setCanvasView overload nulls
     * the other field and sets useOffScreen to match.
     */
    private GCanvasOffScreenView offScreenView;
    /**
     * Taken from whichever view was set last. Every action, property and image call goes through
     * it, so a setCanvasView overload must run before the first call is flushed.
     */
    private GCanvas2DContext canvasContext;

    // image
    private ImageLoader imageLoader;

    // params and flags
    private boolean useOffScreen = false;
    /**
     * Gradients and patterns keyed by the callId the script gave when creating them. Fill and
     * stroke styles look them up by the $callId of a JSON value. A repeated id replaces the
     * earlier entry, and nothing here removes entries.
     */
    private Map<String, Object> namedStyles = new HashMap<String, Object>();
    /**
     * Reused by wrapCommand, which resets its length to zero before building each prefixed
     * command.
     */
    private StringBuilder commandBuilder;
    private String appId = "";
    private String domId = "";
    /**
     * Longest time a non-UI commit blocks waiting for the surface. When it expires the call runs
     * anyway.
     */
    private int readyWaitTimeoutMs = 3000;

    // control layer
    private Lock readyLock;
    private Condition readyCondition;

    /**
     * Scratch array handed to CanvasUtils.parseParams on every parse. It starts with 24 slots and
     * is replaced by a larger one only when a call asks for more keys than it holds.
     */
    private Object[] paramBuffer;
    /**
     * Maps action names to the case labels of invokeDrawAction's switch. A name missing here is
     * logged and ignored.
     */
    private Map<String, Integer> actionCodes;
    /**
     * Calls committed but not yet run. They are flushed together in insertion order and then
     * cleared, so while image loads are still running a new call waits with the rest.
     */
    private List<TinyCanvasCall> pendingCalls;
    /**
     * URLs being fetched by batchLoadImages. Each is added before its load starts and removed by
     * url in the completion callback. While this list is non-empty, prepareImages does not flush
     * the queue.
     */
    private List<String> loadingUrls;
    private RenderDetector renderDetector;
    /**
     * Number of string commands sent through executeCommand. prepareRenderCompare reads it before
     * the increment, so the first command sees zero.
     */
    private int commandCount;
    /**
     * Frame prepared from the very first command; any later command resets it to null.
     */
    private RenderDetectFrame compareFrame;
    private RenderDetectFrame pendingCompareFrame;
    /**
     * Decided once in initState by CanvasUtils.isRenderCompareHit. At that point compareThreshold
     * still holds its initial 0.
     */
    private boolean renderCompareEnabled = false;
    private float compareThreshold = 0f;

    public GCanvasBackend() {
        // Runs initState so the lists, the lock, the condition and the action table exist before
        // any setter or commit touches them.
        initState();
    }

    /**
     * setup GCanvasView.
     */
    public void setCanvasView(GCanvasView canvasView) {
        useOffScreen = false;
        this.canvasView = canvasView;

        // Of the four listener callbacks, only the no-argument a() does anything: it signals
        // readyCondition so a thread blocked in awaitCanvasReady can continue.
        this.canvasView.setListener(new GCanvasViewListener() {
            @Override
            public void a() {
                notifyCanvasReady();
            }

            @Override
            public void a(int i, int i1) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
            }
        });
        // The context must come from this view because every draw action is issued on it.
        this.canvasContext = this.canvasView.getCanvas2DContext();
        this.offScreenView = null;

        // detector
        String detectorId = TextUtils.isEmpty(appId) ? "DefaultRenderDetector" : "RenderDetector_" + appId;
        // The detector is looked up with the view's parent cast to ViewGroup. It is obtained only
        // in this overload; prepareRenderCompare never uses it in off-screen mode.
        this.renderDetector = RenderDetectorManager.getInstance().getSafe((ViewGroup) this.canvasView.getParent(), detectorId);
    }

    /**
     * setup GCanvasOffScreenView.
     */
    public void setCanvasView(GCanvasOffScreenView canvasView) {
        // No ready listener is installed here. isCanvasReady treats off-screen mode as always
        // ready, so commits never wait for it.
        useOffScreen = true;
        this.offScreenView = canvasView;
        this.canvasContext = offScreenView.getCanvas2DContext();
        this.canvasView = null;
    }

    public void setCanvasDimensionInDp(int width, int height) {
        // Falls back to the off-screen view whenever no on-screen view is set. With neither view
        // set the call does nothing.
        if (useOffScreen || canvasView == null) {
            if (offScreenView != null) {
                offScreenView.setCanvasDimensionInDp(width, height);
            }
        } else {
            canvasView.setCanvasDimensionInDp(width, height);
        }
    }

    public void setCanvasDimensionInPx(int width, int height) {
        // Same selection as the dp variant, but the size is passed through setCanvasDimension in
        // pixels.
        if (useOffScreen || canvasView == null) {
            if (offScreenView != null) {
                offScreenView.setCanvasDimension(width, height);
            }
        } else {
            canvasView.setCanvasDimension(width, height);
        }
    }

    public void setDomId(String domId) {
        this.domId = domId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Returns null in off-screen mode, because that setter clears canvasView.
     */
    public View getView() {
        return canvasView;
    }

    /**
     * builds the action code table, the ready lock and the render compare flag.
     */
    private void initState() {
        loadingUrls = new ArrayList<String>();
        pendingCalls = new ArrayList<TinyCanvasCall>();
        paramBuffer = new Object[24];
        actionCodes = new HashMap<String, Integer>();
        // Each number must equal the matching case label in invokeDrawAction. Changing one side
        // without the other sends the action into a different branch.
        actionCodes.put("setProperty", 0);
        actionCodes.put("fillRect", 1);
        actionCodes.put("clearRect", 2);
        actionCodes.put("rect", 3);
        actionCodes.put("strokeRect", 4);
        actionCodes.put("fill", 5);
        actionCodes.put("stroke", 6);
        actionCodes.put("beginPath", 7);
        actionCodes.put("moveTo", 8);
        actionCodes.put("closePath", 9);
        actionCodes.put("lineTo", 10);
        actionCodes.put("clip", 11);
        actionCodes.put("quadraticCurveTo", 12);
        actionCodes.put("bezierCurveTo", 13);
        actionCodes.put("arc", 14);
        actionCodes.put("arcTo", 15);
        actionCodes.put("scale", 16);
        actionCodes.put("rotate", 17);
        actionCodes.put("translate", 18);
        actionCodes.put("transform", 19);
        actionCodes.put("setTransform", 20);
        actionCodes.put("fillText", 21);
        actionCodes.put("strokeText", 22);
        actionCodes.put("measureText", 23);
        actionCodes.put("getImageData", 24);
        actionCodes.put("putImageData", 25);
        actionCodes.put("toTempFilePath", 26);
        actionCodes.put("drawImage", 27);
        actionCodes.put("save", 28);
        actionCodes.put("restore", 29);
        actionCodes.put("createLinearGradient", 30);
        actionCodes.put("createRadialGradient", 31);
        actionCodes.put("createPattern", 32);
        actionCodes.put("setLineDash", 33);
        actionCodes.put("loadImage", 34);
        actionCodes.put("drawCanvas", 35);
        actionCodes.put("toDataURL", 36);
        commandBuilder = new StringBuilder();
        readyLock = new ReentrantLock();
        readyCondition = readyLock.newCondition();
        renderCompareEnabled = CanvasUtils.isRenderCompareHit(compareThreshold);
    }

    public void detach() {
        CanvasLog.i(TAG, "GCanvasBackend detached");
    }

    public void dispose() {
        // Removes this instance's image group, named by getImageGroupId, from the shared
        // ImageCache. It then destroys whichever view is set and empties the command builder.
        // pendingCalls and namedStyles are left unchanged.
        ImageCache.getInstance().removeGroup(getImageGroupId());
        if (canvasView != null) {
            canvasView.destroy();
        }
        if (offScreenView != null) {
            offScreenView.destroy();
        }
        if (commandBuilder != null) {
            commandBuilder.setLength(0);
        }
    }

    @Override
    public void commitTinyCanvasCall(final TinyCanvasCall call) {
        if (call == null || TextUtils.isEmpty(call.name)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The call is queued before dispatch because flushCanvasCalls runs the whole queue
                // rather than this one call. If images are still loading it stays queued until a
                // later flush.
                pendingCalls.add(call);
                dispatchCall(call);
            }
        };

        if (CanvasUtils.isOnUiThread()) {
            task.run();
        } else {
            // create canvas pending until created
            if (!isCanvasReady()) {
                CanvasLog.i(TAG, String.format("CanvasBackend(%s) wait SurfaceCreate", canvasView));
                awaitCanvasReady();
                CanvasLog.i(TAG, String.format("CanvasBackend(%s) wait SurfaceCreate over", canvasView));
                task.run();
            } else {
                task.run();
            }
        }
    }

    /**
     * Waits on readyCondition for at most readyWaitTimeoutMs. The result of await is ignored, so a
     * timeout is handled the same way as a signal. An interruption is logged, and the lock is
     * always released in finally.
     */
    private void awaitCanvasReady() {
        try {
            readyLock.lock();
            readyCondition.await(readyWaitTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CanvasLog.w(TAG, e);
        } finally {
            readyLock.unlock();
        }
    }

    /**
     * Wakes one thread waiting in awaitCanvasReady. Under Condition semantics, a signal sent while
     * no thread is waiting is not stored for later waiters.
     */
    private void notifyCanvasReady() {
        CanvasLog.i(TAG, "GCanvasBackend notify ready");
        try {
            readyLock.lock();
            readyCondition.signal();
        } finally {
            readyLock.unlock();
        }
    }

    @Override
    public Object invokeCanvasCommand(final CanvasCommand canvasCallContext) {
        JSONObject originObject = null;
        if (canvasCallContext.extParams instanceof JSONObject) {
            originObject = (JSONObject) canvasCallContext.extParams;
        }
        return invokeDrawAction(canvasCallContext.name, canvasCallContext.params, originObject, canvasCallContext.callback);
    }

    /**
     * Image preloading comes before the flush so that drawImage and createPattern actions find
     * their images in the local cache when they run.
     */
    private void dispatchCall(final TinyCanvasCall call) {
        // render img before canvas call
        Runnable next = new Runnable() {
            @Override
            public void run() {
                flushCanvasCalls();
            }
        };
        prepareImages(call, next);
    }

    /**
     * Runs every queued call in order, then clears the queue. If one call throws, the exception is
     * logged and all remaining queued calls are dropped along with the queue.
     */
    private void flushCanvasCalls() {
        try {
            if (pendingCalls != null && pendingCalls.size() > 0) {
                if (pendingCalls.size() > 1) {
                    CanvasLog.w(TAG, "flushCanvasCalls: " + pendingCalls.size());
                }
                for (TinyCanvasCall toRun : pendingCalls) {
                    runCall(toRun);
                }
                pendingCalls.clear();
            } else {
                CanvasLog.w(TAG, "flushCanvasCalls: empty");
            }
        } catch (Exception e) {
            CanvasLog.w(TAG, e);
            pendingCalls.clear();
        }
    }

    private void runCall(TinyCanvasCall call) {
        // TinyCanvasCall.isDrawCall picks the branch. Draw calls render and reply with null; all
        // other calls go through invokeCanvasCommand and reply with its result.
        if (TinyCanvasCall.isDrawCall(call)) {
            handleDrawCall(call);
        } else {
            handleCommandCall(call);
        }
    }

    /**
     * isCompact carries the draw call's reserve flag. When it is false, wrapCommand prefixes the
     * command with "c0,0," and the canvas size in dp; on a 375 by 667 dp canvas the prefix is
     * "c0,0,375,667;". The result goes to setCommandAndSwap and is counted; an empty command is
     * only logged.
     */
    private void executeCommand(String command, boolean isCompact) {
        if (!isCompact) {
            command = wrapCommand(true, command);
        }
        if (!TextUtils.isEmpty(command)) {
            // Runs before commandCount is increased, so the first command is seen with a count of
            // zero.
            prepareRenderCompare(command, isCompact);
            canvasContext.setCommandAndSwap(command);
            commandCount += 1;
        } else {
            CanvasLog.w(TAG, "compact协议下command为空");
        }
    }

    private void prepareRenderCompare(String command, boolean isCompact) {
        // the first command prepares the compare frame; later non-compact commands prepare a pending one
        if (!TextUtils.isEmpty(command) && !useOffScreen && renderCompareEnabled) {
            // Off-screen mode and a false compare flag skip this whole block. renderDetector is
            // only assigned by the on-screen setter, so it is never used in off-screen mode.
            if (commandCount <= 0) {
                compareFrame = renderDetector.prepareCompare(canvasView, command);
            } else {
                compareFrame = null;
                if (!isCompact) {
                    pendingCompareFrame = renderDetector.prepareCompare(canvasView, command);
                }
            }
        }
    }

    private void handleDrawCall(TinyCanvasCall drawCall) {
        Object drawData = drawCall.data;
        // True when the draw call asks to keep the current content. String commands then go out
        // without the prefix, and list actions skip the initial clearRect.
        boolean preserveCanvas = TinyCanvasCall.isDrawCallReserve(drawCall);
        if (drawCall.data instanceof String || drawCall.data instanceof Integer) {
            String protocolVersion = TinyCanvasCall.getProtocolVersion(drawCall);
            // An empty protocol version counts as "1". Any other version is only logged and
            // nothing is drawn, though the callback still fires.
            if (TextUtils.isEmpty(protocolVersion)) {
                protocolVersion = "1";
            }
            if (TextUtils.equals(protocolVersion, "1")) {
                // Integer data passes the version check but is not executed; only String data
                // reaches executeCommand.
                if (drawCall.data instanceof String) {
                    executeCommand((String) drawData, preserveCanvas);
                }
            } else {
                CanvasLog.w(TAG, String.format("协议版本%s高于客户端支持版本1", protocolVersion));
            }
        } else if (drawCall.data instanceof List) {
            List<Object> drawActions = (List<Object>) drawData;
            if (drawActions.size() > 0) {
                // clear the whole canvas unless it is reserved
                if (!preserveCanvas) {
                    // wrapCommand(false, ...) issues clearRect(0, 0, 0, 0), which the clearRect
                    // branch widens to the canvas size in dp. On a 375 by 667 canvas it clears
                    // 0,0,375,667. The returned empty string is not used.
                    wrapCommand(false, "");
                }
                for (int i = 0; i < drawActions.size(); i++) {
                    Object element = drawActions.get(i);
                    if (element instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) element;
                        if (jsonObject.containsKey("action")) {
                            String actionName = jsonObject.getString("action");
                            Object actionArgs = jsonObject.get("args");
                            // The action object is passed as its own nest value so gradient and
                            // pattern creation can read callId and nested from it.
                            invokeDrawAction(actionName, actionArgs, jsonObject);
                        } else {
                            // A property object becomes a setProperty action. String values pass
                            // through asString, and a missing value becomes an empty string, which
                            // the text-only properties then skip.
                            if (jsonObject.containsKey("property")) {
                                String actionName = jsonObject.getString("property");
                                Object rawValue = jsonObject.get("value");
                                invokeDrawAction("setProperty", new Object[] { actionName,
                                        rawValue instanceof String ? asString(rawValue) : (rawValue == null ? "" : rawValue) }, null);
                            }
                        }
                    } else if (element instanceof CanvasCommand) {
                        CanvasCommand command = (CanvasCommand) element;
                        // A CanvasCommand named "property" is treated as setProperty with its
                        // params. Any other command takes the full invokeCanvasCommand path,
                        // including its own callback.
                        if (TextUtils.equals("property", command.name)) {
                            invokeDrawAction("setProperty", command.params, null);
                        } else {
                            invokeCanvasCommand((CanvasCommand) element);
                        }
                    }
                }
                // One buffer swap is requested after every action in the list has been issued, not
                // one per action.
                requestSwapBuffer();
            }
        } else {
            // Any other data shape returns before the callback, so the caller gets no reply.
            return;
        }
        if (drawCall.callback != null) {
            drawCall.callback.onResult(null);
        }
    }

    private void handleCommandCall(TinyCanvasCall call) {
        CanvasCommand canvasCommand = TinyCanvasCall.toCanvasCommand(call);
        Object res = invokeCanvasCommand(canvasCommand);
        // loadImage replies from its image-load callback once the batch finishes, so the immediate
        // reply is skipped for it. Every other command replies at once with the invoke result,
        // which may be null.
        boolean deferLoadImage = TextUtils.equals("loadImage", call.name);
        if (call.callback != null && !deferLoadImage) {
            call.callback.onResult(res);
        }
    }

    /**
     * Used by wrapCommand in place of a width or height that is zero or negative, as
     * getCanvasWidthInDp returns 0 when no view is set.
     */
    private static final int DEFAULT_WIDTH = 99999;
    private static final int DEFAULT_HEIGHT = 99999;

    /**
     * With preserveCanvas true, returns the command prefixed by "c0,0,<width>,<height>;" using the
     * canvas size in dp. With false, issues a full-canvas clearRect through invokeDrawAction and
     * returns an empty string; the command argument is then discarded.
     */
    private String wrapCommand(boolean preserveCanvas, String command) {
        if (preserveCanvas) {
            int width = getCanvasWidthInDp();
            int height = getCanvasHeightInDp();
            width = width > 0 ? width : DEFAULT_WIDTH;
            height = height > 0 ? height : DEFAULT_HEIGHT;

            // The builder is shared across calls, so it is cleared before appending the new
            // prefix.
            commandBuilder.setLength(0);
            commandBuilder.append("c0,0,");
            commandBuilder.append(width).append(",").append(height).append(";");
            command = commandBuilder.append(command).toString();
        } else {
            invokeDrawAction("clearRect", new Object[] { 0, 0, 0, 0 }, null);
            command = "";
        }
        return command;
    }

    private Object invokeDrawAction(String actionName, Object actionArgs, JSONObject nestValue) {
        // Passes a null listener. Only the loadImage branch uses the listener, and it is reached
        // with one through invokeCanvasCommand.
        return invokeDrawAction(actionName, actionArgs, nestValue, null);
    }

    /**
     * Looks up the action's code, decodes arguments with parseParams using that action's key
     * names, and calls the context. measureText, getImageData, toTempFilePath and toDataURL return
     * a value. The other actions, and an empty or unknown name (which is logged), return null.
     */
    private Object invokeDrawAction(String actionName, Object actionArgs, JSONObject nestValue, CanvasBackend.ResultCallback2 listener) {
        Object result = null;
        if (!TextUtils.isEmpty(actionName) && actionCodes.containsKey(actionName)) {
            Object[] params;
            Map rets;
            int countParams = 0;
            // The argument count is used only to pick a drawImage or drawCanvas form. A Map counts
            // its keys, a JSONArray its items, and anything else is cast to Object[].
            if (actionArgs != null) {
                if (actionArgs instanceof Map) {
                    countParams = ((Map) actionArgs).size();
                } else if (actionArgs instanceof JSONArray) {
                    countParams = ((JSONArray) actionArgs).size();
                } else {
                    countParams = ((Object[]) actionArgs).length;
                }
            }
            Integer code = actionCodes.get(actionName);
            switch (code) {
            case 0:// command setProperty
                params = parseParams(actionArgs, "name", "value");
                setContextProperty((String) params[0], params[1]);
                break;
            case 1:// command fillRect
                params = parseParams(actionArgs, "x", "y", "width", "height");
                fillRectPx(asInt(params[0]), asInt(params[1]), asInt(params[2]), asInt(params[3]));
                break;
            case 2:// command clearRect
                params = parseParams(actionArgs, "x", "y", "width", "height");
                int width = asInt(params[2]);
                int height = asInt(params[3]);
                // A width or height of zero or less means the whole canvas in dp; clearRect(0, 0,
                // 0, 0) on a 375 by 667 canvas becomes clearRect(0, 0, 375, 667).
                width = width > 0 ? width : getCanvasWidthInDp();
                height = height > 0 ? height : getCanvasHeightInDp();
                clearRectPx(asInt(params[0]), asInt(params[1]), width, height);
                break;
            case 3:// command rect
                params = parseParams(actionArgs, "x", "y", "width", "height");
                rectPx(asInt(params[0]), asInt(params[1]), asInt(params[2]), asInt(params[3]));
                break;
            case 4:// command strokeRect
                params = parseParams(actionArgs, "x", "y", "width", "height");
                canvasContext.strokeRect(asInt(params[0]), asInt(params[1]), asInt(params[2]), asInt(params[3]));
                break;
            case 5:// command fill
                canvasContext.fill();
                break;
            case 6:// command stroke
                canvasContext.stroke();
                break;
            case 7:// command beginPath
                canvasContext.beginPath();
                break;
            case 8:// command moveTo
                params = parseParams(actionArgs, "x", "y");
                canvasContext.moveTo(asFloat(params[0]), asFloat(params[1]));
                break;
            case 9:// command closePath
                canvasContext.closePath();
                break;
            case 10:// command lineTo
                params = parseParams(actionArgs, "x", "y");
                canvasContext.lineTo(asFloat(params[0]), asFloat(params[1]));
                break;
            case 11:// command clip
                canvasContext.clip();
                break;
            case 12:// command quadraticCurveTo
                params = parseParams(actionArgs, "cpx", "cpy", "x", "y");
                canvasContext.quadraticCurveTo(asFloat(params[0]), asFloat(params[1]), asFloat(params[2]), asFloat(params[3]));
                break;
            case 13:// command bezierCurveTo
                params = parseParams(actionArgs, "cp1x", "cp1y", "cp2x", "cp2y", "x", "y");
                canvasContext.bezierCurveTo(asFloat(params[0]), asFloat(params[1]), asFloat(params[2]), asFloat(params[3]),
                        asFloat(params[4]), asFloat(params[5]));
                break;
            case 14:// command arc
                params = parseParams(actionArgs, "x", "y", "r", "sAngle", "eAngle", "antiClockwise");
                canvasContext.arc(asFloat(params[0]), asFloat(params[1]), asFloat(params[2]), asFloat(params[3]), asFloat(params[4]),
                        CanvasUtils.toBool4JSStr(params[5], false));
                break;
            case 15:// command arcTo
                params = parseParams(actionArgs, "x1", "y1", "x2", "y2", "r");
                canvasContext.arcTo(asFloat(params[0]), asFloat(params[1]), asFloat(params[2]), asFloat(params[3]), asFloat(params[4]));
                break;
            case 16:// command scale
                params = parseParams(actionArgs, "scaleWidth", "scaleHeight");
                canvasContext.scale(asFloat(params[0]), asFloat(params[1]));
                break;
            case 17:// command rotate
                params = parseParams(actionArgs, "rotate");
                canvasContext.rotate(asFloat(params[0]));
                break;
            case 18:// command translate
                params = parseParams(actionArgs, "x", "y");
                canvasContext.translate(asFloat(params[0]), asFloat(params[1]));
                break;
            case 19:// command transform
                params = parseParams(actionArgs, "a", "b", "c", "d", "e", "f");
                canvasContext.transform(asFloat(params[0]), asFloat(params[1]), asFloat(params[2]), asFloat(params[3]),
                        asFloat(params[4]), asFloat(params[5]));
                break;
            case 20:// command setTransform
                params = parseParams(actionArgs, "a", "b", "c", "d", "e", "f");
                canvasContext.setTransform(asFloat(params[0]), asFloat(params[1]), asFloat(params[2]), asFloat(params[3]),
                        asFloat(params[4]), asFloat(params[5]));
                break;
            case 21:// command fillText
                params = parseParams(actionArgs, "text", "x", "y", "maxWidth");
                float maxWidth = asFloat(params[3]);
                if (maxWidth > 0) {
                    canvasContext.fillText(asString(params[0]), asFloat(params[1]), asFloat(params[2]), maxWidth);
                } else {
                    canvasContext.fillText(asString(params[0]), asFloat(params[1]), asFloat(params[2]));
                }
                break;
            case 22:// command strokeText
                params = parseParams(actionArgs, "text", "x", "y", "maxWidth");
                boolean withMaxWidth = asFloat(params[3]) > 0;
                if (withMaxWidth) {
                    canvasContext.strokeText(asString(params[0]), asFloat(params[1]), asFloat(params[2]), asFloat(params[3]));
                } else {
                    canvasContext.strokeText(asString(params[0]), asFloat(params[1]), asFloat(params[2]));
                }
                break;
            case 23:// command measureText
                params = parseParams(actionArgs, "text", "font");
                // The font is set between save and restore so measuring leaves the drawing font
                // unchanged. flushCommand is called after the restore.
                canvasContext.save();
                canvasContext.setFont(asString(params[1]));
                String contentTxt = asString(params[0]);
                float measureTxtRet = 0f;
                // Empty text is reported as 0 without calling measureText on the context.
                if (!TextUtils.isEmpty(contentTxt)) {
                    measureTxtRet = canvasContext.measureText(contentTxt);
                    if (measureTxtRet <= 0) {
                        CanvasLog.i(TAG, "measureText return 0:" + measureTxtRet + "," + contentTxt);
                    }
                }
                canvasContext.restore();
                canvasContext.flushCommand();
                // Returns here directly rather than through result.
                return measureTxtRet;
            case 24:// command getImageData
                params = parseParams(actionArgs, "x", "y", "width", "height");
                int getImgX = asInt(params[0]);
                int getImgY = asInt(params[1]);
                int getImgW = asInt(params[2]);
                int getImgH = asInt(params[3]);
                rets = new HashMap();
                // fix getImageData尺寸为负值时失败导致白屏问题
                if (getImgW < 0) {
                    // A negative size moves the origin back by that amount. x 100 with width -40
                    // becomes x 60 with width 40, and height is handled the same way.
                    getImgX += getImgW;
                    getImgW = Math.abs(getImgW);
                }
                if (getImgH < 0) {
                    getImgY += getImgH;
                    getImgH = Math.abs(getImgH);
                }
                // Either side above 8192 returns a map holding only an error entry and skips
                // reading pixels.
                if (getImgW > 8192 || getImgH > 8192) {
                    rets.put("error", "size exceed 8192");
                } else {
                    GImageData imageObj = canvasContext.getImageData(getImgX, getImgY, getImgW, getImgH);
                    if (imageObj != null && imageObj.pixels != null) {
                        rets.put("width", imageObj.width);
                        rets.put("height", imageObj.height);
                        int[] ibytes = new int[imageObj.pixels.length];
                        for (int bidx = 0; bidx < imageObj.pixels.length; bidx++) {
                            // Masking with 0xFF turns signed bytes into 0 to 255, so byte -1 is
                            // reported as 255.
                            ibytes[bidx] = 0xFF & (int) imageObj.pixels[bidx];
                        }
                        rets.put("data", ibytes);
                    } else {
                        rets.put("error", "get fail: pixels is empty");
                        CanvasLog.i(TAG, "getImageData fail: pixels is empty");
                    }
                }
                result = rets;
                break;
            case 25:// command putImageData
                params = parseParams(actionArgs, "x", "y", "width", "height", "dirtyX", "dirtyY", "dirtyWidth", "dirtyHeight");
                List dataArray = null;
                //注意类型，Java转Json个能会有类型变化
                if (actionArgs instanceof JSONObject) {
                    // Pixel data is read from the raw arguments under "data", not through
                    // parseParams, and only when the arguments are a JSONObject or Map. Array
                    // arguments leave rgbaBytes null, and nothing is drawn.
                    dataArray = ((JSONObject) actionArgs).getJSONArray("data");
                } else if (actionArgs instanceof Map) {
                    Map dataJsObject = (Map) actionArgs;
                    if (dataJsObject.get("data") instanceof List) {
                        dataArray = (List) dataJsObject.get("data");
                    }
                }
                byte[] rgbaBytes = null;
                if (dataArray != null) {
                    rgbaBytes = new byte[dataArray.size()];
                    for (int b = 0; b < dataArray.size(); b++) {
                        Object element = dataArray.get(b);
                        // 其他类型按 0 处理
                        if (element instanceof Character) {
                            rgbaBytes[b] = (byte) (char) element;
                        } else if (element instanceof String) {
                            rgbaBytes[b] = (byte) ((String) element).charAt(0);
                        } else if (element instanceof Integer) {
                            // An Integer keeps only its low 8 bits, so 255 becomes byte -1 and 256
                            // becomes 0. A String contributes the code of its first character.
                            rgbaBytes[b] = (byte) (int) (Integer) element;
                        } else {
                            rgbaBytes[b] = 0;
                        }
                    }
                }
                if (rgbaBytes != null) {
                    int putImgX = asInt(params[0]);
                    int putImgY = asInt(params[1]);
                    int putImgW = asInt(params[2]);
                    int putImgH = asInt(params[3]);
                    int dirtyX = asInt(params[4]);
                    int dirtyY = asInt(params[5]);
                    int dirtyWidth = asInt(params[6]);
                    int dirtyHeight = asInt(params[7]);
                    // A dirty size of zero or less means the full image size given by width and
                    // height.
                    dirtyWidth = dirtyWidth > 0 ? dirtyWidth : putImgW;
                    dirtyHeight = dirtyHeight > 0 ? dirtyHeight : putImgH;
                    GImageData putImgDt = new GImageData();
                    putImgDt.pixels = rgbaBytes;
                    putImgDt.width = putImgW;
                    putImgDt.height = putImgH;
                    canvasContext.putImageData(putImgDt, putImgX, putImgY, dirtyX, dirtyY, dirtyWidth, dirtyHeight);
                    // The put is followed by its own swap, so it shows without waiting for a list
                    // draw call to finish.
                    requestSwapBuffer();
                } else {
                    CanvasLog.i(TAG, "putImageData fail: pixels is empty");
                }
                break;
            case 26:// command toTempFilePath
                params = parseParams(actionArgs, "x", "y", "width", "height", "destWidth", "destHeight", "fileType", "quality");
                // The result is the compressed image bytes, or null if reading or compression
                // fails.
                result = getImageBytesForFileType(params, actionArgs, "toTempFilePath");
                break;
            case 27:// command drawImage
                // The argument count picks the form: 3 draws at dx,dy; 5 also gives a destination
                // size; 9 adds a source rectangle. Unused parts are passed as 0. Any other count
                // draws nothing.
                if (countParams == 3) {
                    params = parseParams(actionArgs, "imageResource", "dx", "dy");
                    drawImageWithCallback(params[0], 0f, 0f, 0f, 0f,
                            asFloat(params[1]), asFloat(params[2]), 0f, 0f);
                } else if (countParams == 5) {
                    params = parseParams(actionArgs, "imageResource", "dx", "dy", "dWidth", "dHeight");
                    drawImageWithCallback(params[0], 0f, 0f, 0f, 0f,
                            asFloat(params[1]), asFloat(params[2]),
                            asFloat(params[3]), asFloat(params[4]));
                } else if (countParams == 9) {
                    params = parseParams(actionArgs, "imageResource", "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    drawImageWithCallback(params[0], asFloat(params[1]), asFloat(params[2]), asFloat(params[3]), asFloat(params[4]),
                            asFloat(params[5]), asFloat(params[6]), asFloat(params[7]), asFloat(params[8]));
                }
                break;
            case 28:// command save
                canvasContext.save();
                break;
            case 29:// command restore
                canvasContext.restore();
                break;
            case 30:// command createLinearGradient
                createLinearGradient(actionArgs, nestValue);
                break;
            case 31:// command createRadialGradient
                createRadialGradient(actionArgs, nestValue);
                break;
            case 32:// command createPattern
                createPattern(actionArgs, nestValue);
                break;
            case 33:// command setLineDash
                params = parseParams(actionArgs, "lineDashes");
                // Only a non-empty JSONArray changes the dash pattern. An empty array, or any
                // other type, leaves the current pattern as it is.
                if (params[0] instanceof JSONArray) {
                    JSONArray lineDashArray = (JSONArray) params[0];
                    if (lineDashArray.size() > 0) {
                        float[] dashes = new float[lineDashArray.size()];
                        for (int d = 0; d < lineDashArray.size(); d++) {
                            dashes[d] = asFloat(lineDashArray.get(d));
                        }
                        canvasContext.setLineDash(dashes);
                    }
                }
                break;
            case 34:// command loadImage
                params = parseParams(actionArgs, "urls");
                List<String> urls = null;
                // urls stays null unless the argument is a JSONArray.
                if (params[0] instanceof JSONArray) {
                    urls = (List<String>) params[0];
                }
                loadImagesForApi(urls, listener);
                break;
            case 35:// command drawCanvas
                // Same count rule as drawImage, but the source is another canvas named by id
                // rather than a loaded image.
                if (countParams == 3) {
                    params = parseParams(actionArgs, "id", "dx", "dy");
                    drawCanvasOnto(asString(params[0]), 0f, 0f, 0f, 0f, asFloat(params[1]), asFloat(params[2]), 0f, 0f);
                } else if (countParams == 5) {
                    params = parseParams(actionArgs, "id", "dx", "dy", "dWidth", "dHeight");
                    drawCanvasOnto(asString(params[0]), 0f, 0f, 0f, 0f,
                            asFloat(params[1]), asFloat(params[2]), asFloat(params[3]), asFloat(params[4]));
                } else if (countParams == 9) {
                    params = parseParams(actionArgs, "id", "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    drawCanvasOnto(asString(params[0]), asFloat(params[1]), asFloat(params[2]),
                            asFloat(params[3]), asFloat(params[4]), asFloat(params[5]), asFloat(params[6]),
                            asFloat(params[7]), asFloat(params[8]));
                }
                break;
            case 36:// command toDataUrl
                result = toDataUrl(actionArgs);
                break;
            default:
                break;
            }
            return result;
        } else {
            CanvasLog.w(TAG, "invalid draw sub action: " + actionName);
        }
        return null;
    }

    private void loadImagesForApi(List<String> urls, final CanvasBackend.ResultCallback2 listener) {
        // The listener is called once, after the whole batch completes, with the results converted
        // by CanvasUtils into a bridge-ready JSONArray.
        batchLoadImages(urls, loadingUrls, new ImageLoader.ImageBatchLoadCallback() {
            @Override
            public void onLoadComplete(List<ImageLoadResult> loadedImages) {
                CanvasLog.i(TAG, "loadImageAPI onLoadComplete:" + Thread.currentThread().toString());
                JSONArray ret = CanvasUtils.imageLoadResultToJsBridgeList(loadedImages);
                listener.onResult(ret);
            }
        });
    }

    /**
     * Copies the RGBA bytes into an ARGB_8888 bitmap of imgWidth by imgHeight. It then scales that
     * bitmap to the destination size with filtering and compresses it. A quality of 0.8 becomes
     * 80. Null or empty input returns null.
     */
    private byte[] compressImageData(byte[] dataBytes, int imgWidth, int imgHeight, int destWidth, int destHeight,
            String fileType, float fileQuality) {
        if (dataBytes != null && dataBytes.length > 0) {
            Bitmap srcBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            srcBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(dataBytes));
            ByteArrayOutputStream ops = new ByteArrayOutputStream();
            int quality = (int) (100 * fileQuality);
            // Only "png", in any letter case, selects PNG; every other file type is compressed as
            // JPEG.
            Bitmap.CompressFormat format = TextUtils.equals(fileType.toLowerCase(), "png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            Bitmap destBitmap = Bitmap.createScaledBitmap(srcBitmap, destWidth, destHeight, true);
            destBitmap.compress(format, quality, ops);
            return ops.toByteArray();
        } else {
            CanvasLog.i(TAG, "compressImageData: bytes is empty");
            return null;
        }
    }

    /**
     * Needs the nest object: callId is read from it, and after the gradient is built its "nested"
     * list supplies the color stops. An empty callId skips creation entirely.
     */
    private void createLinearGradient(Object actionArgs, JSONObject rawJsBody) {
        //represent generated GObject id
        String generatedId = rawJsBody.getString("callId");
        if (!TextUtils.isEmpty(generatedId)) {
            Object[] params = parseParams(actionArgs, "x0", "y0", "x1", "y1");
            float x0 = asFloat(params[0]);
            float y0 = asFloat(params[1]);
            float x1 = asFloat(params[2]);
            float y1 = asFloat(params[3]);
            GLinearGradient gradObj = new GLinearGradient(x0, y0, x1, y1);
            applyColorStops(gradObj, rawJsBody);
            namedStyles.put(generatedId, gradObj);
        }
    }

    private void createRadialGradient(Object actionArgs, JSONObject rawJsBody) {
        //represent generated GObject id
        String generatedId = rawJsBody.getString("callId");
        if (!TextUtils.isEmpty(generatedId)) {
            // Same flow as the linear gradient, with a start and end circle given as centre and
            // radius each.
            Object[] params = parseParams(actionArgs, "x0", "y0", "r0", "x1", "y1", "r1");
            float x0 = asFloat(params[0]);
            float y0 = asFloat(params[1]);
            float r0 = asFloat(params[2]);
            float x1 = asFloat(params[3]);
            float y1 = asFloat(params[4]);
            float r1 = asFloat(params[5]);
            GRadialGradient gradObj = new GRadialGradient(x0, y0, r0, x1, y1, r1);
            applyColorStops(gradObj, rawJsBody);
            namedStyles.put(generatedId, gradObj);
        }
    }

    /**
     * Builds a pattern only from an image already in the local cache. Otherwise withImage calls
     * onFail, which stores nothing, so a later style lookup by this id finds no entry.
     */
    private void createPattern(Object actionArgs, JSONObject rawJsObject) {
        final String generatedId = rawJsObject.getString("callId");
        if (!TextUtils.isEmpty(generatedId)) {
            Object[] params = parseParams(actionArgs, "tempPath", "mode");
            Object imagePath = params[0];
            final String mode = asString(params[1]);
            withImage(imagePath, new ImageCallback() {
                @Override
                public void onSuccess(Object sourcePath, CachedImage cachedImage) {
                    GPattern pattern = new GPattern(cachedImage.imageId, mode);
                    namedStyles.put(generatedId, pattern);
                }

                @Override
                public void onFail(Object sourcePath) {

                }
            });
        }
    }

    /**
     * Only entries whose action is "addColorStop" are applied, each with a position and a color
     * string. Other entries in the nested list are ignored.
     */
    private void applyColorStops(Object parentObject, JSONObject paramsObject) {
        JSONArray nestedArray = paramsObject.getJSONArray("nested");
        for (int i = 0; i < nestedArray.size(); i++) {
            JSONObject nestObject = nestedArray.getJSONObject(i);
            if (TextUtils.equals("addColorStop", nestObject.getString("action"))) {
                Object[] nestParams = parseParams(nestObject.getJSONArray("args"), "pos", "color");
                if (parentObject instanceof GLinearGradient) {
                    ((GLinearGradient) parentObject).addColorStop(asFloat(nestParams[0]), asString(nestParams[1]));
                } else if (parentObject instanceof GRadialGradient) {
                    ((GRadialGradient) parentObject).addColorStop(asFloat(nestParams[0]), asString(nestParams[1]));
                }
            }
        }
    }

    /**
     * Text-valued properties are skipped when the value is not a String, or is empty, or is "null"
     * in any case, because strValue stays empty for non-strings. Numeric properties go through
     * asFloat, and shadowBlur through asInt. Unknown names do nothing. A null name throws inside
     * the try, and like any other exception it is logged, not rethrown.
     */
    private void setContextProperty(String name, Object value) {
        try {
            String strValue = "";
            if (value instanceof String) {
                strValue = (String) value;
            }
            switch (name) {
            case "fillStyle":
                setFillStyleValue(value);
                break;
            case "strokeStyle":
                setStrokeStyleValue(value);
                break;
            case "globalAlpha":
                canvasContext.setGlobalAlpha(asFloat(value));
                break;
            case "lineWidth":
                canvasContext.setLineWidth(asFloat(value));
                break;
            case "lineCap":
                if (!isNullOrEmpty(strValue)) {
                    canvasContext.setLineCap(strValue);
                }
                break;
            case "lineJoin":
                if (!isNullOrEmpty(strValue)) {
                    canvasContext.setLineJoin(strValue);
                }
                break;
            case "miterLimit":
                canvasContext.setMiterLimit(asFloat(value));
                break;
            case "textAlign":
                if (!isNullOrEmpty(strValue)) {
                    canvasContext.setTextAlign(strValue);
                }
                break;
            case "textBaseline":
                if (!isNullOrEmpty(strValue)) {
                    canvasContext.setTextBaseline(strValue);
                }
                break;
            case "font":
                if (!isNullOrEmpty(strValue)) {
                    canvasContext.setFont(strValue);
                }
                break;
            case "shadowColor":
                if (!isNullOrEmpty(strValue)) {
                    canvasContext.setShadowColor(strValue);
                }
                break;
            case "shadowOffsetX":
                canvasContext.setShadowOffsetX(asFloat(value));
                break;
            case "shadowOffsetY":
                canvasContext.setShadowOffsetY(asFloat(value));
                break;
            case "shadowBlur":
                canvasContext.setShadowBlur(asInt(value));
                break;
            case "globalCompositeOperation":
                if (!isNullOrEmpty(strValue)) {
                    canvasContext.setGlobalCompositeOperation(strValue);
                }
                break;
            case "lineDashOffset":
                canvasContext.setLineDashOffset(asFloat(value));
                break;
            }
        } catch (Exception e) {
            CanvasLog.e(TAG, e);
        }
    }

    private void requestSwapBuffer() {
        // Picks the view by useOffScreen alone, so the matching view must be set.
        if (useOffScreen) {
            offScreenView.requestSwapBuffer();
        } else {
            canvasView.requestSwapBuffer();
        }
    }

    /**
     * A JSONObject value names a stored gradient or pattern by $callId. An empty id or an id with
     * no entry is logged and ignored. A String value is applied only if it is non-empty and at
     * most 64 characters; a 65-character string is logged and ignored.
     */
    private void setFillStyleValue(Object value) {
        if (value instanceof JSONObject) {
            String generatedId = ((JSONObject) value).getString("$callId");
            if (TextUtils.isEmpty(generatedId)) {
                CanvasLog.i(TAG, "invalid setFillStyle: nest callId isEmpty");
                return;
            }
            Object templValue = namedStyles.get(generatedId);
            if (templValue != null) {
                if (templValue instanceof GLinearGradient) {
                    canvasContext.setFillStyle((GLinearGradient) templValue);
                } else if (templValue instanceof GRadialGradient) {
                    canvasContext.setFillStyle((GRadialGradient) templValue);
                } else if (templValue instanceof GPattern) {
                    canvasContext.setFillStyle((GPattern) templValue);
                }
            } else {
                CanvasLog.i(TAG, "invalid setFillStyle: callId=" + generatedId + " not found");
            }
        } else if (value instanceof String) {
            String svalue = (String) value;
            if (!TextUtils.isEmpty(svalue)) {
                if (svalue.length() <= 64) {
                    canvasContext.setFillStyle(svalue);
                } else {
                    CanvasLog.i(TAG, "invalid setFillStyle:" + svalue);
                }
            }
        }
    }

    /**
     * Same rules as the fill style, except that a missing or unknown $callId is ignored without a
     * log entry.
     */
    private void setStrokeStyleValue(Object value) {
        if (value instanceof JSONObject) {
            String varId = ((JSONObject) value).getString("$callId");
            Object templValue = namedStyles.get(varId);
            if (templValue != null) {
                if (templValue instanceof GLinearGradient) {
                    canvasContext.setStrokeStyle((GLinearGradient) templValue);
                } else if (templValue instanceof GRadialGradient) {
                    canvasContext.setStrokeStyle((GRadialGradient) templValue);
                } else if (templValue instanceof GPattern) {
                    canvasContext.setStrokeStyle((GPattern) templValue);
                }
            }
        } else if (value instanceof String) {
            String svalue = (String) value;
            if (!TextUtils.isEmpty(svalue)) {
                if (svalue.length() <= 64) {
                    canvasContext.setStrokeStyle(svalue);
                } else {
                    CanvasLog.i(TAG, "invalid setStrokeStyle:" + svalue);
                }
            }
        }
    }

    private void fillRectPx(int x, int y, int width, int height) {
        canvasContext.fillRect(x, y, width, height);
    }

    private void clearRectPx(int x, int y, int width, int height) {
        canvasContext.clearRect(x, y, width, height);
    }

    private void rectPx(int x, int y, int width, int height) {
        canvasContext.rect(x, y, width, height);
    }

    /**
     * Draws at once only when the image is already in the local cache. Otherwise onFail does
     * nothing and the image is skipped, which is why dispatchCall preloads draw-call images before
     * flushing.
     */
    private void drawImageWithCallback( Object imagePath,
            final float sx, final float sy, final float sWidth, final float sHeight,
            final float dx, final float dy, final float dWidth, final float dHeight) {
        withImage(imagePath, new ImageCallback() {
            @Override
            public void onSuccess(Object sourcePath, CachedImage cachedImage) {
                drawCachedImage(cachedImage, sx, sy, sWidth, sHeight,
                        dx, dy, dWidth, dHeight);
            }

            @Override
            public void onFail(Object sourcePath) {
            }
        });
    }

    private void drawCanvasOnto(final String canvasId,
            final float sx, final float sy, final float sWidth, final float sHeight,
            final float dx, final float dy, final float dWidth, final float dHeight) {
        // The other canvas is named by its string id, and the nine values go to the context
        // unchanged.
        canvasContext.drawCanvas(canvasId, sx, sy, sWidth, sHeight,
                dx, dy, dWidth, dHeight);
    }

    /**
     * Returns a map with "base64" and "format". For fileType "jpg", the data URL starts with
     * "data:image/jpeg;base64,". If the bytes cannot be produced, both entries are empty strings.
     */
    private Map<String, Object> toDataUrl(Object actionArgs) {
        String base64 = "";
        String str = "";
        String imgType = "";
        Map<String, Object> ret = new HashMap<String, Object>();
        Object[] params = parseParams(actionArgs, "x", "y", "width", "height", "destWidth", "destHeight", "fileType", "quality");
        String fileType = normalizeFileType(params.length >= 7 ? asString(params[6]) : ""); // 对该类型无效传递及时报错，并返回合法的fileType
        byte[] bytes = getImageBytesForFileType(params, actionArgs, "toDataURL");
        if (bytes != null && bytes.length > 0) {
            // normalizeFileType returns only "png" or "jpg", so imgType is always set once bytes
            // exist.
            if (TextUtils.equals(fileType, "png")) {
                imgType = "image/png";
            } else if (TextUtils.equals(fileType, "jpg")) {
                imgType = "image/jpeg";
            }
            str = "data:" + imgType + ";base64,";
            String b64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(b64)) {
                base64 = str + b64;
            } else {
                CanvasLog.i(TAG, "handleToDataUrl toBase64 fail");
            }
        }
        ret.put("base64", base64);
        ret.put("format", imgType);
        return ret;
    }

    /**
     * Reads a region of the canvas and compresses it. A missing or non-positive width or height
     * means up to the canvas edge: with x 10 on a 300 dp wide canvas, w becomes 290. A destination
     * size of zero or less keeps the region size, and quality defaults to 1, which
     * compressImageData turns into 100.
     */
    private byte[] getImageBytesForFileType(Object[] params, Object actionArgs, String apiName) {
        int x = 0;
        int y = 0;
        int w;
        int h;
        if (params.length >= 2) {
            x = asInt(params[0]);
            y = asInt(params[1]);
        }
        if (params.length >= 4) {
            w = asInt(params[2]);
            h = asInt(params[3]);
        } else {
            w = 0;
            h = 0;
        }
        // if width or height not provided, use canvas size instead
        w = w > 0 ? w : getCanvasWidthInDp() - x;
        h = h > 0 ? h : getCanvasHeightInDp() - y;

        GImageData imageObj = canvasContext.getImageData(x, y, w, h);
        byte[] doImgData = null;
        if (imageObj != null && imageObj.pixels != null) {
            byte[] imgData = imageObj.pixels;
            CanvasLog.i(TAG, "getImageBytes result bytes len=" + imgData.length);
            int destWidth = params.length >= 6 ? asInt(params[4]) : 0;
            int destHeight = params.length >= 6 ? asInt(params[5]) : 0;
            destWidth = destWidth > 0 ? destWidth : w;
            destHeight = destHeight > 0 ? destHeight : h;
            String fileType = normalizeFileType(params.length >= 7 ? asString(params[6]) : "");
            float quality = params.length >= 8 ? asFloatOrDefault(params[7], 1f) : 1f;
            // The region's w and h are also the source bitmap size, so the pixel array from
            // getImageData is assumed to hold w by h RGBA pixels.
            doImgData = compressImageData(imgData, w, h, destWidth, destHeight, fileType, quality);
            if (doImgData == null) {
                CanvasLog.i(TAG, "getImageBytesForFileType.compress fail: " + apiName);
            }
        } else {
            CanvasLog.i(TAG, "getImageBytesForFileType.getImageData fail: " + apiName);
        }
        return doImgData;
    }

    /**
     * start draw image
     */
    private void drawCachedImage(CachedImage cachedImage,
            float sx, float sy, float sWidth, float sHeight,
            float dx, float dy, float dWidth, float dHeight) {
        canvasContext.drawImage(cachedImage.imageId,
                0, 0, sx, sy, sWidth, sHeight,
                dx, dy, dWidth, dHeight);
    }

    /**
     * The match is exact and case-sensitive: "jpg" and "png" pass, while "jpeg", "JPG" or an empty
     * value all become "png".
     */
    private String normalizeFileType(String fileType) {
        String validType = "";
        if (!TextUtils.isEmpty(fileType) && (TextUtils.equals("jpg", fileType) || (TextUtils.equals("png", fileType)))) {
            validType = fileType;
        } else {
            // 如果传递无效值，在不修改实现的情况下使用默认值
            validType = "png";
        }
        return validType;
    }

    /**
     * Only calls named "draw" have their URLs collected. New URLs start one batch load, and the
     * queue is flushed when that batch completes. With nothing new to load, the queue is flushed
     * at once unless earlier loads are still running; in that case the flush of an earlier batch's
     * completion callback also runs this call.
     */
    private boolean prepareImages(TinyCanvasCall call, final Runnable onReady) {
        List<String> pendingUrls = null;
        boolean pending = true;
        if (TextUtils.equals(call.name, "draw")) {
            List<String> tempUrls = collectImageUrls(call, loadingUrls);
            if (tempUrls != null && tempUrls.size() > 0) {
                if (pendingUrls != null) {
                    pendingUrls.addAll(tempUrls);
                } else {
                    pendingUrls = tempUrls;
                }
            }
        }
        if (pendingUrls != null && pendingUrls.size() > 0) {
            CanvasLog.i(TAG, "loadImage startBatchLoadImageAsync");
            batchLoadImages(pendingUrls, loadingUrls, new ImageLoader.ImageBatchLoadCallback() {
                @Override
                public void onLoadComplete(List<ImageLoadResult> loadedImages) {
                    onReady.run();
                }
            });
        } else {
            if (loadingUrls.size() > 0) {
                CanvasLog.i(TAG, "loadImage is loading, wait finished!");
            } else {
                onReady.run();
                pending = false;
            }
        }
        return pending;
    }

    /**
     * Looks only at JSONArray data. A URL is kept when it is not already cached, not already
     * loading, and not yet in the result. Returns null rather than an empty list when nothing
     * qualifies.
     */
    private List<String> collectImageUrls(TinyCanvasCall call, List<String> loadingUrls) {
        List<String> urls = null;
        if (call.data instanceof JSONArray) {
            JSONArray actions = (JSONArray) call.data;
            for (int i = 0; i < actions.size(); i++) {
                Object element = actions.get(i);
                if (element instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) element;
                    String action = "";
                    if (jsonObject.containsKey("action")) {
                        action = jsonObject.getString("action");
                    }
                    Object args = jsonObject.get("args");
                    String imgUrl = resolveImageUrl(action, args);
                    if (!TextUtils.isEmpty(imgUrl)
                            && findImage(imgUrl) == null
                            && loadingUrls.indexOf(imgUrl) < 0
                            && (urls == null || urls.indexOf(imgUrl) < 0)) {
                        if (urls == null) {
                            urls = new ArrayList<String>();
                        }
                        urls.add(imgUrl);
                    }
                }
            }
        }
        return urls;
    }

    /**
     * Only drawImage and createPattern carry image sources, read as the first argument under the
     * key "url". A string of digits alone is not treated as a URL.
     */
    private String resolveImageUrl(String method, Object actionParams) {
        String imgUrl = "";
        if (TextUtils.equals("drawImage", method) || TextUtils.equals("createPattern", method)) {
            Object[] params = parseParams(actionParams, "url");
            if (params.length > 0 && params[0] instanceof String) {
                imgUrl = asString(params[0]);
                if (CanvasUtils.isDigit(imgUrl)) {
                    // numeric ids are not urls, ignore them
                    imgUrl = "";
                }
            }
        }
        return imgUrl;
    }

    /**
     * Marks the URLs as loading before the load starts. The completion callback removes them one
     * occurrence per result by url, and only then forwards the results.
     */
    private void batchLoadImages(List<String> images, final List<String> loadingUrls, final ImageLoader.ImageBatchLoadCallback callback) {
        loadingUrls.addAll(images);
        imageLoader.batchLoadImage(getImageGroupId(), images, new ImageLoader.ImageBatchLoadCallback() {
            @Override
            public void onLoadComplete(List<ImageLoadResult> loadedImages) {
                for (ImageLoadResult loadedImage : loadedImages) {
                    loadingUrls.remove(loadedImage.url);
                }
                callback.onLoadComplete(loadedImages);
            }
        });
    }

    private boolean isCanvasReady() {
        // Off-screen mode is always ready. On-screen mode needs a set view whose isReady is true.
        return useOffScreen || (canvasView != null && canvasView.isReady());
    }

    /**
     * Returns 0 when the view for the current mode is not set. Callers such as clearRect and
     * getImageBytesForFileType treat 0 as "no size".
     */
    public int getCanvasWidthInDp() {
        if (useOffScreen) {
            return offScreenView != null ? offScreenView.getCanvasWidthInDp() : 0;
        } else {
            return canvasView != null ? canvasView.getCanvasWidthInDp() : 0;
        }
    }

    public int getCanvasHeightInDp() {
        if (useOffScreen) {
            return offScreenView != null ? offScreenView.getCanvasHeightInDp() : 0;
        } else {
            return canvasView != null ? canvasView.getCanvasHeightInDp() : 0;
        }
    }

    /**
     * Same rules as the dp getters, but reports the backing size in pixels.
     */
    public int getCanvasWidthInPx() {
        if (useOffScreen) {
            return offScreenView != null ? offScreenView.getCanvasWidth() : 0;
        } else {
            return canvasView != null ? canvasView.getCanvasWidth() : 0;
        }
    }

    public int getCanvasHeightInPx() {
        if (useOffScreen) {
            return offScreenView != null ? offScreenView.getCanvasHeight() : 0;
        } else {
            return canvasView != null ? canvasView.getCanvasHeight() : 0;
        }
    }

    /**
     * Measured view width converted from px to dp. Off-screen mode reports 0; on-screen mode reads
     * canvasView without a null check.
     */
    public int getViewWidthInDp() {
        if (useOffScreen) {
            return 0;
        } else {
            int width = canvasView.getMeasuredWidth();
            return CanvasUtils.px2dip(canvasView.getContext(), width);
        }
    }

    public int getViewHeightInDp() {
        if (useOffScreen) {
            return 0;
        } else {
            int height = canvasView.getMeasuredHeight();
            return CanvasUtils.px2dip(canvasView.getContext(), height);
        }
    }

    /**
     * Per-instance group: an appId of "demo" gives "demo_" followed by this object's hash code.
     * dispose removes exactly this group.
     */
    private String getImageGroupId() {
        return this.appId + "_" + String.valueOf(hashCode());
    }

    /**
     * Uses a page-scoped group when the loader has a page; otherwise the group is just appId.
     */
    private String getPageImageGroupId() {
        if (imageLoader != null) {
            Page h5Page = imageLoader.getH5Page();
            if (h5Page != null) {
                return CanvasUtils.buildImageGroupId(appId, h5Page);
            }
        }
        return appId;
    }

    /**
     * Runs the callback synchronously with the cached image or with a failure, and also returns
     * the image, or null.
     */
    private CachedImage withImage(Object sourcePath, ImageCallback callback) {
        CachedImage canvasImage = findImage(sourcePath);
        if (canvasImage != null) {
            callback.onSuccess(sourcePath, canvasImage);
        } else {
            callback.onFail(sourcePath);
        }
        return canvasImage;
    }

    /**
     * Looks in this instance's group first, then in the page group, so images loaded for the page
     * are shared too.
     */
    private CachedImage findImage(Object imageUrl) {
        CachedImage cachedImage = imageLoader.getLocal(getImageGroupId(), imageUrl);
        if (cachedImage == null) {
            cachedImage = imageLoader.getLocal(getPageImageGroupId(), imageUrl);
        }
        return cachedImage;
    }

    private String asString(Object value) {
        return CanvasUtils.toStr(value);
    }

    private int asInt(Object value) {
        return CanvasUtils.toInteger(value);
    }

    private float asFloat(Object value) {
        return asFloatOrDefault(value, 0f);
    }

    private float asFloatOrDefault(Object value, float defValue) {
        return CanvasUtils.toFloat(value, defValue);
    }

    private boolean isNullOrEmpty(String value) {
        // Also treats the literal text "null", in any letter case, as empty.
        return TextUtils.isEmpty(value) || TextUtils.equals("null", value.toLowerCase());
    }

    /**
     * Grows the shared buffer to twice the key count when it is too small; 30 keys would allocate
     * 60 slots. The buffer is never shrunk.
     */
    private Object[] parseParams(Object paramsObject, String... paramKeys) {
        if (paramBuffer.length < paramKeys.length) {
            paramBuffer = null;
            paramBuffer = new Object[paramKeys.length * 2];
        }
        return CanvasUtils.parseParams(paramBuffer, paramsObject, paramKeys);
    }

    /**
     * Both methods are called synchronously by withImage, exactly one per lookup.
     */
    private interface ImageCallback {
        void onSuccess(Object sourcePath, CachedImage cachedImage);

        void onFail(Object sourcePath);
    }
}
