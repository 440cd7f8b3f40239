/*
 * Relays GCanvasListener surface lifecycle events to a GCanvasViewListener under its own names:
 * available becomes ready, destroyed becomes destroy-end, and size changes pass width and height
 * unchanged.
 */
package com.taobao.gcanvas.view;

public class GCanvasListenerAdapter implements GCanvasListener{
    public GCanvasViewListener viewListener;
    public GCanvasListenerAdapter(GCanvasViewListener viewListener){
        this.viewListener = viewListener;
    }

    /**
     * A frame update has no matching call on the view listener, so nothing is forwarded.
     */
    @Override
    public void onFrameUpdated() {

    }

    @Override
    public void onSurfaceAvailable() {
        viewListener.onSurfaceReady();
    }

    @Override
    public void onSurfaceDestroyStart() {
        viewListener.onSurfaceDestroyStart();
    }

    @Override
    public void onSurfaceDestroyed() {

        viewListener.onSurfaceDestroyEnd();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

        viewListener.onSurfaceChanged(width, height);
    }
}
