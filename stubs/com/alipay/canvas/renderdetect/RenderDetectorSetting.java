// Stand-in for the canvas render detector's settings: size limits, frame buffer and the debug web view switches.
package com.alipay.canvas.renderdetect;

public class RenderDetectorSetting {
    public int bufferFrameMax = 5;
    public int canvasDimensionMax = 1024;
    public int imageDimensionMax = 1024;
    public boolean enableDebugWebView;
    public boolean showWebView;

    public void clone(RenderDetectorSetting other) {
        if (other == null) {
            return;
        }
        bufferFrameMax = other.bufferFrameMax;
        canvasDimensionMax = other.canvasDimensionMax;
        imageDimensionMax = other.imageDimensionMax;
        enableDebugWebView = other.enableDebugWebView;
        showWebView = other.showWebView;
    }
}
