// Stand-in for the DinamicX engine's render context: the context and the template being rendered.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXRuntimeContext {
    private final Context context;
    private final DXTemplateItem dxTemplateItem;

    public DXRuntimeContext(Context context, DXTemplateItem dxTemplateItem) {
        this.context = context;
        this.dxTemplateItem = dxTemplateItem;
    }

    private DXEngineConfig config;

    /** The engine settings of the render; none for a context made outside an engine. */
    public DXEngineConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }

    private JSONObject data;
    private Object subData;
    private DXRootView rootView;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Object getSubData() {
        return subData;
    }

    public void setSubData(Object subData) {
        this.subData = subData;
    }

    public DXRootView getRootView() {
        return rootView;
    }

    public void setRootView(DXRootView rootView) {
        this.rootView = rootView;
    }

    private IDXDataProxy dataProxy;

    public boolean supportDataProxy() {
        return dataProxy != null;
    }

    public IDXDataProxy getDataProxy() {
        return dataProxy;
    }

    public void setDataProxy(IDXDataProxy dataProxy) {
        this.dataProxy = dataProxy;
    }

    private com.taobao.android.dinamicx.eventchain.DXEventChainExpressionSourceContext eventChainExpressionSourceContext;

    /** The data of the event chain that is running, for the chain's expressions. */
    public com.taobao.android.dinamicx.eventchain.DXEventChainExpressionSourceContext getEventChainExpressionSourceContext() {
        return eventChainExpressionSourceContext;
    }

    public void setEventChainExpressionSourceContext(
            com.taobao.android.dinamicx.eventchain.DXEventChainExpressionSourceContext eventChainExpressionSourceContext) {
        this.eventChainExpressionSourceContext = eventChainExpressionSourceContext;
    }

    private DXEngineContext engineContext;
    private String cacheIdentify;

    /** The engine context the view was rendered in (set by whoever renders it). */
    public DXEngineContext getEngineContext() {
        return engineContext;
    }

    public void setEngineContext(DXEngineContext engineContext) {
        this.engineContext = engineContext;
    }

    /** The key of this rendering in the render cache. */
    public String getCacheIdentify() {
        return cacheIdentify;
    }

    public void setCacheIdentify(String cacheIdentify) {
        this.cacheIdentify = cacheIdentify;
    }

    private DXError dxError;
    private com.taobao.android.dinamicx.widget.DXWidgetNode widgetNode;

    /** The business of the engine the view belongs to. */
    public String getBizType() {
        DXEngineConfig config = getConfig();
        return config == null ? null : config.getBizType();
    }

    public void setDxError(DXError dxError) {
        this.dxError = dxError;
    }

    public DXError getDxError() {
        return dxError;
    }

    /** A copy of this context for one child node: the same template, data, root and engine, the node its own. */
    public DXRuntimeContext cloneWithWidgetNode(com.taobao.android.dinamicx.widget.DXWidgetNode node) {
        DXRuntimeContext copy = new DXRuntimeContext(getContext(), getDxTemplateItem());
        copy.setData(getData());
        copy.setSubData(getSubData());
        copy.setRootView(getRootView());
        copy.setEngineContext(getEngineContext());
        copy.config = config;
        copy.widgetNode = node;
        return copy;
    }

    public com.taobao.android.dinamicx.widget.DXWidgetNode getWidgetNode() {
        return widgetNode;
    }

    private java.lang.ref.WeakReference<DXRenderPipeline> renderPipeline;

    /** The pipeline the context is being rendered by. */
    public void setRenderPipeline(java.lang.ref.WeakReference<DXRenderPipeline> renderPipeline) {
        this.renderPipeline = renderPipeline;
    }

    public DXRenderPipeline getRenderPipeline() {
        return renderPipeline == null ? null : renderPipeline.get();
    }
}
