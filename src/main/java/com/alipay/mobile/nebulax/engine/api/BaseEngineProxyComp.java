/*
 * Abstract engine base that lets subclasses map type strings to RVEngine instances: they look
 * engines up by type, register them with setEngine, and build a page's engine from an EngineType,
 * an app id and the start parameters.
 */
package com.alipay.mobile.nebulax.engine.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;

public abstract class BaseEngineProxyComp extends BaseEngineImpl {
    public BaseEngineProxyComp(String id, Node target) {
        super(id, target);
    }

    public abstract RVEngine getEngineByType(String type);

    public abstract RVEngine initPageEngine(EngineType type, String appId, Bundle startParams);

    public abstract void setEngine(String type, RVEngine engine);
}
