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
}
