// Stand-in for the mini-app engine's context of one JS-API call: the app, the plugin, the activity.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;

public class ApiContext {
    private final String appId;
    private final String pluginId;
    private final Activity activity;
    private final Context appContext;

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
}
