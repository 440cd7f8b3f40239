// Stand-in for the GCanvas engine's resource query: a session and a canvas id within it.
package com.taobao.gcanvas.misc;

public class CanvasQuery {
    public final String sessionId;
    public String canvasId;

    public CanvasQuery(String sessionId, String canvasId) {
        this.sessionId = sessionId;
        this.canvasId = canvasId;
    }

    public void setCanvasId(String prefix, String canvasId) {
        this.canvasId = (prefix == null ? "" : prefix) + canvasId;
    }
}
