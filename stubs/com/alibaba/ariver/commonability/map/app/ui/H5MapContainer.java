// Stand-in for the mini-app map layer's page map container: its context and the SDK map it shows (none without a map
// engine), and whether the page debugs the map. As an embed view's container it gives the page a plain view of the
// asked size where the map would show; the map engine's messages and renders get no answer.
package com.alibaba.ariver.commonability.map.app.ui;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

public class H5MapContainer {
    public boolean debuggable;
    private Context context;
    private final RVAMap map;

    public H5MapContainer(Context context, RVAMap map) {
        this.context = context;
        this.map = map;
    }

    public Context getContext() {
        return context;
    }

    public RVAMap getMap() {
        return map;
    }

    public final com.alibaba.ariver.commonability.map.app.core.controller.ReportController reportController =
            new com.alibaba.ariver.commonability.map.app.core.controller.ReportController();

    public final com.alibaba.ariver.commonability.map.app.core.controller.RenderController renderController =
            new com.alibaba.ariver.commonability.map.app.core.controller.RenderController();

    public final com.alibaba.ariver.commonability.map.app.core.controller.ConfigController configController =
            new com.alibaba.ariver.commonability.map.app.core.controller.ConfigController();

    public final com.alibaba.ariver.commonability.map.app.core.controller.MarkerController markerController =
            new com.alibaba.ariver.commonability.map.app.core.controller.MarkerController();

    /** The map's user-position controller (the built map layer's). */
    public final com.alibaba.ariver.commonability.map.app.core.controller.LocationController locationController =
            new com.alibaba.ariver.commonability.map.app.core.controller.LocationController(this);
    private com.alibaba.ariver.app.api.Page page;
    private android.widget.FrameLayout view;
    private String elementId;

    /** The container of an embed view, which gets its activity when the view is created. */
    public H5MapContainer() {
        this(null, null);
    }

    public void setExtraJsCallback(com.alibaba.ariver.commonability.map.app.bridge.RVPageCallback callback) {
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void onCreate(android.app.Activity activity, com.alibaba.ariver.app.api.Page page) {
        if (context == null) {
            context = activity;
        }
        this.page = page;
    }

    public com.alibaba.ariver.app.api.Page getPage() {
        return page;
    }

    public android.view.View getView(int width, int height, java.util.Map<String, String> params) {
        view = new android.widget.FrameLayout(context);
        return restoreView(width, height, params);
    }

    public android.view.View restoreView(int width, int height, java.util.Map<String, String> params) {
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, height));
        return view;
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onResume() {
        locationController.onWebViewResume();
    }

    public void onPause() {
        locationController.onWebViewPause();
    }

    public void onDestroy() {
        locationController.onDestroy();
    }

    /** A snapshot taken ahead; none without a map engine. */
    public android.graphics.Bitmap getPreSnapshot() {
        return null;
    }

    public void triggerPreSnapshot() {
    }

    public void onReceivedMessage(String event, com.alibaba.fastjson.JSONObject params,
                                  com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback callback) {
    }

    public void onReceivedRender(com.alibaba.fastjson.JSONObject params,
                                 com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback callback) {
    }
}
