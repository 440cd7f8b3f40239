/*
 * Forwards trace data maps to the trace plugin held by the shared CanvasPluginManager instance,
 * looking the plugin up on every call.
 */
package com.alibaba.mobile.canvas.trace;

import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.canvas.plugin.CanvasTracePlugin;

import java.util.Map;

public class CTrace {

    public static CanvasTracePlugin getTracePlugin2() {
        return CanvasPluginManager.getInstance().getTracePlugin();
    }

    public static void trace(Map<String, Object> data) {
        getTracePlugin2().trace(data);
    }
}
