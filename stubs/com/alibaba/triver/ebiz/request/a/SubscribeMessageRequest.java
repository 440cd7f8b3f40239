// Stand-in for the e-commerce kit's service-notice subscription request: its gateway API is named nowhere in the
// tree, so no request is sent; it fails at once as an offline request does (ANDROID_SYS_NETWORK_ERROR).
package com.alibaba.triver.ebiz.request.a;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.CommonListener;

public class SubscribeMessageRequest {
    public static class Params {
        public final String appId;
        public final String scene;

        public Params(String appId, String scene) {
            this.appId = appId;
            this.scene = scene;
        }
    }

    private final Params params;
    private final CommonListener<JSONObject> listener;

    public SubscribeMessageRequest(Params params, CommonListener<JSONObject> listener) {
        this.params = params;
        this.listener = listener;
    }

    public void executeAysnc() {
        if (listener != null) {
            listener.onFailure("ANDROID_SYS_NETWORK_ERROR", "network error", null);
        }
    }
}
