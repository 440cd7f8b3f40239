// Stand-in for the Weex engine's component node data (the node's ref, type and parent ref).
package com.taobao.weex.ui.action;

/**
 * Holds no events, margins, paddings or borders, unlike Weex's node data, which carries them.
 */
public class BasicComponentData {
    private final String ref;
    private final String componentType;
    private final String parentRef;
    private final com.taobao.weex.dom.WXAttr attrs = new com.taobao.weex.dom.WXAttr();
    private final com.taobao.weex.dom.WXStyle styles = new com.taobao.weex.dom.WXStyle();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.ref = ref;
        this.componentType = componentType;
        this.parentRef = parentRef;
    }

    public String getRef() {
        return ref;
    }

    public String getComponentType() {
        return componentType;
    }

    public com.taobao.weex.dom.WXAttr getAttrs() {
        return attrs;
    }

    public com.taobao.weex.dom.WXStyle getStyles() {
        return styles;
    }

    public String getParentRef() {
        return parentRef;
    }
}
