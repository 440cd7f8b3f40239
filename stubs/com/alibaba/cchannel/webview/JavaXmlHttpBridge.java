// Stand-in for the web container's script-facing XMLHttpRequest object (missing from the tree): hands the page's calls to XMLHttpBridge.
package com.alibaba.cchannel.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavaXmlHttpBridge {
    private final XMLHttpBridge bridge;

    public JavaXmlHttpBridge(WebView webView) {
        bridge = new XMLHttpBridge(webView);
    }

    @JavascriptInterface
    public void sendAsync(String params) throws Exception {
        bridge.sendAsync(params);
    }

    @JavascriptInterface
    public String send(String params) throws Exception {
        return bridge.send(params, null);
    }

    @JavascriptInterface
    public void abort(String seqId) throws Exception {
        bridge.abort(seqId);
    }
}
