// Stand-in for the mini-app engine's base implementation: an engine made for an id and the node it serves
// (no engine runs here).
package com.alibaba.ariver.engine;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;

public abstract class BaseEngineImpl implements RVEngine {
    public BaseEngineImpl(String id, Node target) {
    }
}
