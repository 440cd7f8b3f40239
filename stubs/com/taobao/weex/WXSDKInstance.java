// Stand-in for a Weex page instance: no script engine; a render reports its outcome to the render listener.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    /** Lets the host decide how a nested instance is set up. */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    /** Receives the events fired on this instance's nodes. */
    public interface EventListener {
        void onEvent(String ref, String type, Map<String, Object> data);
    }

    private static final AtomicInteger IDS = new AtomicInteger();

    private final Context context;
    private final String instanceId = String.valueOf(IDS.incrementAndGet());
    private final List<IWXActivityStateListener> stateListeners = new ArrayList<>();
    private final List<EventListener> eventListeners = new ArrayList<>();
    private IWXRenderListener renderListener;
    private NestedInstanceInterceptor nestedInterceptor;
    private String bundleUrl;
    private int width;
    private int height;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKManager.getInstance().add(this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    /** The address a page names, as loaded (no rewriting here). */
    public android.net.Uri rewriteUri(android.net.Uri uri, String type) {
        return uri;
    }

    /** The image loader the engine was started with. */
    public com.taobao.weex.adapter.IWXImgLoaderAdapter getImgLoaderAdapter() {
        return WXSDKEngine.getImgLoaderAdapter();
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void registerActivityStateListener(IWXActivityStateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        nestedInterceptor = interceptor;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        setSize(width, height);
        if (template == null || template.isEmpty()) {
            fail("wx_create_instance_error", "empty template");
            return;
        }
        // Calls the listener at once, on the caller's thread, with an empty FrameLayout as the
        // root; the Weex SDK builds the view from the script and reports later.
        show();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        bundleUrl = url;
        setSize(width, height);
        if (url == null || url.isEmpty()) {
            fail("wx_network_error", "empty url");
            return;
        }
        // The address is never fetched, so any non-empty address counts as rendered.
        show();
    }

    /** Render with the instance's own size (set earlier or none). */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        render(pageName, template, options, jsonInitData, width, height, flag);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        renderByUrl(pageName, url, options, jsonInitData, width, height, flag);
    }

    /** No engine restart happens here, so an instance never needs a reload of its own. */
    public boolean isNeedReLoad() {
        return false;
    }

    private void show() {
        if (renderListener == null || destroyed) {
            return;
        }
        View root = new FrameLayout(context);
        renderListener.onViewCreated(this, root);
        renderListener.onRenderSuccess(this, width, height);
    }

    private void fail(String code, String msg) {
        if (renderListener != null && !destroyed) {
            renderListener.onException(this, code, msg);
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        fireEvent("_root", eventName, params);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
        for (EventListener l : new ArrayList<>(eventListeners)) {
            l.onEvent(ref, type, data);
        }
    }

    public void onActivityCreate() {
        for (IWXActivityStateListener l : stateListeners) {
            l.onActivityCreate();
        }
    }

    public void onActivityStart() {
        for (IWXActivityStateListener l : stateListeners) {
            l.onActivityStart();
        }
    }

    public void onActivityResume() {
        for (IWXActivityStateListener l : stateListeners) {
            l.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (IWXActivityStateListener l : stateListeners) {
            l.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (IWXActivityStateListener l : stateListeners) {
            l.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        for (IWXActivityStateListener l : stateListeners) {
            l.onActivityDestroy();
        }
    }

    public boolean onActivityBack() {
        for (IWXActivityStateListener l : stateListeners) {
            if (l.onActivityBack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing here; the Weex SDK passes the result on to the page's modules.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        stateListeners.clear();
        eventListeners.clear();
        renderListener = null;
        WXSDKManager.getInstance().remove(this);
    }

    // For the mini-app Weex page: no pre-download, no engine-side back handling, no measured performance.
    public void onInstanceReady() {}

    public boolean isPreDownLoad() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Gives a new empty record on each call, while the Weex SDK keeps one record per instance that
     * fills in as the page renders.
     */
    public com.taobao.weex.common.WXPerformance getWXPerformance() {
        return new com.taobao.weex.common.WXPerformance();
    }
}
