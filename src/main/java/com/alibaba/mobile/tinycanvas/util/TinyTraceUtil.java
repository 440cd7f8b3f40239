/*
 * Reports canvas failures and image exports as trace events. Each traceEvent method fills a string
 * map with the dom id, the renderer ("cube" or "web") and details for its case, such as canvas and
 * view sizes, region or URL. It then passes the map and a fixed event id to traceEvent. traceEvent
 * wraps them with the app id and type "event" and hands the result to the trace plugin. Nested
 * details are flattened by joinExtraInfo into one "extra_info" string.
 */
package com.alibaba.mobile.tinycanvas.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.canvas.plugin.CanvasTracePlugin;
import com.alibaba.mobile.tinycanvas.backend.GCanvasBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供打点功能
 */
public class TinyTraceUtil {

    /**
     * 将渲染器信息放入extInfo
     */
    public static void putRenderer(Map<String, String> extInfo, boolean isCube) {
        extInfo.put("renderer", isCube ? "cube" : "web");
    }

    /**
     * 格式化描述字符串，便于查看
     * 格式: key1=value1|key2=value2|key3=value3....|keyN=valueN
     */
    public static String joinExtraInfo(Map<String, String> extraInfo) {
        if (extraInfo == null || extraInfo.isEmpty()) {
            return "";
        }

        List<String> items = new ArrayList<>();
        for (String key : extraInfo.keySet()) {
            // Builds items such as "x=1" and "y=2" joined as "x=1|y=2". The order follows HashMap
            // iteration, so it is not guaranteed, and null values print as "null".
            items.add(key + "=" + extraInfo.get(key));
        }

        if (items.isEmpty()) {
            return "";
        }

        return TextUtils.join("|", items);
    }

    public static void traceEventWithJsonExtra(String appId, String domId, GCanvasBackend gCanvas, String eventId, Object extra, String failCode, boolean isRendererCube) {
        // 埋点打点
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("canvas_dom_id", domId);
        extraParams.put("canvas_width", String.valueOf(gCanvas.getCanvasWidth()));
        extraParams.put("canvas_height", String.valueOf(gCanvas.getCanvasHeight()));
        extraParams.put("width", String.valueOf(gCanvas.getViewWidthInDp()));
        extraParams.put("height", String.valueOf(gCanvas.getViewHeightInDp()));
        extraParams.put("fail_code", failCode);
        putRenderer(extraParams, isRendererCube);

        // extra_info格式化
        if (extra instanceof JSONObject) {
            JSONObject extraJo = (JSONObject) extra;
            Set<String> keys = extraJo.keySet();
            Map<String, String> extraMap = new HashMap<>();
            for (String eachKey : keys) {
                extraMap.put(eachKey, TinyCanvasUtil.toStr(extraJo.get(eachKey)));
            }

            extraParams.put("extra_info", joinExtraInfo(extraMap));
        }

        traceEvent(appId, eventId, extraParams);
    }

    public static void traceEvent(String instanceId, String eventId, Map<String, String> extParam) {
        Map<String, Object> traceParam = new HashMap<>();
        traceParam.put("appId", instanceId);
        traceParam.put("type", "event");
        traceParam.put("eventId", eventId);
        traceParam.put("extParam", extParam);

        CanvasTracePlugin tracePlugin = CanvasPluginManager.getInstance().getTracePlugin();
        // When no trace plugin is registered, the event is dropped without any error.
        if (tracePlugin != null) {
            tracePlugin.trace(traceParam);
        }
    }

    public static void traceEventGetImageDataFail(String appId, String domId, GCanvasBackend gCanvas, int x, int y, int width, int height, boolean isRendererCube) {
        //getImageData失败
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        extraParam.put("canvas_width", String.valueOf(gCanvas.getCanvasWidth()));
        extraParam.put("canvas_height", String.valueOf(gCanvas.getCanvasHeight()));
        extraParam.put("width", String.valueOf(gCanvas.getViewWidthInDp()));
        extraParam.put("height", String.valueOf(gCanvas.getViewHeightInDp()));
        putRenderer(extraParam, isRendererCube);

        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("x", String.valueOf(x));
        extraInfo.put("y", String.valueOf(y));
        extraInfo.put("w", String.valueOf(width));
        extraInfo.put("h", String.valueOf(height));

        // The region becomes one field, for example "x=0|y=0|w=100|h=50" in some order.
        extraParam.put("extra_info", joinExtraInfo(extraInfo));
        traceEvent(appId, "102010", extraParam);
    }

    public static void traceEventImageLoadFail(String appId, String domId, String url, boolean isRendererCube) {
        //图片加载失败
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        putRenderer(extraParam, isRendererCube);

        // URLs longer than 1024 characters keep only their first 1024. A 1500-character data URL
        // is cut to 1024, and shorter or empty URLs are stored unchanged.
        if (!TextUtils.isEmpty(url) && url.length() > 1024) {
            url = url.substring(0, 1024);
        }
        extraParam.put("img_url", url);
        traceEvent(appId, "102013", extraParam);
    }

    public static void traceEventInitFail(String appId, String domId, int originWidth, int originHeight, boolean isRendererCube) {
        //初始化canvas失败
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        extraParam.put("width", String.valueOf(originWidth));
        extraParam.put("height", String.valueOf(originHeight));
        putRenderer(extraParam, isRendererCube);
        traceEvent(appId, "10203", extraParam);
    }

    public static void traceEventInvalidCall(String appId, String domId, String commandName, boolean isRendererCube) {
        //非法调用action
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        // A null or empty command name is recorded as "" rather than null.
        extraParam.put("action", (TextUtils.isEmpty(commandName) ? "" : commandName));
        putRenderer(extraParam, isRendererCube);
        traceEvent(appId, "10205", extraParam);
    }

    public static void traceEventInvalidDrawSubAction(String appId, String domId, String subActionName, boolean isRendererCube) {
        //drawImage子参数不正确
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        extraParam.put("draw_action_name", TextUtils.isEmpty(subActionName) ? "" : subActionName);
        putRenderer(extraParam, isRendererCube);
        traceEvent(appId, "10206", extraParam);
    }

    public static void traceEventMeasureTextFail(String appId, String domId, String text, boolean isRendererCube) {
        //measureText失败
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        // The text is stored as given, without truncation, so long text goes into the event in
        // full.
        extraParam.put("text", text);
        putRenderer(extraParam, isRendererCube);
        traceEvent(appId, "10208", extraParam);
    }

    public static void traceEventProtocolNotMatch(String appId, String domId, String version, boolean isRendererCube) {
        //协议版本不匹配
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        extraParam.put("version", version);
        putRenderer(extraParam, isRendererCube);
        traceEvent(appId, "10207", extraParam);
    }

    public static void traceEventPutImageDataFail(String appId, String domId, int x, int y, int width, int height, boolean isRendererCube) {
        //putImageData失败
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("canvas_dom_id", domId);
        putRenderer(extraParam, isRendererCube);

        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("x", String.valueOf(x));
        extraInfo.put("y", String.valueOf(y));
        extraInfo.put("w", String.valueOf(width));
        extraInfo.put("h", String.valueOf(height));
        extraParam.put("extra_info", joinExtraInfo(extraInfo));
        traceEvent(appId, "10209", extraParam);
    }

    public static void traceEventToDataUrl(String appId, String domId, GCanvasBackend gCanvas, Object extra, String failCode, boolean isRendererCube) {
        //toDataURL打点
        traceEventWithJsonExtra(appId, domId, gCanvas, "102012", extra, failCode, isRendererCube);
    }

    public static void traceEventToTempFilePath(String appId, String domId, GCanvasBackend gCanvas, Object extra, String failCode, boolean isRendererCube) {
        //toTempFilePath打点
        traceEventWithJsonExtra(appId, domId, gCanvas, "102011", extra, failCode, isRendererCube);
    }

    public static void traceEventWrongDimensionChange(String appId, String domId, Map<String, String> extraJo, boolean isRendererCube) {
        //尺寸变化异常
        Map<String, String> extraParam = extraJo;
        putRenderer(extraParam, isRendererCube);
        // The dom id is stored under the key "canvas_dome_id", unlike the "canvas_dom_id" key used
        // by the other events.
        extraParam.put("canvas_dome_id", domId);
        traceEvent(appId, "10204", extraParam);
    }
}
