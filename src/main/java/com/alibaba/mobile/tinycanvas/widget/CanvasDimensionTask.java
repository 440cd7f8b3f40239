/*
 * Changes the canvas size: directly on the calling thread when no render thread is attached,
 * otherwise by posting a CanvasDimensionApplyTask to the render thread.
 */
package com.alibaba.mobile.tinycanvas.widget;

public class CanvasDimensionTask implements Runnable {
    public final TinyCanvasWidget widget;
    public final int width;
    public final int height;

    public CanvasDimensionTask(TinyCanvasWidget widget, int width, int height) {
        this.widget = widget;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The render thread is null before the first handled message and again after dispose.
        if (widget.renderThreadWrap == null) {
            if (widget.backend != null) {
                widget.backend.setCanvasDimension(width, height);
            }
        } else {
            //run on the canvas render thread
            widget.postToCanvasThread(new CanvasDimensionApplyTask(this));
        }
    }
}
