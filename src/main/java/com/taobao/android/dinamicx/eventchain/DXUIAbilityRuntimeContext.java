/*
 * Extends the ability-kit tracing context with weak links to a DinamicX root view and widget node,
 * so ability code can reach the view tree without keeping it in memory. The setters wrap the
 * objects, and the getters return null when nothing was set or the object has been collected.
 */
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.abilitykit.AKFullTracingRuntimeContext;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.lang.ref.WeakReference;

public class DXUIAbilityRuntimeContext extends AKFullTracingRuntimeContext {

    public WeakReference<DXRootView> dxRootView;
    public WeakReference<DXWidgetNode> widgetNode;

    public DXRootView getDXRootView() {
        if (dxRootView != null && dxRootView.get() != null) {
            return dxRootView.get();
        }
        return null;
    }

    /**
     * Follows the root view, then its expanded widget node, then that node's runtime context, and
     * returns null as soon as any step is missing.
     */
    public DXRuntimeContext getDXRootViewRuntimeContext() {
        DXRootView dxRootView = getDXRootView();
        if(dxRootView == null) return null;
        DXWidgetNode rootWidgetNode = dxRootView.getExpandWidgetNode();
        if(rootWidgetNode == null) return null;
        return rootWidgetNode.getDXRuntimeContext();
    }

    public DXWidgetNode getWidgetNode() {
        if (widgetNode != null && widgetNode.get() != null) {
            return widgetNode.get();
        }
        return null;
    }


    public void setDXRootView(DXRootView dXRootView) {
        this.dxRootView = new WeakReference<DXRootView>(dXRootView);
    }

    public void setWidgetNode(DXWidgetNode widgetNode) {
        this.widgetNode = new WeakReference<DXWidgetNode>(widgetNode);
    }


}
