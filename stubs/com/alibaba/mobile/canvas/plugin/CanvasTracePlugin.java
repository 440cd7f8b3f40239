// Stand-in for the canvas engine's trace plugin interface (missing from the tree).
package com.alibaba.mobile.canvas.plugin;

import java.util.Map;

public interface CanvasTracePlugin {
    void trace(Map<String, Object> traceInfo);
}
