/*
 * Turns three tracker events raised on Page nodes into flow log entries through RVMonitor: page
 * loaded, app loaded and render framework loaded. Each entry carries the page URI and the owning
 * app's id. A page-loaded event also records true under js_pageLoaded in the app's scene params
 * bundle. The stub, cost, error, whiteScreen and addAttr methods here do no work.
 */
package com.alibaba.triver.inside.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.Map;

public class TriverEventTrackerProxy implements EventTracker {

    private static final String TAG = "TriverEventTrackerProxy";

    @Override
    public Event stub(Node node, String s) {
        return null;
    }

    @Override
    public Event stub(Node node, String s, long l) {
        return null;
    }

    @Override
    public Event cost(Node node, String s, long l) {
        return null;
    }

    @Override
    public Event error(Node node, String s, String s1) {
        return null;
    }

    @Override
    public Event whiteScreen(Node node, String s, String s1, Map<String, Object> map) {
        return null;
    }

    @Override
    public Event whiteScreen(String s, String s1, Map<String, Object> map) {
        return null;
    }

    @Override
    public void event(Node node, Event event) {
        try {
            // Keys are compared with TextUtils.equals, so a null key matches no branch, and the
            // instanceof check also rules out a null node.
            if (TextUtils.equals(event.getKey(), "js_pageLoaded") && node instanceof Page) {
                // The app id falls back to an empty string when the page has no app.
                RVProxy.get(RVMonitor.class).flowLog("PAGE_LOADED", "pageLoaded： " + ((Page)node).getPageURI(), "PageLoad", node != null && ((Page)node).getApp() != null ? ((Page)node).getApp().getAppId() : "", (node != null ? ((Page)node).getPageURI() : ""), null);

                // The flag is written only when the app returns a bundle; a null bundle is
                // skipped.
                Bundle bundle = ((Page)node).getApp().getSceneParams();
                if (bundle != null) {
                    bundle.putBoolean("js_pageLoaded", true);
                }
            }
            else if (TextUtils.equals(event.getKey(), "js_appLoaded") && node instanceof Page) {
                RVProxy.get(RVMonitor.class).flowLog("APP_LOADED", "appLoaded： " + ((Page)node).getPageURI(), "appLoad", node != null && ((Page)node).getApp() != null ? ((Page)node).getApp().getAppId() : "", (node != null ? ((Page)node).getPageURI() : ""), null);
            }
            else if (TextUtils.equals(event.getKey(), "js_renderFrameworkLoaded") && node instanceof Page) {
                RVProxy.get(RVMonitor.class).flowLog("Render", "renderFrameworkLoaded： " + ((Page)node).getPageURI(), "appLoad", node != null && ((Page)node).getApp() != null ? ((Page)node).getApp().getAppId() : "", (node != null ? ((Page)node).getPageURI() : ""), null);
            }
        } catch (Exception e) {
            // Any exception raised while handling the event is logged and not rethrown, so a
            // tracking error never reaches the caller.
            Log.e(TAG, "event: ", e);
        }
    }

    @Override
    public void addAttr(Node node, String s, String s1) {

    }
}
