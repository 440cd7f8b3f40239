/*
 * Supplies the engine for the container. It reports the fixed type "TINY" whatever engine id is
 * asked about. Each createEngine call logs the requested type and builds a new TriverEngine from
 * the app id and node, ignoring the type argument.
 */
package com.alibaba.triver.impl;

import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.engine.TriverEngine;

public class TriverEngineFactory implements EngineFactory {
    
    private static final String tag = "TriverEngineFactory";
    @Override
    public String getEngineType(String engineId) {
        return "TINY";
    }

    @Override
    public RVEngine createEngine(String engineType, Node node, String appId) {
        RVLogger.d(tag, "createEngine "+engineType);
        return new TriverEngine(appId, node);
    }
}
