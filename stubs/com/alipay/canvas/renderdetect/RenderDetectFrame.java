// Stand-in for the canvas render detector's frame: the commands drawn natively and on the web, both pixel sets and the timings of the comparison.
package com.alipay.canvas.renderdetect;

import java.util.List;
import java.util.Map;

public class RenderDetectFrame {
    public String frameId;
    public String canvasCommands;
    public String canvasStatus;
    public String imagesJson;
    public List<ToWebImageData> imagesList;
    public Map<String, String> toDrawCanvasFrameTokenMap;
    public int canvasWidth;
    public int canvasHeight;
    public byte[] nativePixels;
    public byte[] webPixels;
    public String webBase64;
    public RenderDetector.Callback callback;
    public long startTimestamp;
    public long endTimestamp;
    public long totalCost;
    public long compareCost;
    public long nativeGetImageCost;
    public long webViewRenderCost;
    public long webViewDecodePixelsCost;
    public long webViewToDataUrlCost;
    public long webViewToNativeMsgCost;
    public float correlation;
    public boolean isCompareSuccess;
}
