// Stand-in for the GCanvas engine's older view listener.
package com.taobao.gcanvas.view;

public interface GCanvasViewListener {
    void onSurfaceReady();
    void onSurfaceDestroyStart();
    void onSurfaceDestroyEnd();
    void onSurfaceChanged(int width, int height);
}
