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

    private static final java.util.concurrent.atomic.AtomicLong sIds = new java.util.concurrent.atomic.AtomicLong();

    /** A call id unique in the process. */
    public static long generateUniqueId() {
        return sIds.incrementAndGet();
    }

    /** The plugin the call belongs to; calls made from native code belong to none. */
    public String getPluginId() {
        return null;
    }

    public static class Builder {
        private Node node;
        private String name;
        private JSONObject params;
        private String id;

        public Builder node(Node node) {
            this.node = node;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public NativeCallContext build() {
            return new NativeCallContext(node, name, params, id);
        }
    }
}
