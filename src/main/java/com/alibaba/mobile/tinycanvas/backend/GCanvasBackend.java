/*
 * Runs canvas calls against a GCanvas object and its cached 2D context. commitCanvasCall drops
 * calls without a name and passes the rest to dispatch. Calls named "draw" carry a compact command
 * string: flushCommands prefixes it with a size header, executes it and swaps. Every other call
 * becomes a CanvasCommand whose name is looked up in commandMap and handled in the switch of
 * executeDrawSubAction. Callbacks get results synchronously, except that draw callbacks always get
 * null and loadImage callbacks are not called here. commandBuilder and paramsBuffer are reused
 * across calls, and renderFrameCount grows by one per executed flush.
 */
package com.alibaba.mobile.tinycanvas.backend;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.tinycanvas.misc.TinyImageCacheData;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GImageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Canvas Backend GCanvas实现,提供与引擎相关的Canvas API实现
 */
public class GCanvasBackend extends CanvasBackend {
    public View hostView;
    public GCanvasObject canvasObject;
    public GCanvas2DContext canvas2DContext;  // 预创建的2d-context

    /**
     * Optional; when null, flushes run without start/end notifications.
     */
    public Listener listener;

    /**
     * 帧计数(每执行一次引擎渲染累计增加1)
     */
    public int renderFrameCount;

    /**
     * <(short code, command)> 代码命令映射
     */
    public Map<String, Integer> commandMap;

    /**
     * Scratch buffer for buildCommands; it is cleared before each use, and toString returns a
     * separate String, so reuse does not alter earlier results.
     */
    public StringBuilder commandBuilder;
    public String domId;
    public String appId;

    /**
     * compact 协议短命令，对象缓冲复用，存储lineTo等类似调用参数
     */
    public Object[] paramsBuffer;
    /**
     * Only passed through to the trace events.
     */
    public boolean cubeTinyApp;

    /**
     * backendParams.canvasObject must be non-null, because its 2D context is fetched here and
     * cached for all later drawing.
     */
    public GCanvasBackend(GCanvasBackendParams backendParams) {
        this.hostView = backendParams.hostView;
        this.domId = backendParams.domId;
        this.appId = backendParams.appId;
        this.cubeTinyApp = backendParams.isCubeTinyApp;

        // Starts with 24 slots; parseParams replaces it with a larger array when a call needs more
        // keys.
        this.paramsBuffer = new Object[24];
        commandMap = new HashMap<>();
        // Only these five names are accepted by executeDrawSubAction; any other name is logged,
        // traced and yields null.
        commandMap.put("measureText", 23);
        commandMap.put("getImageData", 24);
        commandMap.put("putImageData", 25);
        commandMap.put("toTempFilePath", 26);
        commandMap.put("toDataURL", 36);//toDataURL vs toTempFilePath 要区分开，因为处理结果不同

        commandBuilder = new StringBuilder();

        this.canvasObject = backendParams.canvasObject;
        this.canvas2DContext = canvasObject.getCanvas2DContext();
    }

    /**
     * Null calls and calls with an empty name are dropped without invoking their callback.
     */
    @Override public void commitCanvasCall(CanvasCall canvasCall) {
        if (canvasCall == null || TextUtils.isEmpty(canvasCall.name)) {
            return;
        }

        dispatch(canvasCall);
    }

    @Override
    public Object invokeCanvasCommand(CanvasCommand canvasCommand) {
        JSONObject jsonObject = null;
        // extParams is forwarded only when it is a JSONObject; any other type arrives as null.
        if (canvasCommand.extParams instanceof JSONObject) {
            jsonObject = (JSONObject)canvasCommand.extParams;
        }
        return executeDrawSubAction(canvasCommand.name, canvasCommand.params, jsonObject, canvasCommand.callback);
    }


    /**
     * Called by putImageData after pixels are written.
     */
    public final void swapBuffer() {
        this.canvasObject.swapBuffer();
    }


    /**
     * With draw true, prepends a header built from the canvas size: for example, a 300x150 canvas
     * and commands "X" give "c0,0,300,150;X". With draw false, clearRect is sent with zero
     * arguments through executeDrawAction and an empty string is returned.
     */
    public final String buildCommands(boolean draw, String commands) {
        if (draw) {
            int width = getCanvasWidth();
            if (width <= 0) { // 未设置尺寸时使用99999，保证无论如何，绘制命令都能输出
                width = 99999;
            }
            int height = getCanvasHeight();
            if (height <= 0) { // 未设置尺寸时使用99999，保证无论如何，绘制命令都能输出
                height = 99999;
            }
            // Resetting the length reuses the builder's storage instead of appending to the
            // previous header and commands.
            commandBuilder.setLength(0); // 清空builder
            commandBuilder.append("c0,0,").append(width).append(",")
                    .append(height).append(";");
            return commandBuilder.append(commands).toString();
        } else {
            executeDrawAction("clearRect", new Object[]{0, 0, 0, 0}, null);
            return "";
        }
    }

    /**
     * Reads a canvas region and compresses it into an encoded image. params are positional (x, y,
     * width, height, destWidth, destHeight, fileType, quality), and missing trailing entries keep
     * their defaults. Returns null if the pixels can't be read or compression fails. Each failure
     * is traced under the toDataURL or toTempFilePath event, chosen by tag.
     */
    public final byte[] getImageBytes(Object[] params, Object origParams, String tag) {
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

        if (params.length >= 2) {
            x = toInteger(params[0]);
            y = toInteger(params[1]);
        }

        if (params.length >= 4) {
            width = toInteger(params[2]);
            height = toInteger(params[3]);
        }

        // A non-positive size reaches the canvas edge: on a 300-wide canvas with x 50, the width
        // becomes 250.
        if (width <= 0) {
            width = getCanvasWidth() - x;
        }
        if (height <= 0) {
            height = getCanvasHeight() - y;
        }

        GImageData imageData = canvas2DContext.getImageData(x, y, width, height);
        byte[] finalData = null;
        if (imageData != null && imageData.pixels != null) {
            TinyLogUtils.i("getImageBytes result bytes len=" + imageData.pixels.length);
            int destWidth = 0;
            int destHeight = 0;
            String fileType = "";
            float quality = 1F;

            if (params.length >= 6) {
                destWidth = toInteger(params[4]);
                destHeight = toInteger(params[5]);
            }
            // Output size defaults to the source size, so no scaling happens unless destWidth or
            // destHeight is positive.
            if (destWidth <= 0) {
                destWidth = width;
            }
            if (destHeight <= 0) {
                destHeight = height;
            }
            if (params.length >= 7) {
                fileType = toStr(params[6]);
            }
            if (params.length >= 8) {
                quality = toFloat(params[7], 1.0F);
            }
            // Any type other than exactly "jpg" or "png" is compressed as png.
            fileType = normalizeImageType(fileType);
            finalData = TinyCanvasUtil.compressImageData(imageData.pixels, width, height,
                    destWidth, destHeight, fileType, quality);
            if (finalData == null) {
                TinyLogUtils.i("getImageBytesForFileType.compress fail: " + tag);
                // Compression failures pass "2" to the trace, and failed pixel reads below pass
                // "1".
                if (TextUtils.equals(tag, "toDataURL")) {
                    TinyTraceUtil.traceEventToDataUrl(this.appId, this.domId, this,
                            origParams, "2",
                            this.cubeTinyApp);
                } else {
                    TinyTraceUtil.traceEventToTempFilePath(this.appId, this.domId, this,
                            origParams, "2",
                            this.cubeTinyApp);
                }
            }
        } else {
            TinyLogUtils.i("getImageBytesForFileType.getImageData fail: " + tag);
            if (TextUtils.equals(tag, "toDataURL")) {
                TinyTraceUtil.traceEventToDataUrl(this.appId, this.domId, this,
                        origParams, "1",
                        this.cubeTinyApp);
            } else {
                TinyTraceUtil.traceEventToTempFilePath(this.appId, this.domId, this,
                        origParams, "1",
                        this.cubeTinyApp);
            }
        }
        return finalData;
    }

    /**
     * 执行measureText、getImageData、putImageData、toTempFilePath、toDataURL子命令
     */
    public final Object executeDrawSubAction(String subAction, final Object origParams, JSONObject extra, final Callback callback) {
        // Empty or unmapped names stop here, which also keeps the later commandMap.get from
        // unboxing null.
        if (TextUtils.isEmpty(subAction) || !commandMap.containsKey(subAction)) {
            TinyLogUtils.w("invalid draw sub action: " + subAction);
            TinyTraceUtil.traceEventInvalidDrawSubAction(this.appId, this.domId, subAction, this.cubeTinyApp);
            return null;
        }
        if (origParams != null) {
            if (origParams instanceof Map) {
                ((Map)origParams).size();
            } else if (origParams instanceof JSONArray) {
                ((JSONArray)origParams).size();
            } else {
                Object[] paramArray = (Object[])origParams;
            }
        }
        int code = commandMap.get(subAction);
        Object retVal = null;
        switch (code) {
            // The font is set between save and restore, so it applies only to this measurement;
            // empty text skips measuring and yields 0.
            case 23: { // measureText
                Object[] params = parseParams(origParams, "text", "font");
                canvas2DContext.save();
                canvas2DContext.setFont(toStr(params[1]));
                String text = toStr(params[0]);
                float width = 0;
                if (!TextUtils.isEmpty(text)) {
                    width = canvas2DContext.measureText(text);
                    // A non-positive width for non-empty text is logged and traced but still
                    // returned.
                    if (width <= 0) {
                        TinyLogUtils.i("measureText return 0:" + width + "," + text);
                        TinyTraceUtil.traceEventMeasureTextFail(this.appId, this.domId, text,
                                this.cubeTinyApp);
                    }

                }
                canvas2DContext.restore();
                retVal = width;
                canvas2DContext.flushCommand();
                break;
            }
            //[x,y,width,height]
            case 24: { // getImageData
                // Negative sizes flip the rectangle to its positive form: x 10 with width -4 reads
                // from column 6 with width 4. The traces still report the values as passed.
                Object[] params = parseParams(origParams, "x", "y", "width", "height");
                int x = toInteger(params[0]);
                int y = toInteger(params[1]);
                int width = toInteger(params[2]);
                int height = toInteger(params[3]);
                int left = x;
                int top = y;
                int absWidth = width;
                int absHeight = height;
                if (width < 0) {
                    left += width;
                    absWidth = Math.abs(width);
                }
                if (height < 0) {
                    top += height;
                    absHeight = Math.abs(height);
                }
                // 尺寸超过8192时不读取像素
                if (absWidth > 8192 || absHeight > 8192) {
                    // Returned immediately as the result, skipping the pixel read and the flush.
                    Map<String, Object> errorRet = new HashMap<>();
                    errorRet.put("error", "size exceed 8192");
                    TinyTraceUtil.traceEventGetImageDataFail(this.appId, this.domId, this, x, y,
                            width, height, this.cubeTinyApp);
                    return errorRet;
                }
                GImageData imageData = canvas2DContext.getImageData(left, top, absWidth, absHeight);
                if (imageData != null && imageData.pixels != null) {
                    Map<String, Object> retMap = new HashMap<>();
                    retMap.put("width", imageData.width);
                    retMap.put("height", imageData.height);
                    // Masking turns each signed byte into 0..255 (byte -1 becomes 255), so callers
                    // get unsigned channel values.
                    int[] data = new int[imageData.pixels.length];
                    for (int i = 0; i < imageData.pixels.length; i++) {
                        data[i] = imageData.pixels[i] & 0xff;
                    }
                    retMap.put("data", data);
                    retVal = retMap;
                } else {
                    Map<String, Object> errorRet = new HashMap<>();
                    errorRet.put("error", "get fail: pixels is empty");
                    TinyLogUtils.i("getImageData fail: pixels is empty");
                    TinyTraceUtil.traceEventGetImageDataFail(this.appId, this.domId, this, x, y,
                            width, height, this.cubeTinyApp);
                    retVal = errorRet;
                }
                break;
            }
            case 25: { // putImageData
                // Pixel data comes only from the "data" list of a JSONObject or Map; with any
                // other parameter shape, pixels stays null and only a failure is traced.
                Object[] params = parseParams(origParams, "x", "y", "width", "height", "dirtyX", "dirtyY", "dirtyWidth", "dirtyHeight");
                List data = null;
                if (origParams instanceof JSONObject) {
                    data = ((JSONObject)origParams).getJSONArray("data");
                } else if (origParams instanceof Map) {
                    Object o = ((Map)origParams).get("data");
                    if (o instanceof List) {
                        data = (List)o;
                    }
                }
                byte[] pixels = null;
                if (data != null) {
                    pixels = new byte[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        Object val = data.get(i);
                        byte pixel;
                        // Each entry is narrowed to one byte: a Character, or a String's first
                        // char, by its code; an Integer by its low 8 bits (256 becomes 0);
                        // anything else becomes 0.
                        if (val instanceof Character) {
                            pixel = (byte)((Character)val).charValue();
                        } else if (val instanceof String) {
                            pixel = (byte)((String)val).charAt(0);
                        } else if (val instanceof Integer) {
                            pixel = (byte)((Integer)val).intValue();
                        } else {
                            pixel = 0;
                        }
                        pixels[i] = pixel;
                    }
                }
                if (pixels != null) {
                    int x = toInteger(params[0]);
                    int y = toInteger(params[1]);
                    int width = toInteger(params[2]);
                    int height = toInteger(params[3]);
                    int dirtyX = toInteger(params[4]);
                    int dirtyY = toInteger(params[5]);
                    int dirtyWidth = toInteger(params[6]);
                    int dirtyHeight = toInteger(params[7]);
                    // A non-positive dirty size falls back to the full image size.
                    if (dirtyWidth <= 0) {
                        dirtyWidth = width;
                    }
                    if (dirtyHeight <= 0) {
                        dirtyHeight = height;
                    }
                    // The product is computed in long so large sizes can't overflow past the
                    // check; the buffer must hold width*height*4 bytes, so 2x2 needs at least 16.
                    if (width <= 0 || height <= 0 || (long) width * height * 4 > pixels.length) {
                        TinyLogUtils.i("putImageData fail: pixels length mismatch " + pixels.length
                                + "," + width + "," + height);
                        TinyTraceUtil.traceEventPutImageDataFail(this.appId, this.domId, x, y,
                                width, height, this.cubeTinyApp);
                    } else {
                        // Clips the dirty rectangle to the image: with width 10, dirtyX -3 and
                        // dirtyWidth 5 become 0 and 2, and dirtyX 8 with dirtyWidth 5 is cut to
                        // width 2.
                        if (dirtyX < 0) {
                            dirtyWidth += dirtyX;
                            dirtyX = 0;
                        }
                        if (dirtyY < 0) {
                            dirtyHeight += dirtyY;
                            dirtyY = 0;
                        }
                        if ((long) dirtyX + dirtyWidth > width) {
                            dirtyWidth = width - dirtyX;
                        }
                        if ((long) dirtyY + dirtyHeight > height) {
                            dirtyHeight = height - dirtyY;
                        }
                        // An empty dirty area skips the write, but the buffer is still swapped
                        // below.
                        if (dirtyWidth > 0 && dirtyHeight > 0) {
                            GImageData imageData = new GImageData();
                            imageData.pixels = pixels;
                            imageData.width = width;
                            imageData.height = height;
                            canvas2DContext.putImageData(imageData, x, y, dirtyX, dirtyY,
                                    dirtyWidth, dirtyHeight);
                        }
                        swapBuffer();
                    }
                } else {
                    TinyLogUtils.i("putImageData fail: pixels is empty");
                    TinyTraceUtil.traceEventPutImageDataFail(this.appId, this.domId, 0, 0, 0, 0,
                            this.cubeTinyApp);
                }
                break;
            }
            case 36:  // 36, toDataURL
                // Always yields a map with base64 and format keys, even on failure.
                retVal = handleToDataUrl(origParams);
                break;
            case 26: { //toTempFilePath
                // Uses the same positional layout as toDataURL; the result is the encoded bytes,
                // or null on failure.
                Object[] params = parseParams(origParams, "x", "y", "width", "height", "destWidth",
                        "destHeight", "fileType", "quality");
                retVal = getImageBytes(params, origParams, "toTempFilePath");
                break;
            }
            default:
                break;

        }
        return retVal;
    }


    /**
     * Callback-free form of executeDrawSubAction; buildCommands uses it for clearRect.
     */
    public final Object executeDrawAction(String subAction, Object canvasActionParams,
            JSONObject extra) {
        return executeDrawSubAction(subAction, canvasActionParams, extra, null);
    }

    /**
     * Only String data under protocol version 1 (the default when none is given) is flushed.
     * Integer data with that version is accepted but not drawn, while other versions or data types
     * are logged and traced. The callback always gets null, whatever happened.
     */
    public final void handleDrawCall(CanvasCall canvasCall) {
        boolean needReserve = CanvasCall.isDrawCallReserve(canvasCall);
        Object data = canvasCall.data;
        if (data instanceof String || data instanceof Integer) {
            String protocolVersion = CanvasCall.getProtocolVersion(canvasCall);
            if (TextUtils.isEmpty(protocolVersion)) {
                protocolVersion = "1";
            }
            if (TextUtils.equals(protocolVersion, "1")) {
                if (canvasCall.data instanceof String) {
                    flushCommands((String)canvasCall.data, needReserve);
                }
            } else {
                TinyLogUtils.w(String.format(
                        "协议版本%s高于客户端支持版本1", protocolVersion));
                TinyTraceUtil.traceEventProtocolNotMatch(this.appId, this.domId, protocolVersion,
                        this.cubeTinyApp);
            }
        } else {
            TinyLogUtils.w(String.format("json Canvas Commands not support %s", canvasCall));
        }
        if (canvasCall.callback != null) {
            canvasCall.callback.onResult(null);
        }
    }

    /**
     * Listener hooks around each flush; nothing happens when no listener is set.
     */
    public final void notifyFlushCommandsStart(String canvasCommands, boolean needReserve) {
        if (listener != null) {
            listener.onFlushCommandsStart(canvasCommands, needReserve);
        }
    }

    public final void notifyFlushCommandsEnd(String canvasCommands, boolean needReserve) {
        if (listener != null) {
            listener.onFlushCommandsEnd(canvasCommands, needReserve);
        }
    }

    /**
     * Unless reserve is set, the size header is prepended, so only reserved calls can reach the
     * empty-command branch. Each executed flush notifies start, executes and swaps, counts one
     * frame, then notifies end.
     */
    public final void flushCommands(String commands, boolean reserve) {
        if (!reserve) {
            commands = buildCommands(true, commands);
        }
        if (!TextUtils.isEmpty(commands)) {
            notifyFlushCommandsStart(commands, reserve);
            canvasObject.execCommandsAndSwap(commands);
            ++renderFrameCount;
            notifyFlushCommandsEnd(commands, reserve);
        } else {
            TinyLogUtils.w("compact协议下command为空");
        }
    }


    /**
     * Offscreen canvases count as ready at once; a missing canvas object never does.
     */
    public final boolean isCanvasReady() {
        if (canvasObject == null) {
            return false;
        }
        if (canvasObject.isOffscreen()) {
            //离屏canvas无需等待就绪
            return true;
        }
        return canvasObject.isReady();
    }

    public final void dispatch(CanvasCall canvasCall) {
        // Routing is by name alone: exactly "draw" goes to handleDrawCall, and everything else
        // goes through commandMap.
        if (CanvasCall.isDrawCall(canvasCall)) {
            handleDrawCall(canvasCall);
        } else {
            handleNonDrawCall(canvasCall);
        }
    }

    /**
     * The command result is handed to the callback right away, except for "loadImage", whose
     * callback is left untouched here.
     */
    public final void handleNonDrawCall(CanvasCall canvasCall) {
        CanvasCommand canvasCommand = CanvasCall.toCanvasCommand(canvasCall);
        Object result = invokeCanvasCommand(canvasCommand);
        boolean isAsync = TextUtils.equals("loadImage", canvasCall.name);
        if (canvasCall.callback != null && !isAsync) {
            canvasCall.callback.onResult(result);
        }
    }

    /**
     * Logs the frame total, clears the command builder, then destroys the canvas object through
     * destroyCanvasObject.
     */
    public void dispose() {
        TinyLogUtils.i("GCanvasBackend dispose, render frames:" + renderFrameCount);
        if (commandBuilder != null) {
            commandBuilder.setLength(0);
        }
        destroyCanvasObject();
    }

    /**
     * {"x": 0, "y": 0, "width": 120, "height": 120, "fileType": "png", "destWidth": 120, "destHeight": 120, "quality": 1}
     * 返回：base64格式的图片
     */
    public final Map<String, Object> handleToDataUrl(Object origParams) {
        boolean success = true;
        StringBuilder sb = new StringBuilder();
        Object[] params = parseParams(origParams, "x", "y", "width", "height", "destWidth",
                "destHeight", "fileType", "quality");
        String fileType = "";
        if (params.length >= 7) {
            fileType = toStr(params[6]);
        }
        fileType = normalizeImageType(fileType);
        byte[] data = getImageBytes(params, origParams, "toDataURL");
        String type = "";
        if (data != null && data.length > 0) {
            if (TextUtils.equals(fileType, "png")) {
                type = "image/png";
            } else if (TextUtils.equals(fileType, "jpg")) {
                type = "image/jpeg";
            }
            String prefix = "data:" + type + ";base64,";
            String base64Str = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64Str)) {
                sb.append(prefix).append(base64Str);
            } else {
                success = false;
                TinyLogUtils.i("handleToDataUrl toBase64 fail");
                TinyTraceUtil.traceEventToTempFilePath(this.appId, this.domId, this,
                        origParams, "3",
                        this.cubeTinyApp);
            }
        } else {
            success = false;
        }
        Map<String, Object> retMap = new HashMap<>();
        retMap.put("base64", success ? sb.toString() : "");
        retMap.put("format", type);
        return retMap;
    }

    /**
     * Matching is case-sensitive: "jpg" and "png" pass through, while "jpeg", "JPG", null or empty
     * all become "png".
     */
    public final String normalizeImageType(String fileType) {
        String finalFileType = "png";
        if (!TextUtils.isEmpty(fileType)) {
            if (TextUtils.equals("jpg", fileType) || TextUtils.equals("png", fileType)) {
                finalFileType = fileType;
            }
        }
        return finalFileType;
    }

    /**
     * When the buffer has fewer slots than keys, it is replaced with one twice the key count (13
     * keys give 26 slots). The buffer is then passed to TinyCanvasUtil.parseParams with the keys
     * in positional order.
     */
    public final Object[] parseParams(Object params, String... reservedKey) {
        if (paramsBuffer.length < reservedKey.length) {
            paramsBuffer = null;
            paramsBuffer = new Object[reservedKey.length * 2];
        }
        return TinyCanvasUtil.parseParams(paramsBuffer, params, reservedKey);
    }

    public final int toInteger(Object param) {
        return TinyCanvasUtil.toInteger(param);
    }

    public final float toFloat(Object val, float defaultVal) {
        return CanvasUtil.toFloat(val, defaultVal);
    }

    public final String toStr(Object val) {
        return TinyCanvasUtil.toStr(val);
    }

    /**
     * 设置当前视图窗口的尺寸
     */
    public void setCanvasDimension(int width, int height) {
        if (canvasObject != null) {
            canvasObject.setCanvasDimension(width, height);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 以像素为单位的宽度
     */
    public int getCanvasWidth() {
        // Returns 0 without a canvas object; buildCommands and getImageBytes treat a non-positive
        // size as unset.
        return canvasObject == null ? 0 : canvasObject.getCanvasWidth();
    }

    /**
     * 以像素为单位的高度
     */
    public int getCanvasHeight() {
        return canvasObject == null ? 0 : canvasObject.getCanvasHeight();
    }

    /**
     * 视图窗口的宽度, 以dp为单位
     */
    public int getViewWidthInDp() {
        // Based on the measured width, so it is 0 before the host view is measured or when there
        // is no host view.
        if (hostView != null) {
            return TinyCanvasUtil.px2dip(hostView.getContext(), hostView.getMeasuredWidth());
        }
        return 0;
    }

    /**
     * 视图窗口的高度, 以dp为单位
     */
    public int getViewHeightInDp() {
        if (hostView != null) {
            return TinyCanvasUtil.px2dip(hostView.getContext(), hostView.getMeasuredHeight());
        }
        return 0;
    }

    public GCanvasObject getGCanvasObject() {
        return canvasObject;
    }

    public final void destroyCanvasObject() {
        if (canvasObject != null) {
            canvasObject.destroy();
        }
    }

    public final void drawCachedImage(TinyImageCacheData cachedData,
            float sx, float sy, float oW, float oH, float dx, float dy, float dW,
            float dH) {
        // Passes the cached image's imageId, two zero arguments and the eight given coordinates
        // straight to drawImage.
        canvas2DContext.drawImage(cachedData.imageId, 0, 0, sx, sy, oW, oH, dx, dy, dW, dH);
    }

    /**
     * Both hooks get the exact command string being executed and its reserve flag, before and
     * after execution.
     */
    public interface Listener {
        public void onFlushCommandsStart(String commands, boolean reserve);

        public void onFlushCommandsEnd(String commands, boolean reserve);
    }
}
