// Stand-in for the map component's render controller: keeps the performance reporter the embed view hands it (no
// map engine renders here, so nothing is reported).
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.engine.api.embedview.IEmbedPerformanceReporter;

public class RenderController {
    private IEmbedPerformanceReporter performanceReporter;

    public void setPerformanceReporter(IEmbedPerformanceReporter performanceReporter) {
        this.performanceReporter = performanceReporter;
    }

    /** The page's map data of the last render; no render is read here. */
    public com.alibaba.ariver.commonability.map.app.data.MapData getMapData() {
        return null;
    }

    public boolean isShowing() {
        return true;
    }
}
