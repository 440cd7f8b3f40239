// Stand-in for the mini-app kernel's JS-API DSL entry of a manifest; no manifest here lists any.
package com.alibaba.ariver.kernel.api.extension.bridge;

public class BridgeDSL {
    public final String name;
    public final String action;
    public final String bridge;
    public final String method;

    public BridgeDSL() {
        this(null, null, null, null);
    }

    /** A JS-API name served as another bridge's action, and how it is invoked. */
    public BridgeDSL(String name, String action, String bridge, String method) {
        this.name = name;
        this.action = action;
        this.bridge = bridge;
        this.method = method;
    }
}
