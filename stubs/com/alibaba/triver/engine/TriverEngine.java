// Stand-in for the mini-app kit's engine (no page renderer or JS worker here): the app and node it serves.
package com.alibaba.triver.engine;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;

public class TriverEngine implements RVEngine {
    private final String appId;
    private final Node node;

    public TriverEngine(String appId, Node node) {
        this.appId = appId;
        this.node = node;
    }

    public String getAppId() {
        return appId;
    }

    public Node getNode() {
        return node;
    }
}
