// Stand-in for the mini-app engine's context of one JS-API call: the app, the plugin, the activity.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

public class ApiContext {
    private final String appId;
    private final String pluginId;
    private final Activity activity;
    private final Context appContext;
    private Render render;

    public ApiContext(String appId, String pluginId, Activity activity, Context appContext) {
        this.appId = appId;
        this.pluginId = pluginId;
        this.activity = activity;
        this.appContext = appContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Render getRender() {
        return render;
    }

    /** The renderer of the calling page, which hears the events this call sends. */
    public void setRender(Render render) {
        this.render = render;
    }

    /** Sends an event to the calling page's renderer; nothing is sent when the call has none. */
    public void sendEvent(String event, JSONObject data, SendToWorkerCallback callback) {
        EngineUtils.sendPushWorkMessage(render, event, data, callback);
    }
}
