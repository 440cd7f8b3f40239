// Stand-in for the GCanvas engine's surface listener.
package com.taobao.gcanvas.view;

public interface GCanvasListener {
    void onFrameUpdated();
    void onSurfaceAvailable();
    void onSurfaceDestroyStart();
    void onSurfaceDestroyed();
    void onSurfaceSizeChanged(int width, int height);
}
