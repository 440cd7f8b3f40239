// Stand-in for the canvas SDK's size record: the surface's and the canvas's width and height.
package com.alibaba.mobile.canvas.data;

public class CanvasSize {
    public final int surfaceWidth, surfaceHeight, canvasWidth, canvasHeight;

    public CanvasSize(int surfaceWidth, int surfaceHeight, int canvasWidth, int canvasHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }
}
