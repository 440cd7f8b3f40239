/*
 * Runs a mini app whose pages render in web views: each page gets a WebRenderer tracked in the
 * inherited renderers map, keyed by client id. onAppInstanceCreate must run first, since it builds
 * the DummySDKInstance and the WebAppBridgeInvokerManager that onPageHide and terminate use.
 * createPage announces each page with a beforePageCreate event and may swap its bundle URL for a
 * prefetch result, while handlePostMessage routes incoming JSON messages to a page renderer by
 * their target field. terminate tears down the JS runtime, the renderers and the invoker manager,
 * then unregisters the instance from the runtime factory and bridge.
 */
package com.taobao.windmill.rt.web.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.bridge.BridgeManager;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.app.AppInstanceImpl;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstanceFactory2;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.module.bridge.WebAppBridgeInvokerManager;
import com.taobao.windmill.rt.web.render.WebRenderer;
import com.taobao.windmill.rt.web.render.WebRendererHostFactory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

public class WVAppInstance extends AppInstanceImpl {


    private static final String TAG = "WVAppInstance";

    /**
     * Null until onAppInstanceCreate runs; getInvokeManager returns it as is.
     */
    private AppBridgeInvokerManager invokeManager;
    private DummySDKInstance dummySdkInstance;
    /**
     * Only stored and read through the title listener accessors; nothing in this class invokes it.
     */
    TitleChangeListener titleChangeListener = null;
    /**
     * Handed to each WebRenderer in createRenderer, so it must be set before pages are created or
     * they receive null.
     */
    private WebRendererHostFactory rendererHostFactory;

    public WVAppInstance(Context context) {
        this(context, null);
    }

    public WVAppInstance(Context context, WeakReference<JsPerformanceLogger>  performanceLogger) {
        super(context, performanceLogger);
        // Records this instance in the shared sAppType map under its instance id.
        sAppType.put(instanceId, 2);
    }

    public void setRendererHostFactory(WebRendererHostFactory rendererHostFactory) {
        this.rendererHostFactory = rendererHostFactory;
    }


    @Override
    public AppBridgeInvokerManager getInvokeManager() {
        return this.invokeManager;
    }

    @Override
    protected Map<String, AppRenderer> getPageRenderers() {
        return this.renderers;
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public void onAppInstanceCreate(Context hostContext) {
        this.dummySdkInstance = new DummySDKInstance(hostContext);
        // The "AppWorker" name is the same target that handlePostMessage keeps for the app
        // instance instead of a page.
        this.invokeManager = new WebAppBridgeInvokerManager(this, "AppWorker");
    }

    @Override
    public AppRenderer createRenderer(Context context, WMLPageObject pageObject) {
        AppRenderer renderer = new WebRenderer(context, pageObject);
        // The renderer is marked active right away, before createPage runs for it.
        renderer.registerPagePerformance(mPerformanceAnalysis);
        ((WebRenderer)renderer).setWebViewFactory(rendererHostFactory);
        renderer.setActive(true);
        return renderer;
    }

    @Override
    public void createPage(WMLPageObject pageObject, AppRenderer renderer) {
        // The base class handling runs before the beforePageCreate event, which carries the
        // renderer's page id as clientId.
        super.createPage(pageObject, renderer);
        // before page create notify
        sendBeforePageCreate(renderer.getPageId(), pageObject);

        // prefetch
        if (!pageObject.isDataPrefetch) {
            // Prefetch runs only for pages not already flagged as prefetched, with no extra
            // parameters; a non-empty result replaces bundleUrl with the returned string, while a
            // null or empty result leaves the original URL in place.
            String prefetchResult = WMLPrefetch.getInstance().prefetchData(pageObject.bundleUrl, Collections.<String, Object>emptyMap());
            if (!TextUtils.isEmpty(prefetchResult)) {
                pageObject.bundleUrl = prefetchResult;
            }
        }

        // Both marks are recorded in this order, createViewStart then pageStart, and only when the
        // page carries a perf log.
        if (null != pageObject.mPerfLog) {
            pageObject.mPerfLog.setPerfLog("createViewStart");
        }
        if (null != pageObject.mPerfLog) {
            pageObject.mPerfLog.setPerfLog("pageStart");
        }
    }


    private void sendBeforePageCreate(final String pageId, final WMLPageObject pageObject) {
        AppEvent appEvent = AppEvent.create();
        appEvent.withName("beforePageCreate");
        appEvent.withExtra("pageName", pageObject.pageName);
        appEvent.withExtra("clientId", pageId);
        // Sent through the inherited sendEvent, addressed to the same page id it announces.
        sendEvent(pageId, appEvent);
    }



    @Override
    public void closePage(String clientId) {
        // A null client id or one not in the map is ignored; a found renderer is removed before it
        // is destroyed so later lookups no longer see it.
        if(renderers != null && clientId != null) {
            AppRenderer appRenderer = renderers.remove(clientId);
            if(appRenderer != null) {
                appRenderer.destroy();
            }
        }
    }

    @Override
    protected void onPageHide(String pageId) {
        // Dereferences invokeManager directly, so this relies on onAppInstanceCreate having run.
        invokeManager.onPageHide();
    }

    @Override
    public void terminate() {
        // Teardown order: the JS runtime stops first, then each renderer is destroyed and the map
        // cleared, then the invoker manager, and finally the instance is removed from the factory
        // and its bridge context destroyed by instance id.
        if (jsRuntime != null) {
            jsRuntime.terminate();
        }

        if (null != renderers) {
            for (AppRenderer appRenderer : renderers.values()) {
                appRenderer.destroy();
            }
            renderers.clear();
        }

        if (null != invokeManager) {
            invokeManager.onDestroy();
        }

        AppInstanceFactory2.getInstance().removeAppFromRuntime(this);
        BridgeManager.getInstance().destroyAppContext(instanceId);
    }

    @Override
    public void handlePostMessage(String messageStr) {

        if(messageStr != null) {
            // onRawMessage is empty, so messages for the app worker are dropped; for a page target
            // such as {"target":"p1"} the whole raw string, not the parsed object, is passed to
            // renderer p1.
            JSONObject messageObj = JSONObject.parseObject(messageStr);
            String target = messageObj.getString("target");
            //如果没有target或者target是AppWorker, 就走appInstance的 onRawMessage
            if(!TextUtils.isEmpty(target) && !"AppWorker".equals(target)) {
                AppRenderer appRenderer = this.getPageRenderer(target);
                if(appRenderer != null) {
                    appRenderer.onMessage(messageStr);
                } else {
                    Log.e(TAG, "renderer not existed: " + target);
                }
            } else {
                this.onRawMessage(messageStr);
            }
        }
    }

    /**
     * 暂时不支持
     */
    private void onRawMessage(Object message) {
    }

    @Override
    public DummySDKInstance getDummySDKInstance() {
        return dummySdkInstance;
    }

    public TitleChangeListener getOnTitleChangeListener() {
        return titleChangeListener;
    }

    public void setOnTitleChangeListener(TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }

    public interface TitleChangeListener {
        void onTitleChanged(String title, String clientId);
    }
}
