// Stand-in for the mini-app kernel's event tracker contract: stubs, costs, errors and white screens of a node.
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface EventTracker extends Proxiable {
    Event stub(Node node, String key);

    Event stub(Node node, String key, long time);

    Event cost(Node node, String key, long cost);

    Event error(Node node, String key, String msg);

    Event whiteScreen(Node node, String key, String msg, Map<String, Object> ext);

    Event whiteScreen(String appId, String key, Map<String, Object> ext);

    void event(Node node, Event event);

    void addAttr(Node node, String key, String value);
}
