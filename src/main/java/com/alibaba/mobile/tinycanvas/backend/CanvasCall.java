/*
 * Holds one canvas call as plain public fields, with static helpers that read options out of
 * extData and copy the call into a CanvasCommand.
 */
package com.alibaba.mobile.tinycanvas.backend;

import android.text.TextUtils;

import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;

import java.util.Map;

/**
 * 描述单次Canvas Call
 * json格式：
 * {
 *     "name": "action",  // 如draw
 *     "data": "data",  // 第一参数
 *     "extData": { // 其余参数，可选
 *         "protocolVersion": "1"
 *     },
 *     "callback": callback // 回调,调用结果
 * }
 */
public class CanvasCall {
    public String name;
    public Object data;
    public Object extData;
    public CanvasBackend.Callback callback;

    /**
     * Falls back to an empty version when extData is null, is not a Map, or lacks
     * "protocolVersion"; otherwise the value is converted by TinyCanvasUtil.toStr.
     */
    public static String getProtocolVersion(CanvasCall canvasCall) {
        String version = "";
        Object d = canvasCall.extData;
        if (d == null) {
            return version;
        }
        if (d instanceof Map) {
            if (((Map)d).containsKey("protocolVersion")) {
                version = TinyCanvasUtil.toStr(((Map) d).get("protocolVersion"));
            }
        }
        return version;
    }

    public static boolean isDrawCall(CanvasCall canvasCall) {
        return TextUtils.equals(canvasCall.name, "draw");
    }

    /**
     * Reserve stays false unless extData is a Map holding "reserve"; that value goes through
     * toBool with false as the fallback.
     */
    public static boolean isDrawCallReserve(CanvasCall canvasCall) {
        boolean needReserve = false;
        Object d = canvasCall.extData;
        if (d == null) {
            return needReserve;
        }
        if (d instanceof Map) {
            if (((Map)d).containsKey("reserve")) {
                needReserve = TinyCanvasUtil.toBool(((Map)d).get("reserve"), false);
            }
        }
        return needReserve;
    }

    /**
     * Copies field by field (data to params, extData to extParams); the four references are shared
     * with the call, not cloned.
     */
    public static CanvasCommand toCanvasCommand(CanvasCall canvasCall) {
        CanvasCommand canvasCommand = new CanvasCommand();
        canvasCommand.name = canvasCall.name;
        canvasCommand.params = canvasCall.data;
        canvasCommand.extParams = canvasCall.extData;
        canvasCommand.callback = canvasCall.callback;
        return canvasCommand;
    }
}
