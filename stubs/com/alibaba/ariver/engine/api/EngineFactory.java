// Stand-in for the mini-app engine factory contract: the engine type for an id, and a new engine for an app.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface EngineFactory extends Proxiable {
    String getEngineType(String engineId);

    RVEngine createEngine(String engineType, Node node, String appId);
}
