// Stand-in for the mini-app engine's helpers: a pushed message goes to the page's renderer, if it has one.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

public final class EngineUtils {
    private EngineUtils() {
    }

    public static void sendPushWorkMessage(Render render, String event, JSONObject data, SendToWorkerCallback callback) {
        if (render != null) {
            render.sendToRender(event, data, callback);
        }
    }

    public static void sendToRender(Render render, String event, JSONObject data, SendToWorkerCallback callback) {
        if (render != null) {
            render.sendToRender(event, data, callback);
        }
    }

    /** The id of the worker a page's render talks to; no worker runs here. */
    public static String getWorkerId(Render render) {
        return null;
    }

    /** An event to the page's render (the worker is not involved here); the render's answer goes to the callback. */
    public static void sendToRender(Render render, Worker worker, String event, JSONObject data,
                                    final com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback callback) {
        sendToRender(render, event, data, callback == null ? null : new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject result) {
                callback.onCallBack(result);
            }
        });
    }

    /** The kernel's mark added to the user agent a worker sends. */
    public static String getUserAgentSuffix() {
        return "MiniAppWorker/1.0";
    }
}
