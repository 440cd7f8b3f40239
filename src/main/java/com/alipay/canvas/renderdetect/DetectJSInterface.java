/*
 * Bridges the native render detector and a WebView page. renderWebFrame and showCanvas call page
 * functions through javascript: URLs, and the page answers through frameCallbackBase64, which
 * records timings on the frame looked up by id and hands the decoded image to the detector.
 * mimeType is shared by both directions: it names the format in the draw call and sets the length
 * of the data URL prefix that the callback strips.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.Base64Util;

import java.util.Locale;

public class DetectJSInterface {
    public RenderDetector renderDetector;
    public String mimeType = "image/png";

    public float scale = 1.0f;

    public DetectJSInterface(RenderDetector renderDetector) {
        this.renderDetector = renderDetector;
    }

    /**
     * Called from page script, on a WebView background thread rather than the main thread.
     */
    @JavascriptInterface
    public void frameCallbackBase64(String frameId, String base64, long canvasGetBase64Cost,
                                    long canvasStartCost, long canvasNativeCallbackCost) {
        CLog.i("GCanvas", "renderWebFrame frameCallbackBase64: " + frameId);
        long now = System.currentTimeMillis();
        RenderDetectFrame renderDetectFrame = renderDetector.getRenderDetectFrame(frameId);
        // canvasStartCost and canvasNativeCallbackCost are subtracted from the current epoch time,
        // so they act as page-side millisecond timestamps, while canvasGetBase64Cost is used
        // directly as a duration.
        renderDetectFrame.webViewRenderCost = now - canvasStartCost;
        renderDetectFrame.webViewToNativeMsgCost = now - canvasNativeCallbackCost;
        renderDetectFrame.webViewToDataUrlCost = canvasGetBase64Cost;
        long start;
        try {
            start = System.currentTimeMillis();
            // 去掉 data URL 前缀后，将 base64 字符串解码为一个字节数组
            String base64String = base64.substring(("data:" + mimeType + ";base64,").length());
            byte[] bytes = Base64Util.decodeBase64Image(base64String);
            renderDetectFrame.webViewDecodePixelsCost = System.currentTimeMillis() - start;
            // 执行回调
            renderDetector.onWebFrameCallback(frameId, bytes, base64);
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public void renderWebFrame(RenderDetectFrame renderDetectFrame) {
        CLog.i("GCanvas", "renderWebFrame start: " + renderDetectFrame);
        // A null or empty status is passed as '' rather than as the text null.
        String canvasStatus = TextUtils.isEmpty(renderDetectFrame.canvasStatus) ? "" : renderDetectFrame.canvasStatus;
        String imagesJson = TextUtils.isEmpty(renderDetectFrame.imagesJson) ? "" : renderDetectFrame.imagesJson;
        // Locale.US keeps a decimal point in %f on any device locale, so a scale of 1.0 is written
        // as 1.000000.
        String jsMethod = String.format(Locale.US, "javascript:canvasDrawFrame('%s', %d, %d, '%s', '%s', '%s', '%s', %f)",
                renderDetectFrame.frameId,
                renderDetectFrame.canvasWidth, renderDetectFrame.canvasHeight,
                canvasStatus, renderDetectFrame.canvasCommands,
                imagesJson, mimeType, scale);
        try {
            if (renderDetector.getWebView() == null) {
                CLog.i("GCanvas", "renderWebFrame fail: webView is null");
                return;
            }
            renderDetector.getWebView().loadUrl(jsMethod);
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public void showCanvas() {
        try {
            if (renderDetector.getWebView() == null) {
                CLog.i("GCanvas", "showCanvas fail: webView is null");
                return;
            }
            renderDetector.getWebView().loadUrl("javascript:showCanvas()");
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }
}
