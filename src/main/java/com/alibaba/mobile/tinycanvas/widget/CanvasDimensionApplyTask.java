/*
 * Applies a buffered canvas size to the widget's backend from the canvas render thread, and does
 * nothing while no backend exists.
 */
package com.alibaba.mobile.tinycanvas.widget;

public class CanvasDimensionApplyTask implements Runnable {
    public final CanvasDimensionTask task;

    public CanvasDimensionApplyTask(CanvasDimensionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.widget.backend != null) {
            task.widget.backend.setCanvasDimension(task.width, task.height);
        }
    }
}
