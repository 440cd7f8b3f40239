// Stand-in for the canvas SDK's frame callback.
package com.alibaba.mobile.canvas.view;

public interface CanvasDrawFrameCallback {
    void onDrawFrameFinished(CanvasDrawFrameResult result);
}
