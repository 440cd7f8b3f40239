// Stand-in for the DinamicX template engine: initialisation keeps the context and the global settings; an engine
// instance keeps its registered widgets, event handlers and notification listeners and the templates handed to it
// for download (reported to the listeners as finished); it makes an empty root view per template and keeps the data
// rendered into it. No template is parsed or drawn.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DinamicXEngine {
    private static Context applicationContext;
    private static DXGlobalInitConfig globalConfig;

    private final DXEngineConfig config;
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<>();
    private final Map<Long, DXAbsEventHandler> eventHandlers = new HashMap<>();
    private final List<IDXNotificationListener> listeners = new ArrayList<>();
    private final Map<String, DXTemplateItem> templates = new HashMap<>();

    public DinamicXEngine() {
        this(null);
    }

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(Context context, DXGlobalInitConfig config) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        globalConfig = config;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static DXGlobalInitConfig getGlobalConfig() {
        return globalConfig;
    }

    public static boolean isInitialized() {
        return globalConfig != null;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    public boolean registerWidget(long tag, IDXBuilderWidgetNode builder) {
        if (builder == null) {
            return false;
        }
        widgets.put(tag, builder);
        return true;
    }

    public IDXBuilderWidgetNode getWidget(long tag) {
        return widgets.get(tag);
    }

    public boolean registerEventHandler(long tag, DXAbsEventHandler handler) {
        if (handler == null) {
            return false;
        }
        eventHandlers.put(tag, handler);
        return true;
    }

    public DXAbsEventHandler getEventHandler(long tag) {
        return eventHandlers.get(tag);
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Keeps the templates as available and tells the listeners they have finished. */
    public void downLoadTemplates(List<DXTemplateItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        DXNotificationResult result = new DXNotificationResult();
        for (DXTemplateItem item : items) {
            if (item == null || item.name == null || item.name.isEmpty()) {
                continue;
            }
            templates.put(item.name, item);
            result.finishedTemplateItems.add(item);
        }
        if (result.finishedTemplateItems.isEmpty()) {
            return;
        }
        for (IDXNotificationListener listener : new ArrayList<>(listeners)) {
            listener.onNotificationListener(result);
        }
    }

    /** The available template of that name (the one downloaded), or null. */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        if (item == null || item.name == null) {
            return null;
        }
        DXTemplateItem known = templates.get(item.name);
        return known != null ? known : item;
    }

    /** Fetching ahead: the template is kept as available (there is nothing to parse here). */
    public void prefetchTemplate(Context context, JSONObject templateJson, DXTemplateItem item, int position) {
        if (item != null && item.name != null) {
            templates.put(item.name, item);
        }
    }

    public DXResult<DXRootView> createView(Context context, DXTemplateItem item) {
        DXRootView rootView = new DXRootView(context);
        rootView.setDxTemplateItem(item);
        return new DXResult<>(rootView);
    }

    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        DXResult<DXRootView> result = new DXResult<>(rootView);
        if (rootView == null) {
            result.setDxError(new DXError(config != null ? config.getBizType() : null, "no root view"));
            return result;
        }
        rootView.setData(data);
        return result;
    }

    public void reset() {
        templates.clear();
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        listeners.clear();
    }

    /** The host's server-time hook (the engine's shortened accessor name): none is set here. */
    public DXRemoteTimeInterface c() {
        return null;
    }

    /** A message for a rendered view's widgets; no template is rendered here, so nothing receives it. */
    public void postMessage(DXRootView rootView, Object data) {
    }
}
