// Stand-in for the mini-app engine's page renderer: it takes the events pushed to the page and shows them in its view.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

public interface Render {
    void sendToRender(String event, JSONObject data, SendToWorkerCallback callback);

    /** The view the page shows in; a renderer without a view of its own gives null. */
    default android.view.View getView() {
        return null;
    }
}
