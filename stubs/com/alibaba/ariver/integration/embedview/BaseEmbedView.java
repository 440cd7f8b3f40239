// Stand-in for the mini-app engine's base of a native view embedded in a page: the app, page and id the engine's
// embed-view manager places it with (bind), and the page-side calls a view may override (all plain no-ops here).
// No render engine is behind it, so an event a view sends reaches no page and is not answered.
package com.alibaba.ariver.integration.embedview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class BaseEmbedView implements IEmbedView {
    protected App mOuterApp;
    protected Page mOuterPage;
    protected String mViewId;

    /** What the engine's embed-view manager does when it places the view in a page. */
    public void bind(App app, Page page, String viewId) {
        mOuterApp = app;
        mOuterPage = page;
        mViewId = viewId;
    }

    public App getOuterApp() {
        return mOuterApp;
    }

    public Page getOuterPage() {
        return mOuterPage;
    }

    public String getViewId() {
        return mViewId;
    }

    public abstract String getType();

    public abstract View getView(int width, int height, String viewId, String mType, Map<String, String> params);

    public void onCreate(Map<String, String> params) {
    }

    public void onParamChanged(String[] keys, String[] values) {
    }

    public void onReceivedMessage(String event, JSONObject param, BridgeCallback callback) {
    }

    public void onReceivedRender(JSONObject params, BridgeCallback callback) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onAttachedToWebView() {
    }

    public void onDetachedToWebView() {
    }

    public void onWebViewResume() {
    }

    public void onWebViewPause() {
    }

    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    public Bitmap getSnapshot() {
        return null;
    }

    public void onDestroy() {
    }

    public void sendEvent(String event, JSONObject params, IEmbedCallback callback) {
    }
}
