// Stand-in for the mini-app engine's record of one JS-API call: the node it came from, its name,
// parameters and callback id.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

public class NativeCallContext {
    private final Node node;
    private final String name;
    private final JSONObject params;
    private final String id;

    public NativeCallContext(Node node, String name, JSONObject params, String id) {
        this.node = node;
        this.name = name;
        this.params = params;
        this.id = id;
    }

    public Node getNode() {
        return node;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getId() {
        return id;
    }
}
