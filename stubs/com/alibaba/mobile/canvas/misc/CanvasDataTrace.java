// Stand-in for the canvas SDK's data tracer: receives the canvas's create and perf records.
package com.alibaba.mobile.canvas.misc;

import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.data.CanvasFpsInfo;
import com.alibaba.mobile.canvas.data.CanvasMemoryInfo;
import com.alibaba.mobile.canvas.data.CanvasStartupInfo;

public interface CanvasDataTrace {
    void traceCreate(CanvasDumpInfo info);
    void tracePerfStarup(CanvasStartupInfo startupInfo, CanvasDumpInfo info);
    void tracePerfFps(CanvasFpsInfo fpsInfo, CanvasDumpInfo info);
    void tracePerfMemory(CanvasMemoryInfo memoryInfo, CanvasDumpInfo info);
}
