/*
 * Holds the widget node for an event-chain execution, reachable through the public field or its
 * getter and setter.
 */
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXEventChainExecuteOption {
    public DXWidgetNode widgetNode;

    public DXWidgetNode getWidgetNode() {
        return widgetNode;
    }

    public void setWidgetNode(DXWidgetNode widgetNode) {
        this.widgetNode = widgetNode;
    }
}
