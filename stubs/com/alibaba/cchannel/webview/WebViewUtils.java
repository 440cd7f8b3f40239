// Stand-in for the web container's script helpers (missing from the tree): callback scripts, escaping, request signing switch.
package com.alibaba.cchannel.webview;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class WebViewUtils {
    private WebViewUtils() {
    }

    /** Escapes a text for a double-quoted JavaScript string literal. */
    public static String javaScriptEscape(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Calls the page's bridge callback with the given argument list after the callback id. */
    public static void loadJavascript(final WebView webView, String args, String callbackId) {
        if (webView == null || callbackId == null) return;
        final String js = "javascript:try{window[\"" + SafeWebView.BRIDGE_NAME + "\"].__callback(\""
                + javaScriptEscape(callbackId) + "\"" + (args == null || args.isEmpty() ? "" : "," + args) + ");}catch(e){}";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    public static void loadOkJavascript(Object result, String callbackId, WebView webView) {
        loadJavascript(webView, "true,\"" + javaScriptEscape(JsBridgeHelper.toJson(result)) + "\",{}", callbackId);
    }

    public static void loadErrorJavascript(Throwable e, String callbackId, WebView webView) {
        loadJavascript(webView, "false,\"" + javaScriptEscape(JsBridgeHelper.buildError(e)) + "\",{}", callbackId);
    }

    /** The platform's network stack can no longer be reached by reflection on the API levels the app runs on. */
    public static boolean supportNetworkReflect() {
        return false;
    }

    /** No gateway that signs requests is set up here, so no address is signed. */
    public static boolean needSign(String url) {
        return false;
    }

    public static String sign(String method, String url, byte[] body) {
        return url;
    }

    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
