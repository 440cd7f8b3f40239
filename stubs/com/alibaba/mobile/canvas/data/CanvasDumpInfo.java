// Stand-in for the canvas SDK's dump of one canvas: description, size, frame count and the perf records.
package com.alibaba.mobile.canvas.data;

public class CanvasDumpInfo {
    public CanvasDesc canvasDesc;
    public CanvasSize canvasSize;
    public long frameCount;
    public String contextType;
    public String canvasStatus;
    public CanvasStartupInfo startupInfo;
    public CanvasFpsInfo fpsInfo;
    public CanvasMemoryInfo memoryInfo;
}
