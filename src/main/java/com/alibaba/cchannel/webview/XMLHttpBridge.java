/*
 * Emulates XMLHttpRequest for page scripts by running requests natively through XMLHttpRequest.
 * initXMLHttpRequest builds a request from a JSON parameter object: it opens the request,
 * optionally signs the URL, and copies in the page headers, the WebView cookies and the WebView
 * user agent. It also attaches a listener that reports each ready-state change back to the page's
 * window['_XMLHttps'] entry for that request's seqId. On completion, the listener copies response
 * cookies into the WebView cookie store and deletes the page-side entry.
 */
package com.alibaba.cchannel.webview;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class XMLHttpBridge {
    private final WebView webView;
    /**
     * Read once at construction and applied to every request.
     */
    private String userAgent;

    public XMLHttpBridge(WebView webView) {
        this.webView = webView;
        userAgent = webView.getSettings().getUserAgentString();
    }

    /**
     * Missing string fields become "" through optString, and a missing async flag becomes false.
     */
    private XMLHttpRequest initXMLHttpRequest(String params) throws Exception {
        JSONObject paramsJson = new JSONObject(params);
        String seqId = paramsJson.optString("seqId");
        String method = paramsJson.optString("method");
        boolean async = paramsJson.optBoolean("async");
        String url = paramsJson.optString("url");
        String userName = paramsJson.optString("userName");
        String password = paramsJson.optString("password");
        String content = paramsJson.optString("content");
        JSONObject headerJson = paramsJson.optJSONObject("requestHeaders");
        final XMLHttpRequest xmlHttpRequest = new XMLHttpRequest(seqId);

        // 同步Cookie到Webkit
        final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        final CookieManager cookieManager = android.webkit.CookieManager.getInstance();

        xmlHttpRequest.setReadyStateChangeListener(new XMLHttpRequest.ReadyStateChangeListener() {
            @Override
            public void onReadyStateChange(final int readyState, final int status, final String statusText, final byte[] responseBytes) {
                // The state change may be reported from any thread, so the script is posted to the
                // view's UI thread, where loadUrl must be called.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String responseText = null;
                        String extJs = "";
                        String seqIdLiteral = JSONObject.quote(String.valueOf(xmlHttpRequest.getSeqId()));
                        // State 4 is the XMLHttpRequest DONE state. Only then are cookies synced
                        // and the body decoded; a failure there is logged and leaves responseText
                        // null.
                        if (readyState == 4) {
                            try {
                                List<String> cookies = xmlHttpRequest.getCookies();
                                if (cookies != null) {
                                    for (String cookie : cookies) {
                                        // Response cookies are stored under the request's base
                                        // URL, so later requests to it pick them up through
                                        // getCookie below.
                                        cookieManager.setCookie(xmlHttpRequest.getBaseUrl(), cookie);
                                        Log.i("XMLHttpBridge", "Sync Cookie Url: " + xmlHttpRequest.getBaseUrl());
                                    }
                                    cookieSyncManager.sync();
                                }
                                responseText = new String(responseBytes, xmlHttpRequest.getCharset());
                            } catch (Exception e) {
                                Log.e("XMLHttpBridge", "Failed to read response", e);
                            }
                            // Appended as a finally clause, so the page's entry for this seqId is
                            // removed even if changeState throws.
                            extJs = "finally{delete window['_XMLHttps'][" + seqIdLiteral + "]}";
                        }
                        JSONObject result = new JSONObject();
                        try {
                            result.put("readyState", readyState);
                            result.put("status", status);
                            result.put("statusText", statusText);
                            result.put("responseText", responseText);
                        } catch (Exception e) {

                        }
                        // E.g. for seqId 7 the script calls window['_XMLHttps']["7"].changeState
                        // with the state JSON; errors in the page are swallowed.
                        String js = "javascript:try{var xmlHttp = window['_XMLHttps'][" + seqIdLiteral + "];xmlHttp.changeState(" + result.toString() + ");}catch(e){}" + extJs;
                        webView.loadUrl(js);
                    }
                });
            }
        });
        xmlHttpRequest.open(method, url, async, userName, password);

        // Signing here only when network reflection is unsupported. The signature uses the method,
        // the base URL and the content encoded in the post charset, and the signed URL replaces
        // the opened one.
        if (!WebViewUtils.supportNetworkReflect()) {
            if (WebViewUtils.needSign(url)) {
                url = WebViewUtils.sign(xmlHttpRequest.getRequestMethod(), xmlHttpRequest.getBaseUrl(), content.getBytes(xmlHttpRequest.getPostCharset()));
                xmlHttpRequest.setUrl(url);
            }
        }

        if (headerJson != null && headerJson.length() > 0) {
            Iterator<String> keyIter = headerJson.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                xmlHttpRequest.setRequestHeader(key, headerJson.optString(key));
            }
        }
        // Sends any cookies the WebView holds for the base URL along with the page's own headers.
        String cookie = cookieManager.getCookie(xmlHttpRequest.getBaseUrl());
        xmlHttpRequest.setRequestHeader("Cookie", cookie);

        xmlHttpRequest.setUserAgent(userAgent);

        xmlHttpRequest.init();
        xmlHttpRequest.setContent(content);
        return xmlHttpRequest;
    }

    @JavascriptInterface
    public void sendAsync(String params) throws Exception {
        // The result reaches the page only through the ready-state listener.
        XMLHttpRequest xmlHttpRequest = initXMLHttpRequest(params);
        xmlHttpRequest.send();
    }

    @JavascriptInterface
    public String send(String params, JsCallback jsCallback) throws Exception {
        XMLHttpRequest xmlHttpRequest = initXMLHttpRequest(params);
        xmlHttpRequest.send();
        // The response text is read after send returns and is handed straight back to the calling
        // script.
        String response = xmlHttpRequest.getResponseText();
        return response;
    }

    @JavascriptInterface
    public void abort(String sqeId) throws Exception {

    }
}
