// Stand-in for the canvas SDK's CanvasTracePlugin: the host's sink for canvas trace records.
package com.alibaba.mobile.canvas.plugin;

import java.util.Map;

public interface CanvasTracePlugin {
    void trace(Map<String, Object> traceInfo);
}
